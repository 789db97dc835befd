/*
 * Runs the active-key screen: it fills the header and bottom sheet from the cached booking, drives
 * OpenKeyManager to get a key, and lets the guest scan to open a lock. onResume picks the entry
 * point: it authenticates with a saved SDK token, or it creates a session from the auth token, and
 * that session's observer then authenticates. The SDK answers through the OpenKeyCallBack
 * overrides. sessionResponse stores the booking and calls keyStatus, which may initialize the SDK;
 * initializationSuccess asks for the key; isKeyAvailable records the result in preferences and
 * ends the "creating key" animation. State is shared through Preferences, the GetBooking and
 * GetHotelDetail singletons, and Constants flags that stop the session and Synergy-flag requests
 * from repeating. Tapping the open button shows a circular reveal overlay and starts a scan, which
 * ends either through stopScan or through a timeout runnable.
 */
package com.miviza.whitelabels.ui.fragments.key_active

import android.Manifest
import android.animation.Animator
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Point
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.util.Log
import android.view.Display
import android.view.LayoutInflater
import android.view.View
import android.view.ViewAnimationUtils
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.DecelerateInterpolator
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.miviza.alice.fragments.AliceChatFragment
import com.miviza.mycheck.fragments.MobileCheckInFragment
import com.miviza.sdk.OpenKeyManager
import com.miviza.sdk.api.response.session.SessionResponse
import com.miviza.sdk.interfaces.OpenKeyCallBack
import com.miviza.sutton.getSuttonCheckBackground
import com.miviza.sutton.getSuttonColor
import com.miviza.synergy.view_models.SynergyViewModel
import com.miviza.whitelabels.BuildConfig
import com.miviza.whitelabels.R
import com.miviza.whitelabels.data.RequestServicesFactory
import com.miviza.whitelabels.data.modal.hotel_detail.HotelDetailResponse
import com.miviza.whitelabels.fragments.RequestsFragment
import com.miviza.whitelabels.help.Dialogs
import com.miviza.whitelabels.help.Preferences
import com.miviza.whitelabels.help.RippleBackground
import com.miviza.whitelabels.help.singleton.GetBooking
import com.miviza.whitelabels.help.singleton.GetHotelDetail
import com.miviza.whitelabels.help.utils.Constants
import com.miviza.whitelabels.help.utils.Utilities
import com.miviza.whitelabels.ui.activities.dashbaord.DashboardActivity
import com.miviza.whitelabels.ui.fragments.BaseFragment
import com.miviza.whitelabels.ui.fragments.WebView
import com.miviza.whitelabels.ui.fragments.hotel_detail.HotelDetailFragment
import com.miviza.whitelabels.ui.fragments.promotions.PromotionsFragment
import com.miviza.whitelabels.ui.fragments.response_status.ResponseStatusFragment
import com.miviza.whitelabels.ui.fragments.share_key.ShareKeyFragment
import com.pusher.pushnotifications.PushNotifications
import com.qhutch.elevationimageview.ElevationImageView

import custom_views.OKBottomMenu
import custom_views.OKBottomNavigation
import custom_views.OKIcon2
import custom_views.OKTextView

import io.sentry.Sentry

import java.util.ArrayList
import java.util.regex.Pattern

import kotlinx.android.synthetic.main.fragment_key_active.view.*

import org.greenrobot.eventbus.EventBus

@Suppress("OverridePackageVisibilityChanged")
class KeyActiveFragment : BaseFragment(), OpenKeyCallBack {

    private lateinit var viewModel: KeyActiveModel
    private var synergyViewModel: SynergyViewModel? = null
    /**
     * Refreshed from GetBooking by setBookingData and by isKeyAvailable; share-key, guest-name and
     * push-interest code read the booking id, guest and hotel id from here.
     */
    private var booking: SessionResponse? = null
    /**
     * Set by onResume from the cache and by the sessionResponse callback; the requests button does
     * nothing while this is null.
     */
    private var sessionResponse: SessionResponse? = null
    private var hotelDetailResponse: HotelDetailResponse? = null
    /**
     * Text restored onto the reveal overlay when the success layout is hidden. It comes from the
     * vendor's key-screen phrase, or from the hold-your-phone string when offline with no booking.
     */
    private var mKeyAnimationTag: String? = null
    private var mBottomSheetBehavior: BottomSheetBehavior<*>? = null
    private var isTouchable = true
    private var mDisplay: Display? = null
    private var mScreenWidth: Int = 0
    private var mScreenHeight: Int = 0
    /**
     * Scan timeout in milliseconds. After 12000 ms without stopScan, runnable hides the overlay as
     * a failed scan.
     */
    private val SCANNING_TIME = 12000
    private var isScanning = false
    private var mVideoUrl: String? = null
    /**
     * Room title handed to OpenKeyManager.startScanning.
     */
    private var mOkcSelectedRoomNumber = ""
    private var sdkToken: String? = null
    private var authToken: String? = null
    /**
     * Copied from the booking's mobileKeyStatusId, or 0 without a booking. onViewCreated and
     * keyStatus compare it with 3, and sessionResponse with "below 3".
     */
    private var mobileKeyStatus: Int = 0
    private var mBluetoothAdapter: BluetoothAdapter? = null
    /**
     * These starting values last only until setBookingData, which may replace them with null; the
     * promotion bundles then fall back to 0.
     */
    private var mCountryId: Int? = 38
    private var mHotelId: Int? = 1
    private val sdkCallbacks = hashMapOf<String, String>()
    private var mParentId: Int? = 0
    /**
     * Counts down once per authenticate call and is logged there.
     */
    private var remainingRetries = 3
    /**
     * Scan timeout body. startScanningAnimation posts it, and stopScanningAnimation removes it, so
     * a stopScan arriving in time cancels the timeout.
     */
    private val runnable = Runnable {
        stopScanningAnimation(false)
    }
    /**
     * Created on the first scan and then reused, so removeCallbacks always targets the same
     * handler that posted runnable.
     */
    private var mHandler: Handler? = null
    /**
     * Replaced by setBookingData with the vendor title, or with "" when there is none. Compared
     * upper-cased against SALTO, MIWA and OKC when opening, scanning and handling a found key.
     */
    private var mLockVendor: String? = "MIWA"
    /**
     * Reloaded from the "wifi_info" preference in onResume and updated by the hotel-detail
     * observer. The wifi listeners turn null or empty into a not-available message before using
     * it.
     */
    private var mWifiInfo: String? = null
    private var isLiveEnv: Boolean = false
    private var hotelPhone: String? = null

