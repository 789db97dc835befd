/*
 * Inflates an app bar layout, fills its title and icon from XML attributes, tints the icon black
 * and picks a title color. The color comes from getSuttonAppbarColor, called with the stored
 * hotel_id when the host container shows a HotelDetailFragment or a stored key flag is true, and
 * with null otherwise. The host fragment is looked up only at construction, so the color is not
 * recomputed when it changes. Icon taps run the callback given to onIconClick.
 */
package custom_views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.miviza.sutton.R as SuttonR
import com.miviza.sutton.getSuttonAppbarColor
import com.miviza.whitelabels.R
import com.miviza.whitelabels.help.Preferences
import com.miviza.whitelabels.ui.activities.LauncherActivity
import com.miviza.whitelabels.ui.activities.dashbaord.DashboardActivity
import com.miviza.whitelabels.ui.fragments.hotel_detail.HotelDetailFragment
import extensions.getAttributes

class OKAppbar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs) {
    private var mView: View
    private var backPressed: (() -> Unit)? = null

    /**
     * Fragments whose app bar takes the hotel-specific title color, matched by simple class name.
     */
    private val excludedFragments = arrayListOf(
            HotelDetailFragment::class.java.simpleName
    )

    /**
     * Setting it writes straight to the title view; the XML attribute does not fill it, so it
     * stays null until set in code.
     */
    var text: String? = null
        set(value) {
            findViewById<TextView>(R.id.appbarTitle).text = value
            field = value
        }

    init {
        // Inflation must come before initViews and initEventListeners, since both look up child
        // views by id.
        this.mView = inflate(context, SuttonR.layout.layout_appbar, this)
        initViews(attrs, defStyleAttr)
        initEventListeners()
    }

    private fun initViews(attrs: AttributeSet?, defStyle: Int) {
        getAttributes(context, attrs, defStyle, R.styleable.OKAppbar) { attributes ->
            val text = attributes.getString(R.styleable.OKAppbar_appbarTitle)
            // Read as an integer drawable resource id, defaulting to the back arrow.
            val icon = attributes.getInteger(R.styleable.OKAppbar_appbarIcon, SuttonR.drawable.ic_back)
            findViewById<TextView>(R.id.appbarTitle).text = text
            findViewById<ImageView>(R.id.appbarIcon).setImageDrawable(resources.getDrawable(icon))
        }
        setColor()
    }

    private fun setColor() {
        // Appbar tinting applies to the Sutton build
        if ("sutton".contains("sutton")) {
            // A context that is not a DashboardActivity fails the cast and falls back to
            // LauncherActivity; another host or an empty container gives no fragment.
            val fragment = try {
                (context as DashboardActivity).supportFragmentManager.findFragmentById(SuttonR.id.container)
            } catch (e: Exception) {
                (context as? LauncherActivity)?.supportFragmentManager?.findFragmentById(SuttonR.id.container)
            }
            val appbarIcon = findViewById<ImageView>(R.id.appbarIcon)
            appbarIcon.setColorFilter(context.getColor(SuttonR.color.colorBlack))

            val appbarTitle = findViewById<TextView>(R.id.appbarTitle)
            // A null fragment gives a null name, which never matches, so the key flag decides.
            val color = if (excludedFragments.contains(fragment?.javaClass?.simpleName)) {
                // Stored hotel_id, empty when absent, selects the hotel-specific color.
                context.getSuttonAppbarColor(Preferences.prefs?.getString("hotel_id", "")!!)
            } else if (Preferences.prefs?.getBoolean("stanford_court_device_have_key", false) == true) {
                context.getSuttonAppbarColor(Preferences.prefs?.getString("hotel_id", "")!!)
            } else {
                context.getSuttonAppbarColor(null)
            }

            appbarTitle.setTextColor(color)
        }
    }

    private fun initEventListeners() {
        val appbarIcon = findViewById<ImageView>(R.id.appbarIcon)
        // Does nothing on tap until onIconClick has supplied a callback.
        appbarIcon?.setOnClickListener {
            backPressed?.invoke()
        }
    }

    /**
     * Replaces any earlier callback, so only the latest one runs.
     */
    fun onIconClick(backPressed: () -> Unit) {
        this.backPressed = backPressed
    }

    /**
     * Takes a drawable resource id, as the appbarIcon attribute does.
     */
    fun setIcon(icon: Int) {
        findViewById<ImageView>(R.id.appbarIcon).setImageDrawable(resources.getDrawable(icon))
    }
}
