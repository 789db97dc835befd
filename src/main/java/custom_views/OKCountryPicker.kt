/*
 * Custom card view that colors its inner card on every draw, based on the fragment in the host
 * activity's container and on stored preferences. The constructor inflates the picker layout into
 * the view and rounds the inner card. onDraw then finds the current fragment, picks either the
 * stored hotel id or null, and paints the inner card with the matching button color.
 */
package custom_views

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import com.miviza.sutton.R
import com.miviza.sutton.getSuttonBtnColor
import com.miviza.whitelabels.help.Preferences
import com.miviza.whitelabels.ui.activities.LauncherActivity
import com.miviza.whitelabels.ui.activities.dashbaord.DashboardActivity
import com.miviza.whitelabels.ui.fragments.hotel_detail.HotelDetailFragment

class OKCountryPicker @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0):
        CardView(context, attrs){
    /**
     * Inflating with this as the root attaches the layout to the view, so the findViewById below
     * searches the newly added children.
     */
    private var mView: View? = View.inflate(context, R.layout.layout_country_picker, this)
    private var card: CardView? = mView?.findViewById(R.id.countryPickerCardView)
    /**
     * Holds the simple class names of fragments that always select the stored hotel id color,
     * whatever the key flag says.
     */
    private val excludedFragments: ArrayList<String> = ArrayList()

    init{
        // Converts 4dp to pixels for the current screen; for example, at density 2.0 the radius is
        // 8px.
        card?.radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, context.resources.displayMetrics)

        excludedFragments.add(HotelDetailFragment::class.java.simpleName)

    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        var fragment: Fragment?
        var color: Int
        // The picker is hosted by either DashboardActivity or LauncherActivity
        try{
            // A context that is not a DashboardActivity throws ClassCastException here, which
            // sends the lookup to LauncherActivity. Any other host finds no fragment.
            fragment = (context as DashboardActivity).supportFragmentManager.findFragmentById(R.id.container)
        }catch(e: Exception){
            fragment = (context as? LauncherActivity)?.supportFragmentManager?.findFragmentById(R.id.container)
        }

        if("sutton".contains("sutton") && card != null){
            // No fragment (an empty container or another host) goes by the key flag.
            color = if(excludedFragments.contains(fragment?.javaClass?.simpleName))
                // For example, with HotelDetailFragment showing, this branch runs even when the
                // key flag is false. The elvis throws only when Preferences.prefs is null.
                context.getSuttonBtnColor(Preferences.prefs?.getString("hotel_id", "")
                        ?: throw NullPointerException())
            else if(Preferences.prefs?.getBoolean("stanford_court_device_have_key", false) == true)
                context.getSuttonBtnColor(Preferences.prefs?.getString("hotel_id", "")
                        ?: throw NullPointerException())
            else
                context.getSuttonBtnColor(null)


            // card is assigned only at construction and was checked non-null above, so the !!
            // cannot fail here.
            card!!.setBackgroundColor(color)
        }
    }

}
