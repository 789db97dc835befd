/*
 * Tints an elevated image view on every draw with a color from getSuttonIconColor, keyed either by
 * the stored hotel_id or by the fixed id "2". It looks up the fragment shown in R.id.container of
 * its host activity. The hotel_id color is used when that fragment is in excludedFragments or the
 * stanford_court_device_have_key preference is true.
 */
package custom_views

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.util.Log
import com.miviza.sutton.R
import com.miviza.sutton.getSuttonIconColor
import com.miviza.whitelabels.help.Preferences.Companion.prefs
import com.miviza.whitelabels.ui.activities.LauncherActivity
import com.miviza.whitelabels.ui.activities.dashbaord.DashboardActivity
import com.miviza.whitelabels.ui.fragments.hotel_detail.HotelDetailFragment
import com.qhutch.elevationimageview.ElevationImageView

class OKIcon2 @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ElevationImageView(context, attrs) {

    /**
     * Fragments are matched by simple class name, and only HotelDetailFragment is listed, so that
     * screen always takes the hotel_id color.
     */
    private val excludedFragments: ArrayList<String> = arrayListOf(HotelDetailFragment::class.java.simpleName)

    /**
     * Runs on every draw. The context is a DashboardActivity or else a LauncherActivity; any other
     * host finds no fragment.
     */
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        Log.d("inside_okicon", "draw canvas")

        // Elevation is reset on each draw, so any value set in XML or code is replaced by 20.
        elevation = 20f

        // The icon is hosted either by the dashboard or by the launcher activity
        var currentFragment = try {
            (context as DashboardActivity).supportFragmentManager.findFragmentById(R.id.container)
        } catch (e: Exception) {
            (context as? LauncherActivity)?.supportFragmentManager?.findFragmentById(R.id.container)
        }
        // The literal contains itself, so this branch runs on every draw.
        if ("sutton".contains("sutton")) {
            // No fragment in the container goes by the key.
            var color = if (excludedFragments.contains(currentFragment?.javaClass?.simpleName)) {
                // A null fragment gives a null name, which the list does not hold, so control
                // reaches the else branch.
                Log.d("inside_okicon", "inside excluded frag if")
                // When prefs is null, the !! throws a NullPointerException.
                context.getSuttonIconColor(prefs?.getString("hotel_id", "")!!)
            } else {
                Log.d("inside_okicon", "inside excluded frag else")
                if(prefs?.getBoolean("stanford_court_device_have_key", false) == true) {
                    Log.d("inside_okicon", "dev have key")
                    context.getSuttonIconColor(prefs?.getString("hotel_id", "")!!)
                } else {
                    Log.d("inside_okicon", "dev dont have key")
                    // Without the key flag, the color always comes from id "2".
                    context.getSuttonIconColor("2")
                }
            }

            this.setColorFilter(color)
        }


    }
}
