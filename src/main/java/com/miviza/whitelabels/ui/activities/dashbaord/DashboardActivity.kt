/*
 * Hosts the app's single fragment container and a side drawer, choosing the first screen from
 * stored preference flags (expire-screen flag, pattern flag, auth token, SDK token, have-key flag)
 * and rebuilding the drawer items from the same flags whenever they change. Two view models drive
 * the flow: DashBoardModel publishes version, booking, session and error LiveData, and
 * HotelDetailModel publishes the hotel list and hotel detail. The observers attached in onCreate
 * write those results into preferences and the GetBooking and GetHotelDetail singletons, and some
 * of them swap fragments. getBookingOrCreateSession fetches a booking when an SDK token is stored
 * and otherwise creates a session from the auth token; the created session's token is saved and
 * fed straight back into getBooking. Drawer clicks and the back key are resolved against the
 * fragment currently in the container and against how many items the drawer list holds at that
 * moment.
 */
package com.miviza.whitelabels.ui.activities.dashbaord

import android.Manifest
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.View

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.miviza.alice.fragments.AliceChatFragment
import com.miviza.mycheck.fragments.CheckInFragment
import com.miviza.mycheck.fragments.MobileCheckInFragment
import com.miviza.sdk.OpenKeyManager
import com.miviza.sdk.api.response.session.SessionResponse
import com.miviza.sutton.getSuttonLearnMoreUrl
import com.miviza.whitelabels.R
import com.miviza.whitelabels.callbacks.UpdateListener
import com.miviza.whitelabels.data.modal.hotel_detail.HotelDetailResponse
import com.miviza.whitelabels.data.modal.search_hotel.HotelListData
import com.miviza.whitelabels.help.Dialogs
import com.miviza.whitelabels.help.Preferences
import com.miviza.whitelabels.help.Version
import com.miviza.whitelabels.help.singleton.GetBooking
import com.miviza.whitelabels.help.singleton.GetHotelDetail
import com.miviza.whitelabels.help.utils.Constants
import com.miviza.whitelabels.help.utils.Utilities
import com.miviza.whitelabels.ui.activities.BaseActivity
import com.miviza.whitelabels.ui.activities.UpdateAppActivity
import com.miviza.whitelabels.ui.fragments.BaseFragment
import com.miviza.whitelabels.ui.fragments.WebView
import com.miviza.whitelabels.ui.fragments.expired.ExpireScreenFragment
import com.miviza.whitelabels.ui.fragments.home_screen.HomeScreenFragment
import com.miviza.whitelabels.ui.fragments.hotel_detail.HotelDetailFragment
import com.miviza.whitelabels.ui.fragments.hotel_detail.HotelDetailModel
import com.miviza.whitelabels.ui.fragments.key_active.KeyActiveFragment
import com.miviza.whitelabels.ui.fragments.search_hotels.HotelSearchFragment
import com.miviza.whitelabels.ui.fragments.settings.SettingsFragment
import com.miviza.whitelabels.ui.fragments.verification.VerifyPhoneNumberFragment
import com.miviza.whitelabels.ui.pattern.ConfirmPatternFragment
import com.miviza.whitelabels.ui.pattern.PatternLoginFragment
import com.miviza.whitelabels.ui.pattern.RecoveryPinFragment
import com.miviza.whitelabels.ui.pattern.SetPatternFragment
import com.miviza.whitelabels.ui.side_menu.RemoveSideMenuItemCallback
import com.miviza.whitelabels.ui.side_menu.SideMenuAdapter
import com.miviza.whitelabels.ui.side_menu.SideMenuItem
import com.miviza.whitelabels.ui.side_menu.SideMenuLayout
import com.miviza.whitelabels.ui.side_menu.SideMenuToggle
import com.miviza.whitelabels.ui.side_menu.SideMenuView
import com.pusher.pushnotifications.PushNotifications

import java.util.ArrayList

import services.NotificationsMessagingService

/**
 * Registers itself with NotificationsMessagingService as its UpdateListener and implements the
 * drawer callbacks. Callbacks that rebuild the menu wrap the rebuild in runOnUiThread, which runs
 * the block at once on the UI thread and otherwise posts it there.
 */
