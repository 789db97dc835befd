/*
 * Header button tinted on every draw with the stored hotel id's color when the key flag is true,
 * and with the null-id color otherwise.
 */
package custom_views

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import com.google.android.material.button.MaterialButton
import com.miviza.sutton.getSuttonBtnColor
import com.miviza.whitelabels.help.Preferences

class OKHeaderButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0):
        MaterialButton(context, attrs){

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        if("sutton".contains("sutton")){

            // If Preferences.prefs is null, the flag test is false, so the null-id color is chosen
            // instead of reaching the throw.
            val color = if(Preferences.prefs?.getBoolean("stanford_court_device_have_key", false) == true)
                context.getSuttonBtnColor(Preferences.prefs?.getString("hotel_id", "")
                    ?: throw NullPointerException())
            else
                context.getSuttonBtnColor(null)

            // Tints the existing background drawable instead of replacing it.
            background.setTint(color)

        }
    }

}
