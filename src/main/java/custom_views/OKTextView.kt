/*
 * Sets the text color on every draw from getSuttonTextColor. It is keyed by the stored hotel_id
 * when stanford_court_device_have_key is true, and by null otherwise.
 */
package custom_views

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.util.Log
import androidx.appcompat.widget.AppCompatTextView
import com.miviza.sutton.getSuttonTextColor
import com.miviza.whitelabels.help.Preferences.Companion.prefs

class OKTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        AppCompatTextView(context, attrs) {

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        if ("sutton".contains("sutton")) {
            // Only an exact true passes, so false, a missing key or a null prefs take the null
            // branch.
            if (prefs?.getBoolean("stanford_court_device_have_key", false) == true) {

                Log.d("inside_text", "if:- "+ prefs?.getString("hotel_id", ""))
                // The same hotel_id is read again here, and a null prefs makes the !! throw.
                this.setTextColor(context.getSuttonTextColor(prefs?.getString("hotel_id", "")!!))
            } else {
                this.setTextColor(context.getSuttonTextColor(null))
            }
        }
    }
}
