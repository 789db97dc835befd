package custom_views

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import androidx.fragment.app.Fragment
import com.google.android.material.button.MaterialButton
import com.miviza.sutton.R
import com.miviza.sutton.getSuttonBtnColor
import com.miviza.whitelabels.help.Preferences
import com.miviza.whitelabels.ui.activities.LauncherActivity
import com.miviza.whitelabels.ui.activities.dashbaord.DashboardActivity
import com.miviza.whitelabels.ui.fragments.hotel_detail.HotelDetailFragment

class OKButton @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) : MaterialButton(context, attrs) {
    private val excludedFragments = arrayListOf(HotelDetailFragment::class.java.simpleName)

    /**
     * The tint is recomputed on every draw from whichever fragment is currently in container.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        var currentFragment:Fragment?
        try {
            currentFragment = ( context as DashboardActivity).supportFragmentManager.findFragmentById(R.id.container)
        }catch (e:Exception){
            currentFragment = ( context as? LauncherActivity)?.supportFragmentManager?.findFragmentById(R.id.container)
        }
        // App type check for the sutton build
        if ("sutton".contains("sutton")) {
            // No fragment (an empty container, or a host that is neither activity, such as a
            // dialog's context) goes by the key. Hotel detail always takes the hotel colour, key
            // or not.
            if (excludedFragments.contains(currentFragment?.javaClass?.simpleName)) {
                this.background.setTint(context.getSuttonBtnColor(Preferences.prefs?.getString("hotel_id", "")!!))
            } else {
                // Other screens take the hotel colour only when the device has a key.
                if (Preferences.prefs?.getBoolean("stanford_court_device_have_key", false) == true) {
                    this.background.setTint(context.getSuttonBtnColor(Preferences.prefs?.getString("hotel_id", "")!!))
                } else {
                    this.background.setTint(context.getSuttonBtnColor(null))
                }
            }

        }
    }
}
