package custom_views

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.miviza.sutton.getSuttonIconColor
import com.miviza.whitelabels.help.Preferences

/**
 * Icon tinted with the colour of the hotel it is given, or of the stored hotel_id while none is
 * given.
 */
class OkIcon3 @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        AppCompatImageView(context, attrs) {

    var HotelID: String = ""

    fun setHotelId(id: String) {
        HotelID = id
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        if ("sutton".contains("sutton")) {
            if (HotelID == "") {
                setColorFilter(context.getSuttonIconColor(Preferences.prefs?.getString("hotel_id", "")))
            } else {
                setColorFilter(context.getSuttonIconColor(HotelID))
            }
        }
    }
}
