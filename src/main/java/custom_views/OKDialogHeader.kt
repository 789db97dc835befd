/*
 * Text view for dialog headers that replaces its background drawable on each draw. It uses the
 * stored hotel id when the key flag is set, and null otherwise.
 */
package custom_views

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.miviza.sutton.getSuttonAlertRoundText
import com.miviza.whitelabels.help.Preferences

class OKDialogHeader @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0):
        AppCompatTextView(context, attrs){

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        if("sutton".contains("sutton")){
            background = if(Preferences.prefs?.getBoolean("stanford_court_device_have_key", false) == true)
                // There is no elvis here, so if the flag is true but hotel_id is absent, the empty
                // default is passed instead of throwing.
                context.getSuttonAlertRoundText(Preferences.prefs?.getString("hotel_id", ""))
            else
                context.getSuttonAlertRoundText(null)
        }
    }

}
