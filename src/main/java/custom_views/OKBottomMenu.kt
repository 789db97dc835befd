/*
 * Builds a bottom menu bar of five text items from an inflated layout and routes taps on them to
 * callbacks that the host registers. Construction inflates the layout, looks up the items, sets
 * their starting visibility and makes this view the click handler of each item. Every tap first
 * reports the view id to the general callback. Only when the device is online does it then call
 * that item's own callback. The same view also runs fragment transactions into the host activity's
 * container.
 */
package custom_views

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.miviza.sutton.getSuttonTextColor
import com.miviza.whitelabels.R
import com.miviza.whitelabels.help.Dialogs
import com.miviza.whitelabels.help.Preferences
import com.miviza.whitelabels.help.utils.Utilities

class OKBottomMenu @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs), View.OnClickListener {
    /**
     * This is declared before the lookups below because Kotlin runs property initializers and init
     * blocks in source order, and the findViewById calls need the inflated children to exist.
     */
    private var mView: View = inflate(context, com.miviza.sutton.R.layout.layout_bottom_menu, this)
    val promotions = findViewById<OKTextView>(R.id.txtPromotion)
    val hotelInfo = findViewById<OKTextView>(R.id.txtHotelInfo)
    val viewBill = findViewById<OKTextView>(R.id.txtViewBill)
    val checkout = findViewById<OKTextView>(R.id.txtCheckout)
    val wifi = findViewById<OKTextView>(R.id.txtWifi)
    /**
     * This is the general tap callback, which receives the tapped view's id, or null when the view
     * is unknown.
     */
    private var click: ((Int?) -> Unit)? = null
    /**
     * Each per-item callback holds a single listener, so calling its setter again replaces the
     * previous one, and while it is unset that item's tap does nothing beyond the general
     * callback.
     */
    private var promotionListener: (() -> Unit)? = null
    private var hotelInfoListener: (() -> Unit)? = null
    private var viewBillListener: (() -> Unit)? = null
    private var checkoutListener: (() -> Unit)? = null
    private var wifiListener: (() -> Unit)? = null

    init {
        initViews()
        initEventListeners()
    }

    fun onBottomSheetClicked(onClick: (Int?) -> Unit) {
        this.click = onClick
    }

    fun onPromotionClicked(promotionListener: () -> Unit) {
        this.promotionListener = promotionListener
    }

    fun onHotelInfoListener(hotelInfoListener: () -> Unit) {
        this.hotelInfoListener = hotelInfoListener
    }

    fun onViewBillListener(viewBillListener: () -> Unit) {
        this.viewBillListener = viewBillListener
    }

    fun onCheckoutListener(checkoutListener: () -> Unit) {
        this.checkoutListener = checkoutListener
    }

    fun onWifiListener(wifiListener: () -> Unit) {
        this.wifiListener = wifiListener
    }

    /**
     * In the starting layout, checkout and its divider are shown while view bill, its divider and
     * wifi are hidden, and promotions are left to arePromotionsVisible.
     */
    private fun initViews() {
        findViewById<OKTextView>(R.id.txtCheckout).visibility = View.VISIBLE
        findViewById<View>(R.id.txtCheckoutDivider).visibility = View.VISIBLE
        findViewById<OKTextView>(R.id.txtViewBill).visibility = View.GONE
        findViewById<View>(R.id.txtViewBillDivider).visibility = View.GONE
        findViewById<OKTextView>(R.id.txtWifi)?.visibility = View.GONE
    }

    fun setTextViewColor() {
        // App type check for the sutton build
        if ("sutton".contains("sutton")) {
            // A true result means prefs is non-null, so getString returns the stored hotel id or
            // the empty default, and the same colour goes to all five items.
            if (Preferences.prefs?.getBoolean("stanford_court_device_have_key", false) == true) {
                Log.d("inside_text", "if:- ${Preferences.prefs?.getString("hotel_id", "")}")
                findViewById<OKTextView>(R.id.txtHotelInfo).setTextColor(context.getSuttonTextColor(Preferences.prefs?.getString("hotel_id", "")!!))
                findViewById<OKTextView>(R.id.txtCheckout).setTextColor(context.getSuttonTextColor(Preferences.prefs?.getString("hotel_id", "")!!))
                findViewById<OKTextView>(R.id.txtPromotion).setTextColor(context.getSuttonTextColor(Preferences.prefs?.getString("hotel_id", "")!!))
                findViewById<OKTextView>(R.id.txtViewBill).setTextColor(context.getSuttonTextColor(Preferences.prefs?.getString("hotel_id", "")!!))
                findViewById<OKTextView>(R.id.txtWifi).setTextColor(context.getSuttonTextColor(Preferences.prefs?.getString("hotel_id", "")!!))

            } else {
                // Without the key flag, or with no prefs at all, every item gets the colour for a
                // null hotel id.
                findViewById<OKTextView>(R.id.txtWifi).setTextColor(context.getSuttonTextColor(null))
                findViewById<OKTextView>(R.id.txtViewBill).setTextColor(context.getSuttonTextColor(null))
                findViewById<OKTextView>(R.id.txtPromotion).setTextColor(context.getSuttonTextColor(null))
                findViewById<OKTextView>(R.id.txtCheckout).setTextColor(context.getSuttonTextColor(null))
                findViewById<OKTextView>(R.id.txtHotelInfo).setTextColor(context.getSuttonTextColor(null))
            }
        }
    }

