/*
 * Material button whose background is tinted on every draw. When the reserved-device flag is set
 * it uses the reserved hotel id's color; otherwise it uses the color for null.
 */
package custom_views

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import com.google.android.material.button.MaterialButton
import com.miviza.sutton.getSuttonBtnColor
import com.miviza.whitelabels.help.Preferences

class OKExpireScreenButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0):
        MaterialButton(context, attrs){
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        if("sutton".contains("sutton")){

            // This view checks reserved_device_key and reads reserved_hotel_id, not the
            // stanford_court flag and hotel_id used by the header views.
            if(Preferences.prefs?.getBoolean("reserved_device_key", false) == true){
                // Throws only when Preferences.prefs is null.
                val reservedHotel = Preferences.prefs?.getString("reserved_hotel_id", "")
                        ?: throw NullPointerException()
                background.setTint(context.getSuttonBtnColor(reservedHotel))
            }else
                background.setTint(context.getSuttonBtnColor(null))

        }
    }
}
