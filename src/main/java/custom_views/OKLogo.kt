/*
 * Sets the logo drawable on every draw from getSuttonLogo. It passes the stored hotel_id when
 * stanford_court_device_have_key is true and null otherwise.
 */
package custom_views

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.miviza.sutton.getSuttonLogo
import com.miviza.whitelabels.help.Preferences.Companion.prefs

class OKLogo @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs) {

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        if ("sutton".contains("sutton")) {
            // Only an exact true passes. False, a missing key or a null prefs fall to the null-id
            // branch, and a null prefs here never reaches the !!.
            var logo = if(prefs?.getBoolean("stanford_court_device_have_key", false) == true) {
                context.getSuttonLogo(prefs?.getString("hotel_id", "")!!)
            } else {
                context.getSuttonLogo(null)
            }
            this.setImageDrawable(logo)
        }
    }
}
