/*
 * Runs the verification-code step of sign-in: a code typed by the user is checked locally, sent
 * with a temporary token through GetMyKeyModel, and the LiveData results drive the rest. A
 * successful verify response stores a prefixed auth token, registers a push interest and starts
 * one session request. Either the session response or the hotel detail response marks the device
 * as having a key, clears the back stack and shows KeyActiveFragment. A shared flag in Constants
 * keeps a second session request from starting until one of those two responses resets it.
 */
package com.miviza.whitelabels.ui.fragments.get_my_key

import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.miviza.whitelabels.R
import com.miviza.whitelabels.help.Dialogs
import com.miviza.whitelabels.help.Preferences
import com.miviza.whitelabels.help.singleton.GetHotelDetail
import com.miviza.whitelabels.help.utils.Constants
import com.miviza.whitelabels.help.utils.Utilities
import com.miviza.whitelabels.ui.fragments.BaseFragment
import com.miviza.whitelabels.ui.fragments.key_active.KeyActiveFragment
import com.pusher.pushnotifications.PushNotifications
import custom_views.OKButton

/****************
 *
 * This class is used for After getting verification code from server
 */
class GetMyKeyFragment: BaseFragment(), View.OnClickListener {
    /**
     * Created in onCreate, before any view exists, so the observers can be attached there.
     */
    private lateinit var viewModel: GetMyKeyModel
    private var mPhoneNumber: String? = ""
    /**
     * Filled from the fragment arguments in onViewCreated and appended to the typed code when
     * verifying; an absent argument leaves it empty.
     */
    private var mTempToken: String? = ""


    /**
     * Init view model and observers
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The observers are attached once here with the fragment itself as owner, so they receive
        // values while the fragment is started, not only while a view exists.
        viewModel = ViewModelProviders.of(this).get(GetMyKeyModel::class.java)
        attachObservers()
    }

    /**
     * Init view and set layout for fragment
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_get_my_key, container, false)
    }

/**
 * Get called after fragment initialization
 */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //Get data from bundle
        mPhoneNumber = arguments?.getString("stanford_court_phone_number") ?: ""
        mTempToken = arguments?.getString("stanford_court_temp_token") ?: ""


