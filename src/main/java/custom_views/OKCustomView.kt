/*
 * Plain view whose background color is recomputed on every draw from the stored reserved hotel id.
 */
package custom_views

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View
import com.miviza.sutton.getSuttonColor
import com.miviza.whitelabels.help.Preferences

class OKCustomView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0):
        View(context, attrs){

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        if("sutton".contains("sutton")){
            // A missing key gives an empty id. The elvis throws only when Preferences.prefs itself
            // is null.
            val reservedHotel = Preferences.prefs?.getString("reserved_hotel_id", "")
                    ?: throw NullPointerException()

            setBackgroundColor(context.getSuttonColor(reservedHotel))
        }
    }
}