    /**
     * Both view models are scoped to this fragment. Observers are attached here with the fragment
     * as lifecycle owner, so they stay registered across view recreation rather than per view.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(KeyActiveModel::class.java)
        synergyViewModel = ViewModelProviders.of(this).get(SynergyViewModel::class.java)
        attachObservers()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_key_active, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Log.e("KeyActive onCreate", "Called")
        // Read before initEventListeners resets it.
        val notificationType = Constants.NOTIFICATION_TYPE
        initEventListeners()

        // Stays null when Preferences.prefs is null. In that case neither "== true" nor "== false"
        // below holds, so the offline branch shows no dialog and clears nothing.
        val hasKey = Preferences.prefs?.getBoolean("stanford_court_device_have_key", false)
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter()

        // Must run before the status check, because it fills mobileKeyStatus from the cached
        // booking.
        setBookingData()
        // An issued key already on the device skips the creating-key animation and only
        // re-initializes the SDK. Every other case shows the animation; when offline, the
        // animation is either met with a no-internet alert (no key) or cleared (key held).
        if (mobileKeyStatus == 3 && hasKey == true) {
            OpenKeyManager.getInstance().initialize(this)
            clearKeyAnimation()
        } else {
            startKeyAnimation()
            if (!Utilities.isOnline(activity)) {
                if (hasKey == false) {
                    Dialogs.showDialogForError(activity, true,
                            activity?.resources?.getString(R.string.alert),
                            activity?.resources?.getString(R.string.no_internet),
                            activity?.resources?.getString(R.string.ok), "", true, true, null)
                    // Posted to the main queue, so the clear runs after onViewCreated finishes
                    // instead of inline.
                    val handler = Handler()
                    handler.post { requireView().imgTopKey?.clearAnimation() }
                } else clearKeyAnimation()
            }
        }

        // Made visible here; setBottomSheetAndCallBackBottomSheetBehaviour then sets its behaviour
        // to hidden before any collapse from notificationHandling.
        requireView().bottomSheet?.visibility = View.VISIBLE
        setBottomSheetAndCallBackBottomSheetBehaviour()

        Log.e("Noti Keyactive", notificationType + " ")
        // The stored type is a string; for example "7" becomes 7 and opens the share-key screen.
        notificationHandling(notificationType.toInt())

        // Reads the default display size in pixels into mScreenWidth and mScreenHeight.
        val size = Point()
        mDisplay = activity?.windowManager?.defaultDisplay
        mDisplay?.getSize(size)
        mScreenWidth = size.x
        mScreenHeight = size.y

        // Uses the singleton's cached hotel detail. If that is null or has no promotions, the
        // promotions entry stays hidden until the hotel-detail observer updates it.
        hotelDetailResponse = GetHotelDetail.instance.hotelInfo

        requireView().bottomSheet.arePromotionsVisible(!(hotelDetailResponse?.hotelDetailData?.hotelPromotions.isNullOrEmpty()))

        // Build-time switch. Only a SYNERGY build asks for flags; other builds force requests off,
        // which shows the wifi item and enables the buttons at once.
        if (BuildConfig.REQUESTS_SERVICE == "SYNERGY")
            getSynergyFlags()
        else {
            Preferences.prefs?.saveValue("showRequests", false)
            isBtnClickable(true)
            requestsToggle()
        }
    }

    /**
     * Fetches the Synergy flags at most once per process through
     * Constants.IS_SYNERGY_FLAGS_REQUESTED. Success and failure both set that flag, so later views
     * only re-apply the saved "showRequests" value.
     */
    private fun getSynergyFlags() {
        isBtnClickable(Constants.IS_SYNERGY_FLAGS_REQUESTED)

        if (Constants.IS_SYNERGY_FLAGS_REQUESTED)
            return

        isBtnClickable(true)

        synergyViewModel?.getFlags({

            Sentry.captureMessage("Synergy Flags :  (show synergy) ${it.attributes?.showSynergy}\n (show synergy schedule) ${it.attributes?.showSynergy}\n Synergy Id : ${it.attributes?.synergyId}")

            // Saves the flags that requestsToggle reads and the Synergy id; the following
            // isBtnClickable re-runs requestsToggle so the navigation bar reflects them.
            Preferences.prefs?.apply {
                saveValue("showRequests", it.attributes?.showSynergy)
                saveValue("synergy_id", it.attributes?.synergyId)
            }
            isBtnClickable(true)
            Constants.IS_SYNERGY_FLAGS_REQUESTED = true
        }, {
            // A failed flag request falls back to the wifi layout, the same as a non-Synergy
            // build.
            Preferences.prefs?.saveValue("showRequests", false)
            isBtnClickable(true)
            Constants.IS_SYNERGY_FLAGS_REQUESTED = true
        })

    }

    /**
     * Runs on the UI thread because the Synergy callbacks call it. It re-applies requestsToggle
     * first so visibility matches the saved flag, then sets clickability on the requests item, the
     * wifi item and the sheet's wifi text together.
     */
    private fun isBtnClickable(shouldBeClickable: Boolean) {
        activity?.runOnUiThread {
            // A screen that was left before the answer came has no view to show it on.
            if (!isAdded) return@runOnUiThread
            requestsToggle()
            requireView().bottomNavigation?.requests?.isClickable = shouldBeClickable
            requireView().bottomNavigation?.wifi?.isClickable = shouldBeClickable
            requireView().bottomSheet?.findViewById<OKTextView>(R.id.txtWifi)?.isClickable = shouldBeClickable
        }
    }

    /**
     * The requests item and the wifi item are mutually exclusive in the navigation bar. When
     * requests takes the wifi slot, the sheet's txtWifi is shown so wifi stays reachable; a null
     * Preferences.prefs counts as "off".
     */
    private fun requestsToggle() {
        if (Preferences.prefs?.getBoolean("showRequests", false) == true) {
            requireView().bottomNavigation?.requests?.visibility = View.VISIBLE
            requireView().bottomNavigation?.wifi?.visibility = View.GONE
            requireView().bottomSheet?.findViewById<OKTextView>(R.id.txtWifi)?.visibility = View.VISIBLE
        } else {
            requireView().bottomNavigation?.requests?.visibility = View.GONE
            requireView().bottomNavigation?.wifi?.visibility = View.VISIBLE
            requireView().bottomSheet?.findViewById<OKTextView>(R.id.txtWifi)?.visibility = View.GONE
        }
    }

    /**
     * Only types 6, 7 and 10 do anything; any other value, including null, is ignored.
     */
    fun notificationHandling(notiType: Int?) {
        when (notiType) {
            6 -> {
                bottomSheetCollapsed()
                navigateToHotelDetail()
            }
            7 -> {
                navigateToShareKey()
            }
            10 -> {
                // Type 10 needs a cached booking for the chat screen; without one it returns
                // before opening chat or resetting the type.
                GetBooking.instance.booking ?: return

                attachFragment(AliceChatFragment(GetBooking.instance.booking!!), true)
                Constants.NOTIFICATION_TYPE = "0"
            }

        }
    }

    private fun navigateToHotelDetail() {
        // Looks at what the activity's container currently holds, so a repeated notification does
        // not stack a second hotel-detail screen.
        val mFragment = activity?.supportFragmentManager?.findFragmentById(com.miviza.sutton.R.id.container)
        if (mFragment !is HotelDetailFragment) {
            val hotelDetailFragment = HotelDetailFragment()
            val bundle = Bundle()
            bundle.putBoolean("from_keyactives", true)
            hotelDetailFragment.arguments = bundle
            attachFragment(hotelDetailFragment, true)
        }
    }

