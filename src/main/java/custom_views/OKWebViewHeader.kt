/*
 * Sets the header layout's background on every draw from the drawable resource id that
 * getSuttonWebViewHeaderColor returns for the stored hotel_id.
 */
package custom_views

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.widget.RelativeLayout
import com.miviza.sutton.getSuttonWebViewHeaderColor
import com.miviza.whitelabels.help.Preferences.Companion.prefs

class OKWebViewHeader @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        RelativeLayout(context, attrs) {

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        if ("sutton".contains("sutton")) {
            // The returned value is used as a resource id, so it must name a drawable or color
            // resource. A null prefs makes the !! throw.
            this.background = resources.getDrawable(context.getSuttonWebViewHeaderColor(prefs?.getString("hotel_id", "")!!))
        }
    }


}
