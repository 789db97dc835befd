package custom_views

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.miviza.sutton.getSuttonAlertRoundText
import com.miviza.whitelabels.help.Preferences

/**
 * Dialog title whose background is the rounded header of the hotel it is given, or of the stored
 * hotel_id while none is given.
 */
class OkTextBackgroundColor @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        AppCompatTextView(context, attrs) {

    var HotelID: String = ""

    fun setHotelId(id: String) {
        HotelID = id
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        if ("sutton".contains("sutton")) {
            background = if (HotelID == "")
                context.getSuttonAlertRoundText(Preferences.prefs?.getString("hotel_id", ""))
            else
                context.getSuttonAlertRoundText(HotelID)
        }
    }
}