    private fun navigateToShareKey() {
        // The bundle limit is one less than the room's guest limit; for example guestsLimit 4
        // gives 3, and a missing limit gives 0.
        val limit = (booking?.data?.hotelRoom?.guestsLimit ?: 1) - 1
        val mFragment = activity?.supportFragmentManager?.findFragmentById(com.miviza.sutton.R.id.container)

        if (mFragment !is ShareKeyFragment) {
            val shareKey = ShareKeyFragment()
            val bundle = Bundle()
            bundle.putInt("stanford_court_parent_session_id", mParentId ?: 0)
            bundle.putInt("stanford_court_session_id", booking?.data?.id ?: 0)
            bundle.putInt("guest_limit", limit)
            shareKey.arguments = bundle
            attachFragment(shareKey, true)
        }
    }

    /**
     * Sends the SDK token together with Constants.ENV; the outcome comes back through the callback
     * overrides in this class.
     */
    private fun authenticate(token: String?) {
        OpenKeyManager.getInstance().authenticate(token, this, Constants.ENV)
        Log.e("remaining_retries", remainingRetries.toString())
        remainingRetries--
    }

    private fun attachObservers() {
        viewModel.createSessionResponse.observe(this, { res ->
            res ?: return@observe

            // Saving the token lets the next onResume authenticate directly instead of creating a
            // session.
            val sdkToken = res.data?.token
            Preferences.prefs?.saveValue("stanford_court_sdk_token", sdkToken)
            // Clears the once-only guard in createSession, so a later 401 can start a new session.
            Constants.IS_CREATE_SESSION_ALREADY_HIT = false
            Preferences.prefs?.saveValue("stanford_court_booking_not_found", false)
            Log.e("environment", isLiveEnv.toString())
            Log.d("authentication_call", "createSessionResponse")
            authenticate(sdkToken)
        })

        // A hotel-detail response sets both key flags to true, before the isAdded check, once the
        // cached booking's key is issued (3); a key still being made waits for isKeyAvailable.
        viewModel.hotelDetailresponse.observe(this, { response ->
            if (GetBooking.instance.booking?.data?.mobileKeyStatusId == 3) {
                Preferences.prefs?.saveValue("stanford_court_device_have_key", true)
                Preferences.prefs?.saveValue("reserved_device_key", true)
            }

            // The response is cached in the singleton and locally, and its wifi text is saved to
            // preferences so onResume can restore mWifiInfo. All of this happens even when the
            // screen has been left.
            GetHotelDetail.instance.hotelInfo = response

            Utilities.saveHotelInfoToLocal(response)

            mWifiInfo = response.hotelDetailData?.wifi
            Preferences.prefs?.saveValue("wifi_info", mWifiInfo)

            if (isAdded) {
                if (!response.hotelDetailData?.hotelImages.isNullOrEmpty() && activity != null) {
                    // Saving the first image URL lets setBookingData show the hotel image before
                    // the next detail response arrives.
                    Preferences.prefs?.saveValue("stanford_court_hotel_img_url", response.hotelDetailData?.hotelImages?.get(0)?.fullImageUrl)
                    Utilities.setImageByGlide(activity, response.hotelDetailData?.hotelImages?.get(0)?.fullImageUrl
                            ?: "", requireView().findViewById(R.id.imgHotelImage))
                }

                requireView().findViewById<OKBottomMenu>(R.id.bottomSheet).arePromotionsVisible(!response.hotelDetailData?.hotelPromotions.isNullOrEmpty())
            }
        })

        // Only a "401" from the other calls leads to a new session, and only when an auth token is
        // stored; every other error is ignored here.
        viewModel.apiError.observe(this, Observer {
            if (it != null) {
                if (it == "401") {
                    if (!authToken.isNullOrEmpty())
                        createSession(authToken)
                }
            }
        })

        // A 401 on session creation shows the new-device dialog and clears the auth token, so
        // onResume stops trying to create sessions. Any other error clears preferences through
        // DashboardActivity.
        viewModel.createSessionApiError.observe(this, Observer {
            if (it != null) {
                if (it == "401") {
                    Log.e("aviii", "aviii")
                    Dialogs.showDialogForNewDeviceLoginError(activity)
                    Preferences.prefs?.saveValue("stanford_court_auth_token", "")
                } else {
                    (activity as DashboardActivity).clearPreferences()
                }
            }
        })

        viewModel.isLoading().observe(this, Observer {
            if (it == true) {
                Utilities.showLoader(activity)
            } else {
                Utilities.hideLoader()
            }
        })
    }

    /**
     * Runs on each return to the screen. It always hides the loader, reloads both tokens and the
     * wifi text, and talks to the server only when online.
     */
    override fun onResume() {
        super.onResume()

        Utilities.hideLoader()

        authToken = Preferences.prefs?.getString("stanford_court_auth_token", "")
        sdkToken = Preferences.prefs?.getString("stanford_court_sdk_token", "")
        mWifiInfo = Preferences.prefs?.getString("wifi_info", "")

        if (Utilities.isOnline(activity)) {
            // The SDK token takes priority. The auth token is used only when no SDK token is
            // saved, and createSession's guard then limits it to one request at a time.
            if (!sdkToken.isNullOrEmpty()) {
                Log.d("authentication_call", "onResume")
                authenticate(sdkToken)
                // Loads the cached booking at once, so the requests button works before the SDK
                // answers.
                sessionResponse = GetBooking.instance.booking
            } else {
                if (!authToken.isNullOrEmpty()) {
                    createSession(authToken)
                }
            }
        }
    }

    private fun createSession(token: String?) {
        // Constants.IS_CREATE_SESSION_ALREADY_HIT is global, so a request already in flight from
        // another screen instance also blocks this one. The session observer clears the flag on
        // success.
        if (!Constants.IS_CREATE_SESSION_ALREADY_HIT) {
            viewModel.createSession(activity, token)
            Constants.IS_CREATE_SESSION_ALREADY_HIT = true
        }
    }