    /**
     * The item and its divider move together, so for example false sets both to GONE and the row
     * takes no space.
     */
    fun arePromotionsVisible(isVisible: Boolean) {
        findViewById<OKTextView>(R.id.txtPromotion).visibility = if (isVisible) View.VISIBLE else View.GONE
        findViewById<View>(R.id.txtPromotionDivider).visibility = if (!isVisible) View.GONE else View.VISIBLE
    }

    private fun initEventListeners() {
        findViewById<OKTextView>(R.id.txtHotelInfo).setOnClickListener(this)
        findViewById<OKTextView>(R.id.txtPromotion).setOnClickListener(this)
        findViewById<OKTextView>(R.id.txtViewBill).setOnClickListener(this)
        findViewById<OKTextView>(R.id.txtCheckout).setOnClickListener(this)
        findViewById<OKTextView>(R.id.txtWifi).setOnClickListener(this)
    }

    /**
     * For a wifi tap while offline, the general callback receives the wifi id, the error dialog is
     * shown and wifiListener is never called.
     */
    override fun onClick(v: View?) {
        click?.invoke(v?.id)
        // The dialog needs the context to be an Activity, and the general callback has already run
        // by this point whatever the network state.
        if (!Utilities.isOnline(context)) {
            Dialogs.showDialogForError(
                context as Activity, true, resources?.getString(com.miviza.sutton.R.string.alert),
                resources?.getString(com.miviza.sutton.R.string.no_internet),
                resources?.getString(com.miviza.sutton.R.string.ok), "", false, true, null
            )
            return
        }
        // Only one branch runs per tap, and for an id that matches none of them the general
        // callback is called a second time, now with null.
        when (v?.id) {
            com.miviza.sutton.R.id.txtPromotion -> {
                promotionListener?.invoke()
            }
            com.miviza.sutton.R.id.txtHotelInfo -> {
                hotelInfoListener?.invoke()
            }
            com.miviza.sutton.R.id.txtViewBill -> {
                viewBillListener?.invoke()
            }
            com.miviza.sutton.R.id.txtCheckout -> {
                checkoutListener?.invoke()
            }
            com.miviza.sutton.R.id.txtWifi -> {
                wifiListener?.invoke()
            }
            else -> {
                click?.invoke(null)
            }
        }
    }

    /**
     * This adds the fragment on top of whatever the container holds and tags it with its simple
     * class name, which also names the back stack entry when addToBackStack is true, and the
     * context must be a FragmentActivity.
     */
    fun addFragment(fragment: Fragment, addToBackStack: Boolean) {
        val tag = fragment.javaClass.simpleName
        val fragmentManager = (context as FragmentActivity).supportFragmentManager
        var transaction = fragmentManager.beginTransaction()
        transaction.setCustomAnimations(com.miviza.sutton.R.anim.anim_in, com.miviza.sutton.R.anim.anim_out, com.miviza.sutton.R.anim.anim_in_reverse, com.miviza.sutton.R.anim.anim_out_reverse)

        if (addToBackStack)
            transaction.addToBackStack(tag)
        transaction = transaction.add(com.miviza.sutton.R.id.container, fragment, tag)
        // This commits even after the activity has saved its state, in which case the transaction
        // can be lost on restore.
        transaction.commitAllowingStateLoss()
    }
    /**
     * This works like addFragment, except that replace removes the fragments currently in the
     * container before adding this one.
     */
    fun attachFragment(fragment: Fragment, addToBackStack: Boolean) {
        val tag = fragment.javaClass.simpleName
        Log.e("tag",""+tag)
        val fragmentManager = (context as FragmentActivity).supportFragmentManager
        var transaction = fragmentManager.beginTransaction()
        transaction.setCustomAnimations(com.miviza.sutton.R.anim.anim_in, com.miviza.sutton.R.anim.anim_out, com.miviza.sutton.R.anim.anim_in_reverse, com.miviza.sutton.R.anim.anim_out_reverse)

        if (addToBackStack)
            transaction.addToBackStack(tag)
        transaction = transaction.replace(com.miviza.sutton.R.id.container, fragment, tag)
        transaction.commitAllowingStateLoss()
    }
}
