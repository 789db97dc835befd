/*
 * Replaces its own drawable on every draw with the icon from getSuttonIcon. The icon is chosen by
 * the reserved_hotel_id preference when reserved_device_key is true, and by a null id otherwise.
 */
package custom_views

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.miviza.sutton.getSuttonIcon
import com.miviza.whitelabels.help.Preferences.Companion.prefs

class OKImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs) {

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        if ("sutton".contains("sutton")) {
            // Only an exact true passes, so false, a missing key or a null prefs all take the null
            // branch.
            if (prefs?.getBoolean("reserved_device_key", false) == true) {
                this.setImageDrawable(context.getSuttonIcon(prefs?.getString("reserved_hotel_id", "")!!))
            } else {
                this.setImageDrawable(context.getSuttonIcon(null))
            }
        }
    }
}