        // Set Listeners
        setListeners()
    }

    /**
     * Each time this screen resumes, any stored auth token and booked hotel id are wiped, so a
     * previous login does not carry over.
     */
    override fun onResume() {
        super.onResume()

        //Locked Navigation Drawer
        parentActivity()?.lockUnlockSideMenu(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)

        // Clear auth token
        Preferences.prefs?.saveValue("stanford_court_auth_token", "")

        // Reset Hotel id
        Preferences.prefs?.saveValue("stanford_court_BOOKED_hotel_id", 0)
    }

    /**
     * Set Listeners on layouts
     */
    private fun setListeners() {
        // The root view has no branch in onClick, so tapping it only runs the keyboard hiding at
        // the top of that method.
        requireView().findViewById<ConstraintLayout>(R.id.constraintRoot)?.setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.imgBackIcon)?.setOnClickListener(this)
        requireView().findViewById<OKButton>(R.id.btnGetMyKey)?.setOnClickListener(this)

        // The keyboard's Done action takes the same path as the button; returning true marks the
        // action as handled, while any other action is left to the default handling.
        requireView().findViewById<EditText>(R.id.edtEnterVerifyCode)?.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                getMyKey()
                true
            } else {
                false
            }
        }
    }

    /**
     * Verify code and get API calls
     */
    private fun verfiyCode(mVerifyCode: String) {
        val deviceName = Build.MANUFACTURER
        val osVersion = Build.VERSION.RELEASE
        // The server gets the code and the temporary token as one string, for example "12345678"
        // and "abc" become "12345678abc", followed by the OS release and the device manufacturer.
        viewModel.verifyCode(mVerifyCode + mTempToken, osVersion, deviceName)
    }

    /**
     * Create Sessions Api
     */
    private fun createSession(authToken: String) {
        // The flag is cleared only by the session and hotel detail observers, so repeated verify
        // responses before either arrives start a single session request.
        if (!Constants.IS_CREATE_SESSION_ALREADY_HIT) {
            Constants.IS_CREATE_SESSION_ALREADY_HIT = true
            viewModel.createSession(authToken)
        }
    }

    /**
     * Attach Observers
     */
    private fun attachObservers() {
        // Null values are ignored; a non-null verify result leads to storing the token and then to
        // createSession, in that order.
        viewModel.verifyCodeResponse.observe(this@GetMyKeyFragment, Observer { response ->
            if (response != null) {
                // Save Token
                val mToken = "Token " + response.data?.token
                // The stored value carries the "Token " prefix, and that same prefixed string is
                // what createSession receives.
                Preferences.prefs?.saveValue(
                    "stanford_court_auth_token",
                    mToken
                )
                // The interest name uses the raw token without the prefix, cut to its first 32
                // characters.
                PushNotifications.addDeviceInterest("guest-${response.data?.token?.substring(0,32)}")
                //Save Phone Number in shared pref's
                Preferences.prefs?.saveValue("stanford_court_logged_in_phone", mPhoneNumber)
                // Call Session API
                createSession(mToken)
            }
        })

        // After storing the SDK token and the key flag, the session flag is cleared so a later
        // verify can start a new session, then navigation moves to the key screen.
        viewModel.createSessionResponse.observe(this@GetMyKeyFragment, Observer { response ->

            if (response != null) {
                // Save Token
                val token = response.data?.token
                // Stored as returned; a null token from the response is passed on as null.
                Preferences.prefs?.saveValue("stanford_court_sdk_token", token)
                //save we have key on local
                Preferences.prefs?.saveValue("stanford_court_device_have_key", true)

                //Remove Already hit

                Constants.IS_CREATE_SESSION_ALREADY_HIT = false

                //Clear Back stack
                fragmentManager?.popBackStackImmediate("VerifyPhoneNumberFragment", 0)

                // Clear all fragment in backstack without animation
                Utilities.clearAllBackStack(activity)

                //Open key active fragments
                activity?.supportFragmentManager?.beginTransaction()?.replace(
                    com.miviza.sutton.R.id.container,
                    KeyActiveFragment(),
                    KeyActiveFragment::class.java.simpleName
                )?.commitAllowingStateLoss()

                // The side menu refresh is posted through the activity so it runs on the UI thread
                // after the fragment transaction is queued.
                activity?.runOnUiThread {
                    parentActivity()?.addRemoveSideMenuItem()
                }
            }
        })

        //hotel detail  response
        viewModel.hotelDetailresponse.observe(this@GetMyKeyFragment, Observer { response ->

            if (response != null) {
                Log.e(
                    "dashboard_acti",
                    "hotel_idfro_getkey:- " + response.hotelDetailData?.id
                )
                //Save we have key on local
                Preferences.prefs?.saveValue("stanford_court_device_have_key", true)


                //Remove Already hit

                Constants.IS_CREATE_SESSION_ALREADY_HIT = false


                // The response is kept in the shared singleton and also saved locally, so both
                // in-memory and persisted readers see the same hotel.
                GetHotelDetail.getInstance().hotelInfo = response

                Log.e(
                    "dashboard_acti",
                    "getKey_responce:- " + GetHotelDetail.getInstance().hotelInfo?.hotelDetailData?.id + ", " + response.hotelDetailData?.id
                )
                // The log call below reads the "hotel_id" preference right after this save, to
                // show what was stored.
                Utilities.saveHotelInfoToLocal(response)

                Log.e(
                    "dashboard_acti",
                    "hotel_key_getkey:- " + Preferences.prefs?.getString(
                        "hotel_id",
                        null
                    )
                )

                // Clear Backstack
                fragmentManager?.popBackStackImmediate("VerifyPhoneNumberFragment", 0)

                //Clear All Backstack
                Utilities.clearAllBackStack(activity)

                //Open key active fragments
                activity?.supportFragmentManager?.beginTransaction()?.replace(
                    com.miviza.sutton.R.id.container,
                    KeyActiveFragment(),
                    KeyActiveFragment::class.java.simpleName
                )?.commitAllowingStateLoss()

                activity?.runOnUiThread {
                    parentActivity()?.addRemoveSideMenuItem()
                }
            }
        })

        //Error Response Dialog
        viewModel.apiError.observe(this@GetMyKeyFragment, Observer { response ->
            if (response != null) {
                // The error value itself becomes the dialog message, under the alert title with a
                // single OK button.
                Dialogs.showDialogForError(
                    activity,
                    true,
                    activity?.resources?.getString(R.string.alert),
                    response,
                    activity?.resources?.getString(R.string.ok),
                    "",
                    false,
                    true,
                    null
                )
            }
        })

        //Observer to Show hide loader
        viewModel.isLoading().observe(this@GetMyKeyFragment,
            Observer<Boolean?> { value ->
                if (value == true) Utilities.showLoader(activity) else Utilities.hideLoader()
            })
    }

    /**
     * Click Listeners on views
     */
    override fun onClick(v: View?) {
        Utilities.hideKeyboard(activity)
        // Views are told apart by resource id; ids with no branch, such as the root layout, do
        // nothing beyond hiding the keyboard.
        when (v?.id) {
            com.miviza.sutton.R.id.btnGetMyKey -> {
                getMyKey()
            }

            com.miviza.sutton.R.id.imgBackIcon -> {
                goBack()
            }
        }
    }

    /**
     * Validate Code and get key api call
     */
    private fun getMyKey() {
        Utilities.hideKeyboard(activity)

        // The code is trimmed before checking, so surrounding spaces count neither toward
        // emptiness nor toward length.
        val mVerifyCode = requireView().findViewById<EditText>(R.id.edtEnterVerifyCode)?.text.toString()
                .trim()
        // Checks run in order and the first match wins: empty input, then fewer than 8 characters,
        // then no network, and only then the API call.
        when {
            mVerifyCode.isEmpty() -> {
                Dialogs.showDialogForError(
                    activity,
                    true,
                    activity?.resources?.getString(R.string.alert),
                    activity?.resources?.getString(R.string.please_enter_verification_code),
                    activity?.resources?.getString(R.string.ok),
                    "",
                    false,
                    true,
                    null
                )
            }

            // For example "1234" fails here, while "12345678" passes and goes on to the network
            // check.
            mVerifyCode.length < 8 -> {
                Dialogs.showDialogForError(
                    activity,
                    true,
                    activity?.resources?.getString(R.string.alert),
                    activity?.resources?.getString(R.string.please_enter_valid_verification_code),
                    activity?.resources?.getString(R.string.ok),
                    "",
                    false,
                    true,
                    null
                )
            }

            // The connectivity check comes after the format checks, so a malformed code shows its
            // own message even when offline.
            !Utilities.isOnline(activity) -> {
                Dialogs.showDialogForError(
                    activity,
                    true,
                    activity?.resources?.getString(R.string.alert),
                    activity?.resources?.getString(R.string.no_internet),
                    activity?.resources?.getString(R.string.ok),
                    "",
                    false,
                    true,
                    null
                )
            }

            else -> {
                // Only this branch reaches the server, and it does so with the trimmed code.
                verfiyCode(mVerifyCode)
            }
        }
    }

}