    /**
     * Copies the cached booking into fields, header texts and preferences. It uses requireView, so
     * it is called only where a view exists: in onViewCreated, and in sessionResponse after its
     * isAdded check.
     */
    private fun setBookingData() {
        val response = GetBooking.instance.booking
        booking = response

        mCountryId = response?.data?.hotel?.countryId

        mHotelId = response?.data?.hotel?.id
        mVideoUrl = response?.data?.hotel?.lockVendorModel?.videoUrl ?: ""
        mLockVendor = response?.data?.hotel?.lockVendorModel?.lockVendor?.title ?: ""
        mOkcSelectedRoomNumber = response?.data?.hotelRoom?.title.toString()

        // A blank phrase leaves the previous tag and the layout's message text in place.
        if (!response?.data?.hotel?.lockVendorModel?.keyScreenPhrase.toString().isBlank())
            mKeyAnimationTag = response?.data?.hotel?.lockVendorModel?.keyScreenPhrase

        if (!response?.data?.hotel?.lockVendorModel?.stayScreenPhrase.toString().isBlank())
            requireView().findViewById<TextView>(R.id.txtOpenBtnMsg)?.text = response?.data?.hotel?.lockVendorModel?.stayScreenPhrase

        requireView().findViewById<TextView>(R.id.txtRoomNumber)?.text = mOkcSelectedRoomNumber

        hotelPhone = response?.data?.hotel?.phone

        mParentId = response?.data?.parentSessionId

        Preferences.prefs?.saveValue("stanford_court_guest_id", response?.data?.guestId)
        Preferences.prefs?.saveValue("stanford_court_BOOKED_hotel_id", response?.data?.hotel?.id)
        Preferences.prefs?.saveValue("stanford_court_BOOKED_hotel_country_id", mCountryId)
        Preferences.prefs?.saveValue("stanford_court_hotel_phone", hotelPhone)
        Preferences.prefs?.saveValue("stanford_court_hotel_name", response?.data?.hotel?.name)
        Preferences.prefs?.saveValue("stanford_court_review_url", response?.data?.hotel?.reviewUrl)

        val timeZone = response?.data?.hotel?.timezone

        // Date and time are formatted in the hotel's timezone; without a timezone the date text is
        // cleared. The time text starts with ", " so it reads after the date.
        requireView().findViewById<TextView>(R.id.txtCheckOutDate)?.text = if (timeZone == null) null else Utilities.covertStringCountryToStringTime(response?.data?.checkOut
                ?: "", "dd MMM yyyy", timeZone)

        requireView().findViewById<TextView>(R.id.txtCheckOutTime)?.text = ", ${if (timeZone == null) null else Utilities.covertStringCountryToStringTime(response?.data?.checkOut
                ?: "", "hh:mm a", timeZone)}"

        // Offline with no cached booking, generic strings stand in for the vendor phrases.
        if (booking == null && !Utilities.isOnline(activity)) {
            mKeyAnimationTag = activity?.resources?.getString(R.string.hold_your_phone)
            requireView().findViewById<TextView>(R.id.txtOpenBtnMsg)?.text = activity?.resources?.getString(R.string.open_btn_msg)
        }

        mobileKeyStatus = response?.data?.mobileKeyStatusId ?: 0
        Log.e("KEY_STATUES keyctive", mobileKeyStatus.toString() + "")
        Utilities.setImageByGlide(activity, Preferences.prefs?.getString("stanford_court_hotel_img_url", ""), requireView().findViewById(R.id.imgHotelImage))

        val limit = (response?.data?.hotelRoom?.guestsLimit ?: 1) - 1

        // Posts the guest limit minus one as a String event; for example guestsLimit 3 posts "2".
        EventBus.getDefault().post(limit.toString())

        Preferences.prefs?.saveValue("stanford_court_expire_dilog_visible", false)
    }

    private fun recordKeyFetch(callback: String, message: String) {
        Sentry.captureMessage("$callback : $message")
    }

    /**
     * The booking is stored globally and locally before the isAdded check, so an answer that
     * arrives after leaving the screen is still kept.
     */
    override fun sessionResponse(response: SessionResponse?) {
        Log.d("openkey_manager", "sessionResponse ${response ?: "null"}")
        recordKeyFetch("sessionResponse", "Is success : ${response?.success} ")
        sessionResponse = response
        GetBooking.instance.booking = response

        Utilities.saveBookingToLocal(response)

        // A screen that was left before the answer came has no view to show it on.
        if (!isAdded) return
        setBookingData()
        // Subscribes to the hotel's announcement interest; for example hotel id 12 gives
        // "hotel_12_newannouncement". sessionFailure drops the same interest on a 401.
        PushNotifications.addDeviceInterest("hotel_${response?.data?.hotelId}_newannouncement")

        mobileKeyStatus = response?.data?.mobileKeyStatusId ?: 0
        // A status below 3 restarts the creating-key animation, clears both have-key flags and
        // collapses the sheet, so keyStatus below will initialize the SDK again.
        if (mobileKeyStatus < 3) {
            startKeyAnimation()
            Preferences.prefs?.saveValue("stanford_court_device_have_key", false)
            Preferences.prefs?.saveValue("reserved_device_key", false)
            bottomSheetCollapsed()
        }

        // booking was just set from this same response by setBookingData, so both name parts come
        // from it. trim drops the joining space when one part is missing.
        Preferences.prefs?.saveValue("stanford_court_guest_name", "${response?.data?.guest?.firstName ?: ""} ${booking?.data?.guest?.lastName ?: ""}".trim())

        Preferences.prefs?.saveValue("stanford_court_guest_email", response?.data?.guest?.email)

        // keyStatus decides whether to initialize the SDK; the hotel detail is requested in every
        // case and lands in the hotelDetailresponse observer.
        keyStatus()
        viewModel.getHotelDetail(response?.data?.hotel?.countryId, response?.data?.hotel?.id)
    }

    override fun initializationSuccess() {
        Log.d("openkey_manager", "initializationSuccess")
        recordKeyFetch("initializationSuccess", "initializationSuccess")
        // Requests the key as soon as initialization succeeds.
        OpenKeyManager.getInstance().getKey(this)
    }

    override fun sessionFailure(errorDescription: String?, errorCode: String?) {
        Log.d("openkey_manager", "sessionFailure : Error Description -> $errorDescription, Error Code -> $errorCode")
        recordKeyFetch("sessionFailure", "$errorDescription, Error Code -> $errorCode")

        // Clearing the animation also shows the key-error dialog when the have-key flag is false.
        clearKeyAnimation()
        // A "404" clears preferences; a "401" leaves the hotel's announcement interest and starts
        // a new session with the stored auth token. Any other code only clears the animation.
        if (errorCode == "404") {
            (activity as DashboardActivity).clearPreferences()
        } else if (errorCode == "401") {
            PushNotifications.removeDeviceInterest("hotel_${booking?.data?.hotelId}_newannouncement")
            if (!authToken.isNullOrEmpty())
                createSession(authToken)
        }
    }

    override fun stopScan(isLockOpened: Boolean, description: String?) {
        Log.d("openkey_manager", "stopScan : $description $isLockOpened")
        Sentry.captureMessage("Stop Scan Description : $description")
        // The overlay is changed on the UI thread. stopScanningAnimation also removes the pending
        // timeout, so the timeout never fires after stopScan.
        activity?.runOnUiThread {
            stopScanningAnimation(isLockOpened)
        }
        // Only a failed opening gets the unable-to-open dialog; a timeout hides the overlay
        // without it.
        if (!isLockOpened) {
            Dialogs.showAlertDialogForCheckInError(activity, activity?.resources?.getString(R.string.unable_to_open_lock)) { }
        }
    }

    /**
     * haveKey : true if a key is available on the device, else false
     */
    override fun isKeyAvailable(haveKey: Boolean, description: String) {
        Log.d("openkey_manager", "isKeyAvailable $haveKey $description")
        recordKeyFetch("isKeyAvailable", "$haveKey $description")
        // Three outcomes: a key now present, a key that was present before but is gone now, and no
        // key at all.
        activity?.runOnUiThread {
            if (haveKey) {
                Preferences.prefs?.saveValue("stanford_court_device_have_key", haveKey)
                Preferences.prefs?.saveValue("reserved_device_key", haveKey)

                // Marking the cached booking as status 3 and saving it means the next
                // onViewCreated, with the flag set, skips the animation.
                booking = GetBooking.instance.booking
                booking?.data?.mobileKeyStatusId = 3
                Utilities.saveBookingToLocal(booking)

                // For the OKC vendor the animation is left running here.
                if (mLockVendor?.toUpperCase() != "OKC") clearKeyAnimation()

            } else if (Preferences.prefs?.getBoolean("stanford_court_device_have_key", false) == true) {
                (activity as DashboardActivity).clearPreferences(true)
            } else {
                if (isAdded)
                    keyErrorOrNetworkFailDialog(false,
                            activity?.resources?.getString(R.string.error),
                            activity?.resources?.getString(R.string.key_error_msg),
                            activity?.resources?.getString(R.string.call_front_desk), hotelPhone
                            ?: "", false)

                (activity as DashboardActivity).clearPreferences(false)
            }
        }
    }

    /**
     * Only logged and reported here; the key list is not used.
     */
    override fun getOKCandOkModuleMobileKeysResponse(activeKeys: ArrayList<String>?, isSuccess: Boolean?) {
        Log.d("openkey_manager", "getOKCandOkModuleMobileKeysResponse")
        Sentry.captureMessage("getOKCandOkModuleMobileKeysResponse")
    }

    override fun fetchDrkSubModules(list: ArrayList<String>?) {
        Log.d("openkey_manager", "fetchDrkSubModules")
        Sentry.captureMessage("fetchDrkSubModules")
    }

    /**
     * Clears preferences first, and then shows a dialog only while attached. The description "403"
     * gets the single-button main-guest message with no phone number; anything else gets the
     * call-front-desk dialog with the hotel phone.
     */
    override fun initializationFailure(errorDescription: String) {
        Log.d("openkey_manager", "initializationFailure $errorDescription")
        Sentry.captureMessage("initializationFailure $errorDescription")
        recordKeyFetch("initializationFailure", errorDescription)

        clearKeyAnimation()
        dashboardActivity.clearPreferences(false)
        if (isAdded) {
            if (errorDescription == "403")
                keyErrorOrNetworkFailDialog(true,
                        activity?.resources?.getString(R.string.alert),
                        activity?.resources?.getString(R.string.main_guest_no_key_msg),
                        activity?.resources?.getString(R.string.ok), "", true)
            else
                keyErrorOrNetworkFailDialog(false,
                        activity?.resources?.getString(R.string.error),
                        activity?.resources?.getString(R.string.key_error_msg),
                        activity?.resources?.getString(R.string.call_front_desk), hotelPhone
                        ?: "", false)
        }
    }

    /**
     * An issued status with no key on the device animates and initializes; an issued status with a
     * key already held just clears the animation. Any other status initializes without starting
     * the animation here; sessionResponse has already started it for status below 3.
     */
    private fun keyStatus() {
        if (mobileKeyStatus == 3) {
            if (Preferences.prefs?.getBoolean("stanford_court_device_have_key", false) == false) {
                startKeyAnimation()
                OpenKeyManager.getInstance().initialize(this)
            } else clearKeyAnimation()
        } else OpenKeyManager.getInstance().initialize(this)
    }

    /**
     * Shows the creating-key layout and its message, then starts a repeating top-key animation
     * once layout gives the key images their positions.
     */
    private fun startKeyAnimation() {
        // Side menu locked while the key is being created. clearKeyAnimation unlocks it.
        parentActivity()?.lockUnlockSideMenu(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)

        requireView().findViewById<TextView>(R.id.txtCustomKeyMsg)?.text = activity?.resources?.getString(R.string.creating_you_key)
        requireView().findViewById<View>(R.id.layoutCreatingKey)?.visibility = View.VISIBLE

        val rootView = activity?.window?.decorView?.rootView

        // The key images have no final x and y until layout completes. The listener reads them on
        // the first layout after this call and removes itself, so the animation is built only
        // once.
        rootView?.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // The screen may have been left before the layout it waits for.
                if (view == null) return rootView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                val x = requireView().findViewById<ElevationImageView>(R.id.imgTopKey)?.x
                        ?: 0F
                val y = requireView().findViewById<ElevationImageView>(R.id.imgTopKey)?.y ?: 0F

                val x1 = requireView().findViewById<ElevationImageView>(R.id.imgBottomKey)?.x
                        ?: 0F
                val y1 = requireView().findViewById<ElevationImageView>(R.id.imgBottomKey)?.y ?: 0F
                rootView.viewTreeObserver.removeOnGlobalLayoutListener(this)

                // Each cycle lasts 1000 ms and restarts forever: a fade-in joined with a drop from
                // the top key down to the bottom key.
                val alphaAnimation = AlphaAnimation(0F, 1.2F)
                alphaAnimation.interpolator = DecelerateInterpolator()
                alphaAnimation.duration = 1000
                alphaAnimation.repeatCount = Animation.INFINITE
                alphaAnimation.repeatMode = Animation.RESTART

                // The drop distance is the vertical gap between the two images; for example, a top
                // key at y 100 and a bottom key at y 400 moves 300 px each cycle.
                val transAnimation = TranslateAnimation(0F, 0F, 0F, y1 - y)
                transAnimation.duration = 1000
                transAnimation.repeatCount = Animation.INFINITE
                transAnimation.repeatMode = Animation.RESTART
                transAnimation.interpolator = AccelerateDecelerateInterpolator()

                // false means each child keeps its own interpolator, decelerate for alpha and
                // accelerate-decelerate for the move.
                val animationSet = AnimationSet(false)
                animationSet.addAnimation(alphaAnimation)
                animationSet.addAnimation(transAnimation)
                requireView().findViewById<ElevationImageView>(R.id.imgTopKey)?.animation = animationSet
            }
        })
        // After 60000 ms the message becomes the key-delay text, but only if the fragment is still
        // visible then; clearKeyAnimation does not cancel this.
        changeMsgOnDelayInGettingKey()
    }

    private fun changeMsgOnDelayInGettingKey() {
        Handler().postDelayed({
            if (isVisible) {
                requireView().findViewById<TextView>(R.id.txtCustomKeyMsg)?.text = activity?.resources?.getString(R.string.key_delay)
            }


        }, 60000L)
    }

    /**
     * Works only while attached. It rebuilds the side menu, stops the key animation, hides the
     * creating layout, recolours the sheet text, unlocks the menu and sets "customKeyScreen".
     */
    private fun clearKeyAnimation() {
        if (isAdded) {
            activity?.runOnUiThread {
                parentActivity()?.addRemoveSideMenuItem()
            }

            Log.e("bookings", booking?.data?.mobileKeyStatusId.toString())
            requireView().findViewById<ElevationImageView>(R.id.imgTopKey).clearAnimation()
            requireView().findViewById<View>(R.id.layoutCreatingKey).visibility = View.GONE
            requireView().bottomSheet.setTextViewColor()

            parentActivity()?.lockUnlockSideMenu(DrawerLayout.LOCK_MODE_UNLOCKED)
            Preferences.prefs?.saveValue("customKeyScreen", true)

            // A flag explicitly false after clearing means no key was found, so the error dialog
            // follows. A null Preferences.prefs skips it.
            if (Preferences.prefs?.getBoolean("stanford_court_device_have_key", false) == false) {
                keyErrorOrNetworkFailDialog(false,
                        activity?.resources?.getString(R.string.error),
                        activity?.resources?.getString(R.string.key_error_msg),
                        activity?.resources?.getString(R.string.call_front_desk), hotelPhone
                        ?: "", false)
            }
        }
    }

    /**
     * Wires the navigation bar, the sheet, the open button and the toolbar icons. It uses
     * requireView, so it runs from onViewCreated after the view exists.
     */
    private fun initEventListeners() {
        initializeBottomNavigationEventListeners()

        requireView().bottomSheet?.apply {
            onBottomSheetClicked {
                bottomSheetCollapsed()
            }

            onViewBillListener {
                viewBill()
            }

            onHotelInfoListener {
                val mFragment = activity?.supportFragmentManager?.findFragmentById(com.miviza.sutton.R.id.container)
                if (mFragment !is HotelDetailFragment) {
                    val hotelDetailFragment = HotelDetailFragment()
                    val bundle = Bundle()
                    bundle.putBoolean("from_keyactives", true)
                    hotelDetailFragment.arguments = bundle
                    attachFragment(hotelDetailFragment, true)
                }
            }

            onWifiListener {
                if (mWifiInfo?.isEmpty() == true || mWifiInfo == null)
                    mWifiInfo = resources?.getString(R.string.wifi_not_msg)

                val pattern: Pattern = Pattern.compile("^((https?|ftp)://|(www|ftp)\\.)?[a-z0-9-]+(\\.[a-z0-9-]+)+([/?].*)?$")
                val matcher = pattern.matcher(mWifiInfo)

                if (matcher.find()) {
                    val webviewFragment = WebView()
                    val bundle = Bundle()
                    bundle.putBoolean("is_back_webview", true)
                    bundle.putString("url", mWifiInfo)
                    webviewFragment.arguments = bundle
                    attachFragment(webviewFragment, true)
                } else {
                    val responseFragment = ResponseStatusFragment()
                    val bundle = Bundle()
                    bundle.putString("stanford_court_error_title", resources?.getString(R.string.wifi_access))
                    bundle.putString("stanford_court_error_msg", mWifiInfo)
                    responseFragment.arguments = bundle
                    attachFragment(responseFragment, true)
                }
            }

            onPromotionClicked {
                val promotionsFragment = PromotionsFragment()
                val bundle = Bundle()
                bundle.putInt("Country_Promotion", mCountryId ?: 0)
                bundle.putInt("hotel_id", mHotelId ?: 0)
                promotionsFragment.arguments = bundle
                attachFragment(promotionsFragment, true)
            }

            onCheckoutListener(ShowCheckoutStatusAction(this))
        }

        // Reset here after onViewCreated has already read the value, so the same notification is
        // not handled again when the view is rebuilt.
        Constants.NOTIFICATION_TYPE = "0"
        bottomSheetCollapsed()

        requireView().findViewById<RelativeLayout>(R.id.constraintRoot)?.setOnClickListener {
            bottomSheetCollapsed()
        }

        // For SALTO and MIWA locks the location settings prompt comes first. The scan starts only
        // when Bluetooth is on, a key is flagged and coarse location is already granted. With no
        // key flagged, an alert is shown; with Bluetooth off, enabling is requested with code
        // 9001. A null adapter does nothing past the location prompt.
        requireView().findViewById<OKIcon2>(R.id.imgOpenBtn)?.setOnClickListener {

            when (mLockVendor?.toUpperCase()) {
                "SALTO" -> Utilities.enableSystemLocationSettingDialog(activity)
                "MIWA" -> Utilities.enableSystemLocationSettingDialog(activity)
            }
            mBluetoothAdapter?.apply {
                if (this.isEnabled) {
                    if (Preferences.prefs?.getBoolean("stanford_court_device_have_key", false) == true) {
                        if (context == null || ContextCompat.checkSelfPermission(context!!, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                            activity?.let { ActivityCompat.requestPermissions(it, arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION), 0) }
                        else
                            startScanningAnimation()
                    } else {
                        Dialogs.showDialogForError(activity, true,
                                activity?.resources?.getString(R.string.alert),
                                activity?.resources?.getString(R.string.key_not_found),
                                activity?.resources?.getString(R.string.ok), "", false, true, null)
                    }
                } else
                    startActivityForResult(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 9001)
            }
        }

        requireView().findViewById<TextView>(R.id.webviewAppbarTitle)?.setOnClickListener {
            bottomSheetCollapsed()
            gotoWebViewForUrl("")
        }

        requireView().findViewById<ImageView>(R.id.imgMenuIcon)?.setOnClickListener {
            parentActivity()?.openCloseSideMenu()
        }

        requireView().findViewById<ImageView>(R.id.imgBackIcon)?.setOnClickListener {
            goBack()
        }
    }

    /**
     * Needs both the stored last name and the stored id. Without them the check-in screen opens at
     * once; with them the bill request opens its experience URL in a headed web view, or falls
     * back to check-in on failure. The loader is hidden on every path.
     */
    private fun viewBill() {
        val lastName = Preferences.prefs?.getString("myCheckLastName", null)
        val id = Preferences.prefs?.getString("myCheckId", null)
        Utilities.showLoader(activity)

        if (lastName.isNullOrBlank() || id.isNullOrBlank()) {
            Utilities.hideLoader()
            attachFragment(MobileCheckInFragment(true), true)
            return
        }

        viewModel.viewBill(lastName, id, {
            val webViewFragment = WebView(ClearDeviceHandler(this))
            Utilities.hideLoader()
            val bundle = Bundle()
            bundle.putString("url", it.experienceUrl)
            bundle.putBoolean("is_back_webview", true)
            bundle.putBoolean("is_header_webview", true)
            bundle.putString("header_webview_txt", "VIEW BILL")
            webViewFragment.arguments = bundle
            addFragment(webViewFragment, true)
        }, {
            Utilities.hideLoader()
            attachFragment(MobileCheckInFragment(true), true)
        })
    }

    /**
     * Sets the navigation bar's listeners; expression body returning the bar itself.
     */
    private fun initializeBottomNavigationEventListeners() = requireView().findViewById<OKBottomNavigation>(R.id.bottomNavigation).apply {

        // Offline, the key animation stops and an alert is shown. A session with a positive parent
        // id gets an error screen instead of the share screen; for example mParentId 5 blocks
        // sharing, while 0 or null opens ShareKeyFragment.
        shareKey?.setOnClickListener {
            if (!Utilities.isOnline(activity)) {
                requireView().findViewById<ElevationImageView>(R.id.imgTopKey)?.clearAnimation()

                Dialogs.showDialogForError(activity, true,
                        activity?.resources?.getString(R.string.alert),
                        activity?.resources?.getString(R.string.no_internet),
                        activity?.resources?.getString(R.string.ok),
                        "", false, true, null)

                return@setOnClickListener
            }
            if ((mParentId ?: 0) > 0) {
                val error = ResponseStatusFragment()
                val errArg = Bundle()
                errArg.putString("stanford_court_error_title", activity?.resources?.getString(R.string.share_key_menu))
                errArg.putInt("stanford_court_parent_session_id", mParentId ?: 0)
                errArg.putInt("stanford_court_session_id", booking?.data?.id ?: 0)
                errArg.putString("stanford_court_error_msg", activity?.resources?.getString(R.string.share_key_error))

                error.arguments = errArg
                attachFragment(error, true)
            } else
                navigateToShareKey()
        }

        // Same link-or-text rule as the sheet's wifi listener, but it also collapses the sheet
        // first and asks for a headed web view.
        wifi?.setOnClickListener {
            bottomSheetCollapsed()
            if (mWifiInfo?.isEmpty() == true || mWifiInfo == null)
                mWifiInfo = activity?.resources?.getString(R.string.wifi_not_msg)

            val pattern: Pattern = Pattern.compile("^((https?|ftp)://|(www|ftp)\\.)?[a-z0-9-]+(\\.[a-z0-9-]+)+([/?].*)?$")
            val matcher = pattern.matcher(mWifiInfo)

            if (matcher.find()) {
                val webviewFragment = WebView()
                val bundle = Bundle()
                bundle.putBoolean("is_back_webview", true)
                bundle.putBoolean("is_header_webview", true)
                bundle.putString("url", mWifiInfo)
                webviewFragment.arguments = bundle
                attachFragment(webviewFragment, true)
            } else {
                val responseFragment = ResponseStatusFragment()
                val bundle = Bundle()
                bundle.putString("stanford_court_error_title", activity?.resources?.getString(R.string.wifi_access))
                bundle.putString("stanford_court_error_msg", mWifiInfo)
                responseFragment.arguments = bundle
                attachFragment(responseFragment, true)
            }

        }

        // Toggles the sheet: collapsed expands, and any other state (including a null behaviour)
        // collapses.
        more?.setOnClickListener {
            if (mBottomSheetBehavior != null && mBottomSheetBehavior?.state == BottomSheetBehavior.STATE_COLLAPSED)
                bottomSheetExpand()
            else
                bottomSheetCollapsed()
        }

        chat?.setOnClickListener {
        }

        frontdesk?.setOnClickListener {
            Utilities.callToNumber(activity, hotelPhone)
        }

        // Needs a session; the requests screen gets it with the view model from
        // RequestServicesFactory.
        requests?.setOnClickListener {
            if (sessionResponse == null) {
                return@setOnClickListener
            }

            val requestsFragment = RequestsFragment(sessionResponse!!, RequestServicesFactory.getViewModel())

            addFragment(requestsFragment, true)
        }
    }

    /**
     * Builds the same country and hotel bundle as the sheet's promotion listener, with 0 for
     * missing ids.
     */
    private fun goToPromotion() {
        val promotionsFragment = PromotionsFragment()
        val bundle = Bundle()
        bundle.putInt("Country_Promotion", mCountryId ?: 0)
        bundle.putInt("hotel_id", mHotelId ?: 0)
        promotionsFragment.arguments = bundle
        attachFragment(promotionsFragment, true)
    }

    private fun gotoWebViewForUrl(url: String) {
        val webviewFragment = WebView()
        val bundle = Bundle()
        bundle.putBoolean("is_back_webview", true)
        bundle.putBoolean("is_header_webview", true)
        bundle.putString("url", url)
        webviewFragment.arguments = bundle
        addFragment(webviewFragment, true)
    }

    /**
     * The sheet starts hidden. Whenever it settles collapsed, the peek height is set to 0, so a
     * collapsed sheet shows nothing, and bottomSheetCollapsed restores the open button and removes
     * the fade.
     */
    private fun setBottomSheetAndCallBackBottomSheetBehaviour() {
        mBottomSheetBehavior = BottomSheetBehavior.from(requireView().bottomSheet)
        mBottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
        mBottomSheetBehavior?.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {

            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState == BottomSheetBehavior.STATE_COLLAPSED && isAdded) {
                    mBottomSheetBehavior?.peekHeight = 0
                    bottomSheetCollapsed()
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {

            }
        })
    }

    /**
     * While expanded, the open button cannot be clicked and the faded backdrop covers the screen;
     * bottomSheetCollapsed undoes both.
     */
    private fun bottomSheetExpand() {
        requireView().findViewById<OKIcon2>(R.id.imgOpenBtn)?.isClickable = false
        requireView().findViewById<View>(R.id.viewFaded)?.visibility = View.VISIBLE
        isTouchable = false
        mBottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
    }

    private fun bottomSheetCollapsed() {
        mBottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
        requireView().findViewById<OKIcon2>(R.id.imgOpenBtn)?.isClickable = true
        requireView().findViewById<View>(R.id.viewFaded)?.visibility = View.GONE
        isTouchable = true
    }

    /**
     * Locks the side menu, shows the reveal overlay, then either arms the timeout and scans, or
     * for OKC while offline closes the overlay at once.
     */
    private fun startScanningAnimation() {
        parentActivity()?.lockUnlockSideMenu(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        isScanning = true

        reveal()

        if (mHandler == null)
            mHandler = Handler()

        // For "OKC", no scan or timeout is started while offline, and the overlay goes at once.
        if (mLockVendor?.toUpperCase() == "OKC" && !Utilities.isOnline(activity)) {
            Dialogs.showDialogForError(activity, true, "Alert",
                    activity?.resources?.getString(R.string.no_internet),
                    activity?.resources?.getString(R.string.ok),
                    "", false, true, null)
            hideScan(false)
            stopScanningAnimation(false)
            return
        }

        // Timeout first, then the scan. If stopScan never arrives within SCANNING_TIME, runnable
        // calls stopScanningAnimation(false), which hides the overlay without a dialog.
        mHandler?.postDelayed(runnable, SCANNING_TIME.toLong())
        OpenKeyManager.getInstance().startScanning(this, mOkcSelectedRoomNumber)
    }

    /**
     * true shows the success layout for 2 s. false hides the overlay at once. A screen left during
     * the scan (its timeout or stopScan comes later) has no overlay to change.
     */
    private fun stopScanningAnimation(isLockOpened: Boolean) {
        if (!isAdded) return
        Sentry.captureMessage("Is Door Opened After scanning stopped : $isLockOpened")
        Log.e("StopScacing", "called $isLockOpened")
        // On failure the overlay hides at once. On success it vibrates, shows the success layout
        // and hides it after 2 s. The timeout is removed last, in either case.
        unReveal(isLockOpened)
        isScanning = false
        mHandler?.removeCallbacks(runnable)
    }

    /**
     * Offline, or when the activity is gone or finishing, every caller's message is replaced by
     * the no-internet text under the given title; otherwise all arguments pass through. The top
     * key animation is cleared right away, outside the UI-thread block.
     */
    private fun keyErrorOrNetworkFailDialog(noKeyErrorDialog: Boolean?, title: String?, errMsg: String?, btnTitle: String?, hotelPhone: String, isSingleBtnDialog: Boolean?) {
        activity?.runOnUiThread {
            if (!Utilities.isOnline(activity) || activity == null || activity!!.isFinishing) {
                Dialogs.showDialogForError(activity, true, title,
                        activity?.resources?.getString(R.string.no_internet),
                        activity?.resources?.getString(R.string.ok), "", true, true, null)
            } else
                Dialogs.showDialogForError(activity, noKeyErrorDialog, title, errMsg, btnTitle, hotelPhone, false, isSingleBtnDialog, null)
        }
        requireView().findViewById<ElevationImageView>(R.id.imgTopKey)?.clearAnimation()
    }

    /**
     * Resets the overlay to a white background with the touch-the-lock text. It tints the pulsator
     * with the hotel colour when one exists, then opens the overlay as a circle from its
     * bottom-right corner.
     */
    private fun reveal() {
        if (activity != null)
            requireView().findViewById<View>(R.id.reveal)?.findViewById<View>(R.id.backgroundView)?.setBackgroundColor(ContextCompat.getColor(activity!!, R.color.colorWhite))

        requireView().findViewById<View>(R.id.reveal)?.findViewById<TextView>(R.id.txt_tap_phone)?.text = resources.getString(R.string.touch_the_lock)
        requireView().findViewById<View>(R.id.reveal)?.findViewById<TextView>(R.id.txt_tap_phone)?.setTextColor(resources.getColor(R.color.colorBlack))

        context?.getSuttonColor(Preferences.prefs?.getString("hotel_id", ""))?.let {
            requireView().findViewById<View>(R.id.reveal)?.findViewById<RippleBackground>(R.id.pulsator)?.setColor(it)
        }
        requireView().findViewById<View>(R.id.reveal)?.findViewById<RippleBackground>(R.id.pulsator)?.startRippleAnimation()
        requireView().findViewById<View>(R.id.reveal)?.findViewById<RelativeLayout>(R.id.screenLayout)?.visibility = View.VISIBLE
        val cx = requireView().findViewById<View>(R.id.reveal)!!.right
        val cy = requireView().findViewById<View>(R.id.reveal)!!.bottom

        // The end radius is the diagonal, so the circle covers the whole view; for example a 1080
        // x 1920 view gives hypot = 2202 after truncation.
        val finalRadius = Math.hypot(requireView().findViewById<View>(R.id.reveal)!!.width.toDouble(), requireView().findViewById<View>(R.id.reveal)!!.height.toDouble()).toInt()
        val anim = ViewAnimationUtils.createCircularReveal(requireView().findViewById<View>(R.id.reveal), cx, cy, 0f, finalRadius.toFloat())
        requireView().findViewById<View>(R.id.reveal)!!.visibility = View.VISIBLE
        anim.start()
    }

    /**
     * On success, showSucessLayout swaps in the check layout and hideSucessLayout restores it 2 s
     * later; on failure the restore runs immediately.
     */
    private fun unReveal(isLockOpened: Boolean) {
        if (isLockOpened) {
            Utilities.vibrate(activity)
            showSucessLayout()
            hideSucessLayout()
        } else
            hideSucessLayout(false)
    }

    /**
     * Stops the separate rippleBackgroundscan ripple. With false this is all it does; with true it
     * also vibrates and shows and then hides the success layout.
     */
    private fun hideScan(isLockOpened: Boolean) {
        Sentry.captureMessage("Is Door Openend : $isLockOpened")
        if (isAdded) {
            requireView().findViewById<com.skyfishjy.library.RippleBackground>(R.id.rippleBackgroundscan)?.stopRippleAnimation()
            if (isLockOpened) {
                Utilities.vibrate(activity)
                showSucessLayout()
                hideSucessLayout()
            }
        }
    }

    /**
     * Switches the overlay to its success state: open-lock text in white, the hotel's check
     * background when one exists, and the success image. The pulsator and the touch layout are
     * hidden.
     */
    private fun showSucessLayout() {
        Sentry.captureMessage("Show Success Layout")

        requireView().findViewById<View>(R.id.reveal)?.findViewById<TextView>(R.id.txt_tap_phone)?.text = activity?.resources?.getString(R.string.open_lock_msg)
        if (context != null)
            requireView().findViewById<View>(R.id.reveal)?.findViewById<TextView>(R.id.txt_tap_phone)?.setTextColor(ContextCompat.getColor(context!!, R.color.colorWhite))

        if (context != null) {
            val sCheckDrawable = context!!.getSuttonCheckBackground(Preferences.prefs?.getString("hotel_id", ""))
            if (sCheckDrawable != null)
                requireView().findViewById<View>(R.id.reveal)?.findViewById<View>(R.id.backgroundView)?.background = sCheckDrawable
        }

        requireView().findViewById<View>(R.id.reveal)?.findViewById<ImageView>(R.id.btnSuccess)?.visibility = View.VISIBLE

        requireView().findViewById<View>(R.id.reveal)?.findViewById<RippleBackground>(R.id.pulsator)?.visibility = View.GONE
        requireView().findViewById<View>(R.id.reveal)?.findViewById<RelativeLayout>(R.id.screenLayout)?.visibility = View.GONE
    }

    /**
     * method returns the overlay to its waiting state: it closes the reveal, restores
     * mKeyAnimationTag in white, hides the success image and shows the pulsator again.
     */
    private fun hideSucessLayout(delay: Boolean = true) {
        Sentry.captureMessage("Hide Success layout (wait : $delay)")
        val method = fun() {
            hideReveal()
            requireView().findViewById<View>(R.id.reveal)?.findViewById<TextView>(R.id.txt_tap_phone)?.text = mKeyAnimationTag
            activity?.let {
                requireView().findViewById<View>(R.id.reveal)?.findViewById<TextView>(R.id.txt_tap_phone)?.setTextColor(ContextCompat.getColor(it, R.color.colorWhite))
            }
            requireView().findViewById<View>(R.id.reveal)?.findViewById<ImageView>(R.id.btnSuccess)?.visibility = View.GONE

            requireView().findViewById<View>(R.id.reveal)?.findViewById<RippleBackground>(R.id.pulsator)?.visibility = View.VISIBLE
        }

        if (delay) {
            // Used only as a 2000 ms delay; the one-second ticks are ignored.
            object : CountDownTimer(2000L, 1000) {
                override fun onTick(millisUntilFinished: Long) {}
                override fun onFinish() {
                    // The screen may have been left while the success showed.
                    if (isAdded) method()
                }
            }.start()
        } else {
            method()
        }
    }

    /**
     * Hides the touch layout, stops the pulsator, and shrinks the overlay from max(width, height)
     * to 0 at the bottom-right corner. For example a 1080 x 1920 view starts at radius 1920.
     */
    private fun hideReveal() {
        requireView().findViewById<View>(R.id.reveal)?.findViewById<RelativeLayout>(R.id.screenLayout)?.visibility = View.GONE
        requireView().findViewById<View>(R.id.reveal)?.findViewById<RippleBackground>(R.id.pulsator)?.stopRippleAnimation()
        val cx = requireView().findViewById<View>(R.id.reveal)!!.right
        val cy = requireView().findViewById<View>(R.id.reveal)!!.bottom

        val initialRadius = Math.max(requireView().findViewById<View>(R.id.reveal)!!.width, requireView().findViewById<View>(R.id.reveal)!!.height)
        val anim = ViewAnimationUtils.createCircularReveal(requireView().findViewById<View>(R.id.reveal), cx, cy, initialRadius.toFloat(), 0f)
        anim.addListener(object : Animator.AnimatorListener {
            // The view is hidden only when the shrink finishes, so the animation stays visible
            // until then.
            override fun onAnimationEnd(animation: Animator) {
                requireView().findViewById<View>(R.id.reveal).visibility = View.GONE
            }

            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
        anim.start()
    }
}
