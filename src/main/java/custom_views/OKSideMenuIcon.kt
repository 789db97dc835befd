/*
 * Sets elevation to 20 and tints the image on every draw with the color getSuttonIconColor returns
 * for the stored hotel_id, whatever any key flag says.
 */
package custom_views

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import com.miviza.sutton.getSuttonIconColor
import com.miviza.whitelabels.help.Preferences.Companion.prefs
import com.qhutch.elevationimageview.ElevationImageView

class OKSideMenuIcon @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        ElevationImageView(context, attrs) {

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        elevation = 20f

        if ("sutton".contains("sutton")) {
            // Unlike OKIcon2 there is no fallback id, and a null prefs makes the !! throw.
            this.setColorFilter(context.getSuttonIconColor(prefs?.getString("hotel_id", "")!!))
        }
    }
}