class DashboardActivity : BaseActivity(), SideMenuView.OnMenuClickListener, RemoveSideMenuItemCallback,
    UpdateListener {
    private var mBackPressed: Long = 0

    private lateinit var viewModel: DashBoardModel
    private lateinit var hotelDetailViewModel: HotelDetailModel
    /**
     * Cached copies of the SDK and auth tokens held in preferences. Most entry points reload them
     * before use, but the error observers read whatever value was loaded last.
     */
    private var sdkToken: String? = null
    var authToken: String? = null

    private val TIME_INTERVAL = 1500
    private var mViewHolder: ViewHolder? = null
    private var mMenuAdapter: SideMenuAdapter? = null
    /**
     * The one list the adapter is built on in handleMenu. addRemoveSideMenuItem clears and refills
     * it in place, so the adapter keeps the same reference and picks up changes after
     * notifyDataSetChanged.
     */
    private var mMenuItemList: ArrayList<SideMenuItem> = ArrayList()
    /**
     * Passed as the flag to replaceFragmentWithOutAnim when the first drawer row is tapped.
     * onCreate sets it to false for a user who has an auth token but no SDK token, and a booking
     * whose key status is below 3 sets it back to true.
     */
    private var mFromCheckoutSideMenu: Boolean? = true
    /**
     * The type last passed to getBookingOrCreateSession. A value of 1, which update() passes,
     * makes a booking response with key status below 3 open KeyActiveFragment whatever the pattern
     * state.
     */
    private var mNotificationType = 0
    /**
     * isPattern is armed in onCreate and consumed by the first qualifying booking response while
     * the pattern lock is enabled, so that response does not navigate. isPatternView turns true
     * once PatternLoginFragment is shown and from then on blocks the automatic switch to
     * KeyActiveFragment.
     */
    private var isPattern: Boolean? = false
    private var isPatternView: Boolean? = false
    /**
     * Passed unchanged to OpenKeyManager's init in onCreate.
     */
    val UUID = "YOUR_OPENKEY_SDK_UUID"

    /**
     * The registration runs when the instance is constructed, before onCreate has run, so each new
     * instance becomes the service's listener.
     */
    init {
        NotificationsMessagingService.setUpdateListener(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A tapped notification's type, which a new process no longer holds.
        if (savedInstanceState == null) intent?.extras?.getString("notification_type")?.let { Constants.NOTIFICATION_TYPE = it }
        setContentView(R.layout.activity_dashboard)
        // Arms the one-time pattern skip that the session observer reads.
        isPattern = true
        sdkToken =
            Preferences.prefs?.getString("stanford_court_sdk_token", "")
        authToken =
            Preferences.prefs?.getString("stanford_court_auth_token", "")
        // Signed in but with no session yet: the first drawer row then opens its screen with this
        // flag set to false.
        if (sdkToken?.isEmpty() == true && !authToken.isNullOrEmpty()) {
            mFromCheckoutSideMenu = false
        }
        Utilities.setBookingInSingleTon()
        Utilities.setHotelInfoInSingleTon()
        OpenKeyManager.getInstance().init(application, UUID)
        viewModel = ViewModelProviders.of(this).get(
            DashBoardModel::class.java
        )
        hotelDetailViewModel = ViewModelProviders.of(this).get(
            HotelDetailModel::class.java
        )
        // Observers are attached before the first request below is sent, so every response and
        // error from these view models reaches the handlers in attachObservers.
        attachObservers()
        // The version check runs only when online. Its result goes to checkUpdate, which can
        // finish this activity in favour of UpdateAppActivity.
        if (Utilities.isOnline(this)) {
            viewModel.checkVersion(this)
        }

        // Picks the first fragment from the stored flags before the drawer is built.
        whichScreenToOpen(0)
        requestPermission()
        Log.e("Dashboard", "called")
        mMenuItemList = ArrayList()
        // ViewHolder's init looks up and casts the drawer views, so it must run after
        // setContentView. A missing drawer or a view of the wrong type throws here.
        mViewHolder = ViewHolder()
        handleMenu()
        handleDrawer()
        // handleMenu must already have created the adapter, or the notify calls are skipped
        // through the null-safe call. addSideMenuItems ends by calling addRemoveSideMenuItem,
        // which clears the list and rebuilds it with two, three or five items from the tokens and
        // the have-key flag.
        addSideMenuItems()
        val hotelId = Preferences.prefs?.getString(
            "hotel_id",
            null
        )
        // With no stored hotel id, the first page of the hotel list is requested for country 225
        // with an empty city and state. The response observer then uses only the first hotel it
        // receives.
        if (hotelId == null) {
            Log.e("hotel_id", hotelId.toString())
            getHotelList(225, "", "", 1)
        }
        // Marks the first row as selected, whichever item set the rebuild produced.
        mMenuAdapter?.setViewSelected(0, true)
    }

    /**
     * Nothing happens when offline. Results come back through hotelDetailViewModel.response, which
     * is handled in attachObservers.
     */
    private fun getHotelList(
        countryId: Int?,
        city: String?,
        state: String?,
        page: Int?
    ) {
        if (Utilities.isOnline(this)) {
            hotelDetailViewModel.getHotelList(
                this, countryId, city,
                state, page, false
            )
        }

    }

    override fun onResume() {
        super.onResume()
        Log.e("Dashboard onResume", "called")
        val fragmentBase =
            supportFragmentManager.findFragmentById(com.miviza.sutton.R.id.container)

        // NOTIFICATION_TYPE is stored as a string and converted here, so a non-numeric value
        // throws NumberFormatException. Types 3, 6, 7 and 10 have handlers; any other value falls
        // through to the steps after this block.
        when (Constants.NOTIFICATION_TYPE.toInt()) {
            3 -> {
                Utilities.setBookingInSingleTon()

            }
            // KeyActiveFragment is notified only when the instance found by its tag is the one
            // currently in the container. An instance lower in the back stack is left alone.
            6, 7 -> {
                Utilities.setBookingInSingleTon()
                val frag =
                    supportFragmentManager.findFragmentByTag(KeyActiveFragment::class.java.simpleName)
                if (frag is KeyActiveFragment && frag === fragmentBase) {
                    frag.notificationHandling(Constants.NOTIFICATION_TYPE.toInt())
                }
            }
            10 -> {

                // This return ends onResume early, so when no booking is loaded a type-10
                // notification also skips the hotel-id cleanup, the booking refresh and
                // getHotelDetails below.
                if (GetBooking.getInstance().booking == null) return
                if (fragmentBase is KeyActiveFragment && supportFragmentManager.findFragmentByTag(KeyActiveFragment::class.java.simpleName) === fragmentBase) {
                    val keyActiveFragment = supportFragmentManager.findFragmentByTag(
                        KeyActiveFragment::class.java.simpleName
                    ) as KeyActiveFragment?
                    keyActiveFragment!!.notificationHandling(Constants.NOTIFICATION_TYPE.toInt())
                }
            }
        }
        // Without a current hotel id, the reserved device key and reserved hotel id are dropped as
        // well.
        if (Preferences.prefs?.getString(
                "hotel_id",
                null
            ) == null
        ) {
            Preferences.prefs?.clearValue("reserved_device_key")
            Preferences.prefs?.clearValue("reserved_hotel_id")
        }
        // While KeyActiveFragment is showing, no booking or session request is made on resume.
        if (fragmentBase !is KeyActiveFragment) {
            getBookingOrCreateSession(0)
        }
        getHotelDetails()
    }

    /**
     * The stored hotel_id only decides whether the request is made. The id actually sent comes
     * from the cached GetHotelDetail response, so when nothing is cached a null id is passed. The
     * result lands in the hotelDetailresponse observer.
     */
    fun getHotelDetails() {
        val hotelId =
            Preferences.prefs?.getString(
                "hotel_id",
                null
            )
        if (hotelId != null) {
            val hotelDetailResponse: HotelDetailResponse? =
                GetHotelDetail.getInstance().getHotelInfo()
            Log.e(
                "dashboard_acti",
                "resume:- " + hotelDetailResponse?.hotelDetailData?.id + ", " + hotelId
            )
            hotelDetailViewModel.getHotelDetail(
                225,
                hotelDetailResponse?.hotelDetailData?.id, false
            )
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.e("destroy", "destroy_dashboard")

    }

    /**
     * Adds a fixed five-item set and then calls addRemoveSideMenuItem, which clears the list
     * again. The drawer therefore ends up with that method's state-based items and icons, not
     * these.
     */
    private fun addSideMenuItems() {
        mMenuItemList.clear()
        authToken =
            Preferences.prefs?.getString("stanford_court_auth_token", "")
        mMenuItemList.add(
            SideMenuItem(
                ContextCompat.getDrawable(this, R.drawable.ic_menu_hotel),
                resources.getString(R.string.search_hotels)
            )
        )
        mMenuItemList.add(
            SideMenuItem(
                ContextCompat.getDrawable(this, R.drawable.ic_menu_key),
                resources.getString(R.string.my_key)
            )
        )
        mMenuItemList.add(
            SideMenuItem(
                ContextCompat.getDrawable(this, R.drawable.ic_menu_settings),
                resources.getString(R.string.settings_upper)
            )
        )
        mMenuItemList.add(
            SideMenuItem(
                ContextCompat.getDrawable(this, R.drawable.ic_menu_info),
                resources.getString(R.string.lear_more)
            )
        )
        mMenuItemList.add(
            SideMenuItem(
                ContextCompat.getDrawable(this, R.drawable.ic_menu_phone),
                resources.getString(R.string.support)
            )
        )
        Log.d("inside_optioncli", "menu_item:- " + mMenuItemList.size)
        mMenuAdapter?.notifyDataSetChanged()
        addRemoveSideMenuItem()

    }

    /**
     * The adapter wraps mMenuItemList itself rather than a copy, which is why every rebuild clears
     * and refills that same list.
     */
    private fun handleMenu() {
        mMenuAdapter = SideMenuAdapter(mMenuItemList)
        mViewHolder?.mSideMenuView?.setOnMenuClickListener(this)
        mViewHolder?.mSideMenuView?.adapter = mMenuAdapter
    }

    /**
     * The SDK token takes priority over the auth token. For example, with an empty SDK token and
     * auth token "abc", createSession is called; its observer saves the returned token and calls
     * getBooking with it. When both tokens are empty, only the saved guest name and email are
     * cleared.
     */
    fun getBookingOrCreateSession(type: Int) {
        mNotificationType = type
        val haveKey = Preferences.prefs?.getBoolean(
            "stanford_court_device_have_key",
            false
        )
        sdkToken =
            Preferences.prefs?.getString("stanford_court_sdk_token", "")
        authToken =
            Preferences.prefs?.getString("stanford_court_auth_token", "")
        Log.e("sdkToken", (!sdkToken.isNullOrEmpty()).toString() + "df")
        if (!sdkToken.isNullOrEmpty()) {
            // With a key on the device, the menu is rebuilt before the booking request is sent.
            if (haveKey == true) {
                runOnUiThread {
                    addRemoveSideMenuItem()
                }
                Log.e("tokenss", (!authToken.isNullOrEmpty()).toString() + "dfff")
            }
            viewModel.getBooking(this, sdkToken)
        } else if (!authToken.isNullOrEmpty()) {
            Log.e("tokenss", (!authToken.isNullOrEmpty()).toString() + "df")
            viewModel.createSession(this, authToken)
        } else {
            Preferences.prefs?.clearValue("stanford_court_guest_name")
            Preferences.prefs?.clearValue("stanford_court_guest_email")
        }
    }

    /**
     * syncState aligns the toggle's indicator with the drawer's current open or closed state after
     * the listener is attached.
     */
    private fun handleDrawer() {
        val toggle = SideMenuToggle(
            this,
            mViewHolder?.mSideMenuLayout,
            R.string.navigation_drawer_open,
            R.string.navigation_drawer_close
        )
        mViewHolder?.mSideMenuLayout?.setDrawerListener(toggle)
        toggle.syncState()
    }

    /**
     * Clears the back stack first, so the policy page opens over the root screen.
     */
    override fun clickOnPolicy() {
        Utilities.clearAllBackStack(this)
        gotoWebViewForUrl("file:///android_asset/policy.html", "policy")
    }

    override fun clickOnTerms() {
        Utilities.clearAllBackStack(this)
        gotoWebViewForUrl("file:///android_asset/terms.html", "terms")
    }

    /**
     * Tokens and the have-key flag are reloaded from preferences before branching. Rows other than
     * the first are resolved by the current list size. With five items the rows are search, key,
     * settings, learn more and support; with three they are search, settings and learn more; with
     * two they are search and learn more.
     */
    override fun onOptionClicked(position: Int, objectClicked: Any) {
        Utilities.clearAllBackStack(this)
        val hotelInfo: HotelDetailResponse? = GetHotelDetail.getInstance().getHotelInfo()
        val phone = hotelInfo?.hotelDetailData?.phone
        sdkToken =
            Preferences.prefs?.getString("stanford_court_sdk_token", "")
        authToken =
            Preferences.prefs?.getString("stanford_court_auth_token", "")
        mMenuAdapter?.setViewSelected(position, true)
        val fragment = supportFragmentManager.findFragmentById(com.miviza.sutton.R.id.container)
        val haveKey = Preferences.prefs?.getBoolean(
            "stanford_court_device_have_key",
            false
        )
        val menuListSize: Int = mMenuItemList.size
        Log.e("Dashboard", "menu_item:- $menuListSize, $haveKey")
        if (position == 0) {//navigate at hotel search
            if (mFromCheckoutSideMenu != null) {
                val finalFromCheckoutSideMenu = mFromCheckoutSideMenu!!
                // Both literals are equal, so only the have-key flag decides: with no key,
                // HotelSearchFragment opens; with a key, HotelDetailFragment opens.
                if ("sutton" == "sutton" && Preferences.prefs?.getBoolean(
                        "stanford_court_device_have_key",
                        false
                    ) == false
                ) {
                    replaceFragmentWithOutAnim(HotelSearchFragment(), finalFromCheckoutSideMenu)
                } else {
                    replaceFragmentWithOutAnim(
                        HotelDetailFragment(), finalFromCheckoutSideMenu
                    )
                }
            }
        } else {
            if (menuListSize == 5) {
                when (position) {
                    1 -> {
                        if (!authToken.isNullOrEmpty()) {
                            // The fragment is not replaced when it is already the one on screen,
                            // so tapping the same row twice does not recreate it.
                            if (fragment !is KeyActiveFragment) {
                                replaceFragmentWithOutAnim(KeyActiveFragment(), false)
                            }
                        } else {
                            if (fragment !is VerifyPhoneNumberFragment) {
                                replaceFragmentWithOutAnim(VerifyPhoneNumberFragment(), false)
                            }
                        }
                    }
                    2 -> replaceFragmentWithOutAnim(SettingsFragment(), true)
                    3 -> {
                        // The drawer is locked closed before the web page opens. gotoWebViewForUrl
                        // turns the empty URL and "web" into the learn-more address for the stored
                        // hotel id.
                        lockUnlockSideMenu(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
                        gotoWebViewForUrl("", "web")
                    }
                    // Calls the phone number from the cached hotel detail. The four-item branch
                    // below prefers the number saved from the booking and falls back to this one.
                    4 -> Utilities.callToNumber(
                        this,
                        phone
                    )
                }
            } else if (menuListSize == 4) {
                when (position) {
                    // In a four-item list, row 1 opens settings for a signed-in user without a
                    // key, KeyActiveFragment for one with a key, and phone verification when there
                    // is no auth token.
                    1 -> {
                        if (!authToken.isNullOrEmpty()) {
                            if (haveKey == false) {
                                replaceFragmentWithOutAnim(SettingsFragment(), true)
                            } else {
                                replaceFragmentWithOutAnim(KeyActiveFragment(), true)
                            }
                        } else {
                            replaceFragmentWithOutAnim(VerifyPhoneNumberFragment(), true)
                        }
                    }
                    2 -> run {
                        lockUnlockSideMenu(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)

                        gotoWebViewForUrl("", "web")
                    }
                    3 -> Utilities.callToNumber(this, Preferences.prefs?.getString("stanford_court_hotel_phone", null) ?: phone)
                }
            } else if (menuListSize == 3) {
                when (position) {
                    1 -> replaceFragmentWithOutAnim(SettingsFragment(), true)
                    2 -> {
                        lockUnlockSideMenu(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)

                        gotoWebViewForUrl("", "web")
                    }
                }
            } else if (menuListSize == 2 && position == 1) {
                // Signed out: search hotels, learn more.
                lockUnlockSideMenu(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
                gotoWebViewForUrl("", "web")
            }
        }
        // Closes the drawer after every choice, including positions that matched no branch.
        mViewHolder?.mSideMenuLayout?.closeDrawer()
    }


    /**
     * Drawer-removal callback; the rebuild runs on the UI thread because it changes the adapter's
     * list.
     */
    override fun addRemoveMyKey() {
        runOnUiThread {
            addRemoveSideMenuItem()
        }

    }

    /**
     * Resolves the page address. For "terms" with a key, a blank URL becomes the learn-more
     * address for the stored hotel id and a given URL is kept. For "terms" without a key, any URL
     * is replaced by the address built from null. For every other value, a blank URL becomes the
     * hotel's learn-more address and anything else is used as given, as with the policy asset.
     */
    private fun gotoWebViewForUrl(url: String?, which: String) {
        var u = url
        val haveKey =
            Preferences.prefs?.getBoolean(
                "stanford_court_device_have_key",
                false
            )
        val hotelID = Preferences.prefs?.getString(
            "hotel_id",
            ""
        )
        // This toggles the drawer rather than only closing it, so its effect depends on whether
        // the drawer is open at the time of the call.
        openCloseSideMenu()
        // The WebView fragment's back action calls the activity's base onBackPressed, which
        // bypasses the fragment routing in this class's override.
        val webView = WebView { super.onBackPressed() }
        val args = Bundle()
        args.putBoolean("is_back_webview", true)
        args.putBoolean("is_header_webview", false)
        Log.d("inside_web", "which:- $which, $haveKey, $hotelID")
        if (which == "terms") {
            Log.d("inside_web", "which:- if")
            if (haveKey == true) {
                if (u.isNullOrBlank()) {
                    u = this.getSuttonLearnMoreUrl(hotelID)
                }
            } else {
                u = this.getSuttonLearnMoreUrl(null)
            }
            args.putString("url", u)
        } else {
            args.putString(
                "url",
                if (u.isNullOrBlank()) this.getSuttonLearnMoreUrl(hotelID) else u
            )
        }

        webView.arguments = args
        // The page is added over the current fragment and placed on the back stack, so back
        // returns to the screen that was underneath.
        addFragmentWithoutAnim(webView, true)
    }

    fun openCloseSideMenu() {
        Utilities.hideKeyboard(this)
        if (mViewHolder != null) {
            // The layout reference is always assigned in ViewHolder's init, so once mViewHolder
            // exists the non-null assertions hold.
            if (!mViewHolder!!.mSideMenuLayout!!.isDrawerOpen(Gravity.START)) {
                mViewHolder!!.mSideMenuLayout!!.openDrawer(Gravity.START)
            } else {
                mViewHolder!!.mSideMenuLayout!!.closeDrawer()
            }
        }
    }

    /**
     * Takes one of DrawerLayout's lock-mode constants; this class itself passes only
     * LOCK_MODE_LOCKED_CLOSED.
     */
    fun lockUnlockSideMenu(lockUnlock: Int) {
        mViewHolder?.mSideMenuLayout?.setDrawerLockMode(lockUnlock)
    }

    /**
     * Builds one of three item sets. An empty auth token with no key gives two items (search,
     * learn more). A non-empty auth token with no key gives three (search, settings, learn more).
     * Every other case gives five. A null auth token is not equal to "", and a null have-key value
     * fails both "== false" checks, so with preferences unavailable both values are null and the
     * five-item set is built.
     */
    fun addRemoveSideMenuItem() {
        val haveKey = Preferences.prefs?.getBoolean(
            "stanford_court_device_have_key",
            false
        )
        sdkToken =
            Preferences.prefs?.getString("stanford_court_sdk_token", "")
        authToken =
            Preferences.prefs?.getString("stanford_court_auth_token", "")
        Log.e(
            "Dashboard",
            "addremnoive:- " + !authToken.isNullOrEmpty() + ", " + !sdkToken.isNullOrEmpty() + ", " + haveKey + ", " + mMenuItemList.size
        )
        if (authToken.equals("") && haveKey == false) {
            mMenuItemList.clear()
            mMenuItemList.add(
                SideMenuItem(
                    ContextCompat.getDrawable(this, R.drawable.ic_hotel_side),
                    resources.getString(R.string.search_hotels)
                )
            )
            mMenuItemList.add(
                SideMenuItem(
                    ContextCompat.getDrawable(
                        this,
                        R.drawable.ic_nav_learn_more
                    ),
                    resources.getString(R.string.lear_more)
                )
            )
        } else if (!authToken.equals("") && haveKey == false) {
            mMenuItemList.clear()
            mMenuItemList.add(
                SideMenuItem(
                    ContextCompat.getDrawable(this, R.drawable.ic_hotel_side),
                    resources.getString(R.string.search_hotels)
                )
            )
            mMenuItemList.add(
                SideMenuItem(
                    ContextCompat.getDrawable(this, R.drawable.ic_settings),
                    resources.getString(R.string.settings_upper)
                )
            )
            mMenuItemList.add(
                SideMenuItem(
                    ContextCompat.getDrawable(
                        this,
                        R.drawable.ic_nav_learn_more
                    ),
                    resources.getString(R.string.lear_more)
                )
            )
        } else {
            mMenuItemList.clear()
            mMenuItemList.add(
                SideMenuItem(
                    ContextCompat.getDrawable(this, R.drawable.ic_hotel_side),
                    resources.getString(R.string.search_hotels)
                )
            )
            mMenuItemList.add(
                SideMenuItem(
                    ContextCompat.getDrawable(this, R.drawable.ic_my_key),
                    resources.getString(R.string.my_key)
                )
            )
            mMenuItemList.add(
                SideMenuItem(
                    ContextCompat.getDrawable(this, R.drawable.ic_settings),
                    resources.getString(R.string.settings_upper)
                )
            )
            mMenuItemList.add(
                SideMenuItem(
                    ContextCompat.getDrawable(
                        this,
                        R.drawable.ic_nav_learn_more
                    ),
                    resources.getString(R.string.lear_more)
                )
            )
            mMenuItemList.add(
                SideMenuItem(
                    ContextCompat.getDrawable(this, R.drawable.ic_call),
                    resources.getString(R.string.support)
                )
            )
        }
        Log.e(
            "Dashboard",
            "addremnoive_below:- " + !authToken.isNullOrEmpty() + ", " + !sdkToken.isNullOrEmpty() + ", " + haveKey + ", " + mMenuItemList.size
        )
        mMenuAdapter?.notifyDataSetChanged()
    }

    /**
     * Scans the list for an item whose name equals the settings string and returns true on the
     * first match; an empty list gives false.
     */
    private fun checkMenuHaveSettings(menuList: ArrayList<SideMenuItem>): Boolean {
        var isEnable = false
        for (i in 0 until menuList.size) {
            val name = menuList[i].name
            if (name != null) {
                if (name == resources.getString(R.string.settings_upper)) {
                    isEnable = true
                    break
                }
            }
        }
        return isEnable
    }

    /**
     * Back is handed to the WebView fragment's own handler when it is on top, and to
     * onBackPressed otherwise, and is consumed. Every other key (volume and the rest) goes on to
     * the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Log.e("onbackpressed", "onkeycalled")
            if (supportFragmentManager.findFragmentById(com.miviza.sutton.R.id.container) is WebView) {
                val fragmentBase =
                    supportFragmentManager.findFragmentById(com.miviza.sutton.R.id.container) as WebView?
                Log.e("onbackpressed", "webview not null")
                fragmentBase?.myOnKeyDown(keyCode)
            } else {
                Log.e("onbackpressed", "webview is null")
                onBackPressed()
            }
        }
        // Back always returns true here, so it is reported as handled whether the WebView or
        // onBackPressed dealt with it.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event)
    }

    /**
     * Routing depends on the fragment in the container, the have-key flag, the one-shot feedback
     * flag and the tokens, checked in the order written; the first match wins.
     */
    override fun onBackPressed() {
        Log.e("onbackpressed", "onbackcalled")
        val fragment = supportFragmentManager.findFragmentById(com.miviza.sutton.R.id.container)

        val haveKey = Preferences.prefs?.getBoolean(
            "stanford_court_device_have_key",
            false
        )
        // The && binds tighter than the ||, so KeyActiveFragment counts here only when the device
        // has a key. These screens leave through the default back handling only when the back
        // stack is empty; with entries on it, they fall through to the branches below.
        if (fragment is HomeScreenFragment || fragment is CheckInFragment || fragment is MobileCheckInFragment || fragment is SettingsFragment || fragment is KeyActiveFragment && haveKey == true || fragment is VerifyPhoneNumberFragment) {
            if (supportFragmentManager.backStackEntryCount <= 0) {
                super.onBackPressed()
                return
            }
        }
        // Without a key, back from KeyActiveFragment always resets to HomeScreenFragment instead
        // of popping.
        if (fragment is KeyActiveFragment && haveKey == false) {
            Utilities.clearAllBackStack(this)
            replaceFragment(HomeScreenFragment(), false)
        } else if (fragment is BaseFragment && Preferences.prefs?.getBoolean(
                "stanford_court_is_from_feedback", false
            ) == true
        ) {
            // The feedback flag is cleared before navigating, so it redirects to the hotel detail
            // screen only once.
            Preferences.prefs?.clearValue(
                "stanford_court_is_from_feedback"
            )
            Utilities.clearAllBackStack(this)
            replaceFragment(HotelDetailFragment(), false)
        } else if (fragment is ExpireScreenFragment) {
            runOnUiThread {
                addRemoveSideMenuItem()
            }
            // Clears the expire flag so that whichScreenToOpen in the restarted activity does not
            // show ExpireScreenFragment again. NEW_TASK together with CLEAR_TASK replaces the
            // whole task with a new dashboard.
            Preferences.prefs?.saveValue(
                "stanford_court_expire_dilog_visible",
                false
            )
            val intent = Intent(this, DashboardActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intent)
            finish()
        } else if (fragment is HotelSearchFragment) {
            super.onBackPressed()
        } else {
            sdkToken = Preferences.prefs?.getString(
                "stanford_court_sdk_token",
                ""
            )
            Log.e("sdkToken", (!sdkToken.isNullOrEmpty()).toString())
            authToken = Preferences.prefs?.getString(
                "stanford_court_auth_token",
                ""
            )
            // Signed in but with no session: back from the hotel detail screen leaves normally,
            // pattern, check-in, settings and verification screens pop normally, and any other
            // screen is replaced by HotelDetailFragment. With both tokens set, or no auth token,
            // the default handling runs.
            if (sdkToken?.isEmpty() == true && !authToken.isNullOrEmpty()) {
                if (fragment is HotelDetailFragment) {
                    super.onBackPressed()
                } else {//navigate back to hoteldetail
                    if (fragment is SetPatternFragment ||
                        fragment is ConfirmPatternFragment ||
                        fragment is RecoveryPinFragment ||
                        fragment is PatternLoginFragment ||
                        fragment is MobileCheckInFragment ||
                        fragment is SettingsFragment ||
                        fragment is VerifyPhoneNumberFragment
                    ) {
                        super.onBackPressed()
                    } else {
                        Log.e("onbackpressed", "hotell")
                        replaceFragment(HotelDetailFragment(), false)
                    }
                }
            } else {
                super.onBackPressed()
            }
        }
    }

    private fun attachObservers() {
        viewModel.updateVersionResponse.observe(this, { response ->
            if (response != null) {
                checkUpdate(response.data?.version)
            }
        })
        // Only the first hotel of a non-empty list is used; an empty or null list is ignored. With
        // a key, its id is saved as both the reserved and the current hotel id. Its detail is
        // requested whether or not a key is present.
        hotelDetailViewModel.response.observe(this, { response ->
            if (response != null) {
                if (response?.data != null && response?.data!!.size > 0) {

                    val hotelData: HotelListData? = response?.data!!.get(0)
                    if (Preferences.prefs?.getBoolean(
                            "stanford_court_device_have_key",
                            false
                        ) == true
                    ) {
                        Preferences.prefs?.saveValue(
                            "reserved_hotel_id",
                            hotelData?.id
                        )
                        Preferences.prefs?.saveValue(
                            "hotel_id",
                            hotelData?.id
                        )
                    }
                    hotelDetailViewModel.getHotelDetail(
                        225,
                        hotelData?.id, false
                    )
                    Log.e(
                        "dashboard_acti",
                        "hotel_id_dash:- ${hotelData?.id}, ${
                            Preferences.prefs?.getString(
                                "hotel_id",
                                null
                            )
                        }"
                    )
                    Log.e(
                        "dashboard_acti",
                        "country_id_dash:- ${hotelData?.countryId}"
                    )
                }
            }
        })
        // A successful detail response is kept in the singleton and also saved locally, which is
        // where getHotelDetails reads its id on the next resume.
        hotelDetailViewModel.hotelDetailresponse.observe(this, { response ->
            if (response != null) {
                Log.e("Auth SUccess::", "" + response.success)
                GetHotelDetail.getInstance().setHotelInfo(response)
                Utilities.saveHotelInfoToLocal(response)

            }

        })
        // Ignored unless both the response and its data are present. The booking is stored in the
        // singleton, then guest and hotel fields are copied into preferences for other screens.
        viewModel.sessionResponse.observe(this, Observer<SessionResponse?> { response ->
            if (response != null && response.data != null) {
                GetBooking.getInstance().setBooking(response)
                val isSubscribedToAnnouncements =
                    Preferences.prefs?.getBoolean("stanford_court_pusher_subscribed_announcement", false)
                Log.e(
                    "DAshBoard Subscribe",
                    "" + isSubscribedToAnnouncements.toString()
                )
                // The announcements interest is added only while the subscribed flag is false, and
                // the flag is then saved, so this happens once until the flag is cleared.
                if (isSubscribedToAnnouncements == false) {
                    PushNotifications.addDeviceInterest("hotel_" + response.data.hotelId + "_newannouncement")
                    Preferences.prefs?.saveValue(
                        "stanford_court_pusher_subscribed_announcement",
                        true
                    )
                    Log.e(
                        "DAshBoard Subscribe id",
                        "hotel_" + response.data?.hotelId + "_newannouncement"
                    )
                }

                Preferences.prefs?.saveValue(
                    "stanford_court_guest_id", response.data.guestId
                )
                Preferences.prefs?.saveValue(
                    "stanford_court_hotel_name",
                    response.data.hotel.name
                )
                Preferences.prefs?.saveValue(
                    "stanford_court_BOOKED_hotel_id", response.data.hotel.id
                )
                // Null name parts become empty strings before trimming; for example, first name
                // "Ana" with a null last name gives "Ana " and is saved as "Ana".
                Preferences.prefs?.saveValue(
                    "stanford_court_guest_name",
                    "${response.data.guest.firstName ?: ""} ${response.data.guest.lastName ?: ""}".trim()
                )
                Preferences.prefs?.saveValue(
                    "stanford_court_guest_email", response.data.guest.email
                )
                Preferences.prefs?.saveValue(
                    "stanford_court_hotel_phone", response.data.hotel.phone
                )
                Preferences.prefs?.saveValue(
                    "stanford_court_review_url", response.data.hotel.reviewUrl
                )
                Utilities.saveBookingToLocal(response)
                val mobileKeyStatusId = response.data?.mobileKeyStatusId ?: 0
                val isPatternEnable = Preferences.prefs?.getBoolean(
                    "is_pattern_enabled_stanford_court", false
                )
                // A missing status counts as 0. Below 3: type 1 opens KeyActiveFragment; otherwise
                // an enabled pattern lock with isPattern still armed and no pattern view consumes
                // isPattern without navigating; otherwise, with no pattern view, KeyActiveFragment
                // opens. A status of 3 or more never navigates from here.
                if (mobileKeyStatusId < 3) {
                    mFromCheckoutSideMenu = true
                    if (mNotificationType == 1) {
                        replaceFragmentWithOutAnim(KeyActiveFragment(), false)
                    }else if(isPatternEnable == true &&  isPattern==true && isPatternView==false){
                        isPattern=false
                    } else if(isPatternView==false){
                            replaceFragmentWithOutAnim(KeyActiveFragment(), false)
                    }
                }
            }
        })
        viewModel.createSessionResponse.observe(
            this,
            androidx.lifecycle.Observer { response ->
                if (response != null) {
                    val token = response.data?.token
                    // The new token is saved even when it is null. The booking request is then
                    // sent with it at once, and the menu is rebuilt because the drawer now
                    // reflects a session.
                    Preferences.prefs?.saveValue(
                        "stanford_court_sdk_token", token
                    )
                    Constants.IS_CREATE_SESSION_ALREADY_HIT = false
                    viewModel.getBooking(this, token)
                    runOnUiThread {
                        addRemoveSideMenuItem()
                    }
                }
            })
        viewModel.versionApiError.observe(
            this,
            androidx.lifecycle.Observer { errorMsg ->
                if (errorMsg != null) {
                    Log.e("session error msg", errorMsg)
                }
            })
        viewModel.sessionApiError.observe(
            this,
            androidx.lifecycle.Observer { errorMsg ->
                if (errorMsg != null) {

                    // Errors are acted on only when an SDK token was cached. Error "404" shows the
                    // expire screen. Error "401" drops the current booking's announcement interest
                    // and, when an auth token exists, creates a new session, which leads back
                    // through createSessionResponse to getBooking.
                    if (!sdkToken.isNullOrEmpty()) {
                        Preferences.prefs?.clearValue("stanford_court_hotel_img_url")
                        if (errorMsg == "404") {
                            showKeyExpireDialog()
                        } else if (errorMsg == "401") {
                            PushNotifications.removeDeviceInterest("hotel_" + GetBooking.getInstance().booking?.data?.hotelId + "_newannouncement")
                            if (!authToken.isNullOrEmpty()) {
                                viewModel.createSession(this, authToken)
                            }
                        }
                    }
                }
            })

        viewModel.createSessionApiError.observe(
            this,
            androidx.lifecycle.Observer { errorMsg ->
                if (errorMsg != null) {
                    // A 401 while creating a session shows the new-device dialog and blanks the
                    // auth token. With no key on the device, the rebuilt menu then falls back to
                    // the two-item set.
                    if (errorMsg == "401") {
                        Dialogs.showDialogForNewDeviceLoginError(this)
                        Preferences.prefs?.saveValue("stanford_court_auth_token", "")
                        addRemoveSideMenuItem()
                    }
                }
            })
        // The loader is shown only on true; false and null both hide it.
        viewModel.isLoading()
            .observe(
                this,
                androidx.lifecycle.Observer { aBoolean ->
                    if (aBoolean == true) {
                        Utilities.showLoader(this)
                    } else {
                        Utilities.hideLoader()
                    }
                })
    }



    /**
     * The dashboard is finished, so back from the update screen does not return to it.
     */
    private fun showUpdateActivity() {
        val intent = Intent(this, UpdateAppActivity::class.java)
        startActivity(intent)
        finish()
    }

    /**
     * A version name containing "(" skips the comparison. Only a compareTo result of exactly 1
     * opens the update screen; any other result leaves the user here. Exceptions thrown by the
     * Version comparison are caught and printed.
     */
    private fun checkUpdate(remoteVersion: String?) {
        val pInfo: PackageInfo = packageManager.getPackageInfo(packageName, 0)
        val curVersion: String? = pInfo.versionName
        try {
            if (curVersion != null) {
                if (!curVersion.contains("(")) {
                    if (remoteVersion != null) {
                        val remote = Version(remoteVersion)
                        val cur = Version(curVersion)
                        Log.e(
                            "version update",
                            "" + remote.compareTo(cur)
                        )
                        if (remote.compareTo(cur) == 1) {
                            showUpdateActivity()
                        }
                    }
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Priority is the expire flag, then the pattern lock, then the tokens. For example, an auth
     * token with no SDK token shows HotelSearchFragment, since both literals are equal, and no
     * auth token shows phone verification. The local authToken shadows the field, so only sdkToken
     * is refreshed on the instance here.
     */
    private fun whichScreenToOpen(notificationType: Int?) {
        val authToken =
            Preferences.prefs?.getString("stanford_court_auth_token", "")
        val haveKey = Preferences.prefs?.getBoolean(
            "stanford_court_device_have_key",
            false
        )
        val isExpireDilogVisible = Preferences.prefs?.getBoolean(
            "stanford_court_expire_dilog_visible",
            false
        )
        sdkToken = Preferences.prefs?.getString(
            "stanford_court_sdk_token",
            ""
        )
        if (isExpireDilogVisible == true) {
            addFragment(ExpireScreenFragment(), false)
        } else if (Preferences.prefs?.getBoolean(
                "is_pattern_enabled_stanford_court",
                false
            ) == true
        ) {
            addFragment(PatternLoginFragment(), false)
            isPatternView=true
        } else {
            if (!authToken.isNullOrEmpty()) {
                if (!sdkToken.isNullOrEmpty()) {
                    if (haveKey == true) {
                        replaceFragment(KeyActiveFragment(), false)
                    }else {
                        addFragment(HomeScreenFragment(), false)
                    }
                } else {
                    //show search
                    addFragment(
                        if ("sutton" == "sutton") HotelSearchFragment() else HotelDetailFragment(),
                        false
                    )

                }
            } else {
                addFragment(VerifyPhoneNumberFragment(), false)
            }
        }


    }


    /**
     * The fragment receives the review URL and a for-call flag that is true only for an empty URL.
     * If preferences are unavailable the URL is null, and the flag is then false.
     */
    private fun showKeyExpireDialog() {
        val url = Preferences.prefs?.getString(
            "stanford_court_review_url",
            ""
        )
        val hotelName = Preferences.prefs?.getString(
            "stanford_court_hotel_name",
            ""
        )?.trim()
        val mssg: String
        val button: String
        val thanx = resources.getString(R.string.thanks_for_stay)
        if (url != null && !url.isEmpty()) {
            mssg = resources.getString(R.string.expire_key_msg_feedback)
            button = resources.getString(R.string.feedback)
        } else {
            mssg = resources.getString(R.string.expire_key_msg_call)
            button = resources.getString(R.string.call_front_desk)
        }
        val expireScreenFragment = ExpireScreenFragment()
        val bundle = Bundle()
        bundle.putString("stanford_court_is_REVIEW_URL", url)
        bundle.putBoolean(
            "stanford_court_is_for_call",
            url != null && url.isEmpty()
        )
        expireScreenFragment.arguments = bundle
        addFragment(expireScreenFragment, false)
    }


    /**
     * The check runs 500 ms after onCreate. It asks for the whole permission set, under request
     * code 10, only when fine location is not granted and no rationale is due for BLUETOOTH.
     */
    private fun requestPermission() {
        Handler().postDelayed({
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.ACCESS_FINE_LOCATION
                )
                != PackageManager.PERMISSION_GRANTED
            ) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(
                        this,
                        Manifest.permission.BLUETOOTH
                    )
                ) {
                    ActivityCompat.requestPermissions(
                        this, arrayOf(
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.BLUETOOTH,
                            Manifest.permission.CALL_PHONE,
                            Manifest.permission.BLUETOOTH_ADMIN
                        ), 10
                    )
                }
            }
        }, 500)
    }

    override fun onFooterClicked() {

    }

    override fun onHeaderClicked() {

    }

    /**
     * Passing 1 means a booking response with key status below 3 opens KeyActiveFragment directly.
     */
    override fun update() {
        Utilities.hideKeyboard(this)
        getBookingOrCreateSession(1)
    }

    override fun updateAnnouncement() {
        Log.d("notificaiton-update", "Base Fragment Update Announcement")
    }

    /**
     * Swaps in the expire or home screen without adding to the back stack. The chat interests are
     * removed before alice_uuid is cleared, because their names are built from it. With the
     * have-key flag and SDK token gone, the final rebuild shows three items if an auth token
     * remains and two if not.
     */
    override fun clearPreferences(haveKey: Boolean) {
        Log.d("notificaiton-update", "Base Fragment clear preferences")
        if (haveKey) attachFragment(ExpireScreenFragment(), false) else attachFragment(
            HomeScreenFragment(),
            false
        )


        Preferences.prefs?.let {
            PushNotifications.removeDeviceInterest("debug-chat_" + it.getString("alice_uuid", ""))
            PushNotifications.removeDeviceInterest("chat_" + it.getString("alice_uuid", ""))
            it.clearValue("stanford_court_booking")
            it.clearValue(
                    "stanford_court_device_have_key"
                )
            it.clearValue(
                    "stanford_court_sdk_token"
                )
            it.clearValue(
                    "hotel_id"
                )

            it.clearValue(
                    "myCheckId"
                )
            it.clearValue(
                    "myCheckLastName"
                )
            it.clearValue(
                "alice_uuid"
            )
            it.clearValue(
                "alice_chat_id"
            )
            it.clearValue(
                "alice_chat_push_notification"
            )

            it.clearValue(
                "null"
            )

            it.saveValue(
                "is_pattern_enabled_stanford_court", false
            )
        }
        // Nulling the booking makes the type-10 branch of onResume return early until a new
        // booking arrives.
        GetBooking.getInstance().setBooking(null)

        runOnUiThread {
            addRemoveSideMenuItem()
        }
    }

    /**
     * The casts throw if the drawer view is not a SideMenuLayout or its menu view is not a
     * SideMenuView.
     */
    private inner class ViewHolder {
        val mSideMenuLayout: SideMenuLayout?
        val mSideMenuView: SideMenuView?

        init {
            mSideMenuLayout =
                this@DashboardActivity.findViewById<View>(R.id.drawer) as SideMenuLayout
            mSideMenuView = mSideMenuLayout.menuView as SideMenuView
        }
    }

    fun attachFragment(fragment: Fragment, addToBackStack: Boolean) {

        // The tag is the class's simple name, the same key onResume uses in findFragmentByTag to
        // find KeyActiveFragment.
        val simpleName = fragment.javaClass.simpleName
        Log.e("tag", simpleName?.toString() + "")
        val fragmentManager = supportFragmentManager


        val transaction = fragmentManager.beginTransaction()
        transaction.setCustomAnimations(
            R.anim.anim_in,
            R.anim.anim_out,
            R.anim.anim_in_reverse,
            R.anim.anim_out_reverse
        )
        if (addToBackStack) transaction.addToBackStack(simpleName)

        // commitAllowingStateLoss lets this run after the activity state is saved, at the cost of
        // the change being lost if that state is later restored.
        transaction.replace(
            com.miviza.sutton.R.id.container,
            fragment,
            simpleName
        ).commitAllowingStateLoss()
    }

    /**
     * Both branches build the same SMS intent, so the have-key flag does not change the result. A
     * null number is concatenated as the text "null" after "smsto:".
     */
    fun messageUs(smsPhone: String? = null) {
        if (Preferences.prefs?.getBoolean("stanford_court_device_have_key", false) == true) {
            val uri = Uri.parse("smsto:" + smsPhone);
            val smsIntent = Intent(Intent.ACTION_SENDTO, uri);
            startActivity(smsIntent);
        } else {
            val uri = Uri.parse("smsto:" + smsPhone);
            val smsIntent = Intent(Intent.ACTION_SENDTO, uri);
            startActivity(smsIntent);
        }

    }
}
