/*
 * Shows the screen a guest sees once a stay has ended. It clears stored booking data and tokens,
 * drops the hotel's announcement push interest, and lets the guest rate the stay with one of three
 * faces plus an optional comment. Face taps go through setStates, which keeps one face checked,
 * stores its rating in mFaceSeleted and reveals the comment card. The submit button then sends the
 * trimmed text and rating through ExpireModel, whose LiveData drives the loader and a thank-you
 * dialog. The work in onViewCreated must come before onResume, because onResume wipes the shared
 * booking.
 */
package com.miviza.whitelabels.ui.fragments.expired

import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProviders

import com.google.android.material.card.MaterialCardView
import com.miviza.sdk.api.response.session.SessionResponse
import com.miviza.sutton.getSuttonLogo
import com.miviza.whitelabels.R
import com.miviza.whitelabels.callbacks.CustomDialogCallBack
import com.miviza.whitelabels.data.modal.ExpireFeedbackRequest
import com.miviza.whitelabels.help.Dialogs
import com.miviza.whitelabels.help.Preferences
import com.miviza.whitelabels.help.singleton.GetBooking
import com.miviza.whitelabels.help.utils.Utilities
import com.miviza.whitelabels.ui.fragments.BaseFragment
import com.miviza.whitelabels.ui.fragments.WebView
import com.pusher.pushnotifications.PushNotifications

import custom_views.OKExpireScreenButton
import custom_views.OKImageView
import custom_views.OKToggleButton

import com.miviza.sutton.R as SuttonR

/**
 * Acts as its own click listener for every control, and as the callback for the thank-you dialog.
 */
class ExpireScreenFragment : BaseFragment(), View.OnClickListener, CustomDialogCallBack {

    private lateinit var viewModel: ExpireModel
    /**
     * -1 means no face picked; setStates stores 0, 1 or 2 for sad, neutral or happy, and
     * shareFeedback sends the value as a string.
     */
    private var mFaceSeleted: Int? = -1
    private var booking: SessionResponse? = null
    private var isForCall: Boolean? = false
    private var authToken: String? = null
    private var lastLoggedInNumber: String? = null
    private var mReviewUrl: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Observers are attached here with the fragment as lifecycle owner, so each fragment
        // instance registers them once and they outlive any one view.
        viewModel = ViewModelProviders.of(this).get(ExpireModel::class.java)
        attachObservers()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_expire_screen, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<OKImageView>(R.id.imgExpireIcon).setImageDrawable(context?.getSuttonLogo( Preferences.prefs?.getString("hotel_id", "")))
        // Has to run before onResume, since it reads the hotel id from GetBooking and
        // clearBookingAndTokens in onResume sets that booking to null.
        unsubcribeAnnouncementNotification()
        authToken = Preferences.prefs?.getString("stanford_court_auth_token", "")
        lastLoggedInNumber = Preferences.prefs?.getString("stanford_court_logged_in_phone", "")
        isForCall = arguments?.getBoolean("stanford_court_is_for_call")
        mReviewUrl = arguments?.getString("stanford_court_is_REVIEW_URL")
        // Copied here while the singleton still holds it; onResume clears it afterwards.
        booking = GetBooking.getInstance().booking
        setListeners()
        // Starts with the comment title and card hidden and submit disabled, until a face is
        // tapped.
        showHideView(null)
        // One-shot timer running 1000 ms with a 900 ms interval, so onFinish fires about one
        // second after the view is created.
        object : CountDownTimer(1000, 900) {
            override fun onTick(millisUntilFinished: Long) {
                //Callback after every 900 millisecond.
            }

            override fun onFinish() {
                // A screen left within the second (Skip) has no view to show it on.
                if (!isAdded) return
                // Show the submit button once the timer ends, still disabled until a face is picked.
                requireView().findViewById<OKExpireScreenButton>(R.id.btnWriteSubmitReview).visibility = View.VISIBLE
                requireView().findViewById<OKExpireScreenButton>(R.id.btnWriteSubmitReview).isEnabled = mFaceSeleted != -1
            }
        }.start()
    }

    override fun onResume() {
        super.onResume()
        parentActivity()?.lockUnlockSideMenu(1)
        Log.e("expire onResume", "called")
        // Set to true on every resume; onClick resets it to false on any tap.
        Preferences.prefs?.saveValue("stanford_court_expire_dilog_visible", true)
        // Runs on each resume, so the booking, key flag, SDK token and pattern setting are cleared
        // again even when coming back from another screen.
        clearBookingAndTokens()
    }

    private fun setListeners() {
        requireView().findViewById<OKToggleButton?>(R.id.imgSadFace)?.setOnClickListener(this)
        requireView().findViewById<ConstraintLayout?>(R.id.constraintRoot)?.setOnClickListener(this)
        requireView().findViewById<OKToggleButton?>(R.id.imgNutralFace)?.setOnClickListener(this)
        requireView().findViewById<OKToggleButton?>(R.id.imgHappyFace)?.setOnClickListener(this)
        requireView().findViewById<TextView?>(R.id.txtSkip)?.setOnClickListener(this)
        requireView().findViewById<OKExpireScreenButton?>(R.id.btnWriteSubmitReview)?.setOnClickListener(this)
    }

    private fun attachObservers() {
        // Only a non-null response opens the dialog, and passing this routes its OK to
        // okButtonClickHandling.
        viewModel.feedbackResponse.observe(this, {
            if (it != null) {
                Dialogs.showAlertDialogForFeedbackResponce(activity, activity?.resources?.getString(R.string.success), activity?.resources?.getString(R.string.thanks_for_stay), activity?.resources?.getString(R.string.ok), Preferences.prefs?.getString("reserved_hotel_id", null), this)
            }
        })

        // API errors are only logged, and the screen stays as it is.
        viewModel.getApiError().observe(this, { strResponse ->
            Log.e("feedbacksucess", "eerror $strResponse")
        })

        // A null value counts as not loading and hides the loader.
        viewModel.isLoading().observe(this, { isLoading ->
            if (isLoading == true) {
                Utilities.showLoader(activity)
            } else {
                Utilities.hideLoader()
            }
        })
    }

    override fun onStop() {
        Log.e("call", "stop")
        super.onStop()
    }

    override fun onDestroyView() {
        Log.e("call", "destroyview")
        super.onDestroyView()
    }

    override fun onClick(v: View?) {
        // Every tap, including background and face taps, clears the visibility flag.
        Preferences.prefs?.saveValue("stanford_court_expire_dilog_visible", false)
        when (v?.id) {
            // Tapping the background dismisses the keyboard opened by the comment field.
            SuttonR.id.constraintRoot -> {
                Utilities.hideKeyboard(activity)
            }

            SuttonR.id.imgSadFace, SuttonR.id.imgNutralFace, SuttonR.id.imgHappyFace -> {
                setStates(v?.id)
            }

            SuttonR.id.btnWriteSubmitReview -> {
                // When offline, an error dialog is shown and nothing is sent; the chosen face and
                // typed text remain, so the guest can retry.
                if (!Utilities.isOnline(activity)) {
                    Dialogs.showDialogForError(activity, true, activity?.resources?.getString(R.string.alert), activity?.resources?.getString(R.string.no_internet), activity?.resources?.getString(R.string.ok), "", false, true, null)
                    return
                }
                Preferences.prefs?.saveValue("stanford_court_expire_dilog_visible", false)
                activity?.runOnUiThread { parentActivity()?.addRemoveSideMenuItem() }
                requireView().findViewById<OKToggleButton>(R.id.imgHappyFace).isChecked
                shareFeedback()
            }
            SuttonR.id.txtSkip -> {
                gotoHomeScreen(true)
            }
        }
    }

    private fun shareFeedback() {
        // A missing field or text gives an empty string, and surrounding spaces are trimmed, e.g.
        // "  great  " becomes "great".
        val input = requireView().findViewById<EditText>(R.id.edtFeedback)?.text?.toString()?.trim()
        viewModel.shareFeedback(activity, authToken, ExpireFeedbackRequest(input
                ?: "", mFaceSeleted.toString()))
    }

    private fun setStates(pos: Int?) {
        // Each face is checked only if its id equals the tapped one, so exactly one stays checked;
        // tapping neutral unchecks sad and happy.
        requireView().findViewById<OKToggleButton>(R.id.imgSadFace).isChecked =
                pos == SuttonR.id.imgSadFace
        requireView().findViewById<OKToggleButton>(R.id.imgNutralFace).isChecked =
                pos == SuttonR.id.imgNutralFace
        requireView().findViewById<OKToggleButton>(R.id.imgHappyFace).isChecked =
                pos == SuttonR.id.imgHappyFace
        // The rating is read back from the checked states in sad, neutral, happy order; after a
        // neutral tap it is 1, sent as "1".
        mFaceSeleted = when {
            requireView().findViewById<OKToggleButton>(R.id.imgSadFace).isChecked -> {
                0
            }

            requireView().findViewById<OKToggleButton>(R.id.imgNutralFace).isChecked -> {
                1
            }

            requireView().findViewById<OKToggleButton>(R.id.imgHappyFace).isChecked -> {
                2
            }

            else -> -1
        }
        // The argument here is never null, so showHideView always takes its else branch: submit is
        // enabled and the comment card is shown, whichever face was tapped.
        showHideView(!requireView().findViewById<OKToggleButton>(R.id.imgHappyFace).isChecked)
    }

    private fun showHideView(isVisible: Boolean?) {
        // Only the initial call from onViewCreated passes null.
        when (isVisible) {
            null -> {
                requireView().findViewById<TextView>(R.id.txtLeaveCommentReviewTitle).visibility = View.GONE
                requireView().findViewById<MaterialCardView?>(R.id.expireScreenInputFieldLayout)?.visibility = View.GONE
                disabled()
            }
            else -> {
                enabled()
                requireView().findViewById<TextView>(R.id.txtLeaveCommentReviewTitle).visibility = View.VISIBLE
                requireView().findViewById<MaterialCardView?>(R.id.expireScreenInputFieldLayout)?.visibility = View.VISIBLE
                // Sets the button label to submit and left-aligns the comment title.
                submit()
            }
        }
    }

    private fun submit() {
        requireView().findViewById<OKExpireScreenButton>(R.id.btnWriteSubmitReview).text = (activity?.resources?.getString(R.string.submit))
        requireView().findViewById<MaterialCardView?>(R.id.expireScreenInputFieldLayout)?.visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.txtLeaveCommentReviewTitle)?.text = (activity?.resources?.getString(R.string.leave_comment))
        requireView().findViewById<TextView>(R.id.txtLeaveCommentReviewTitle)?.gravity = Gravity.START
    }

    /**
     * Sets the button label and title to the review texts and hides the comment card while keeping
     * its space in the layout.
     */
    private fun writeReview() {
        requireView().findViewById<OKExpireScreenButton>(R.id.btnWriteSubmitReview).text = (activity?.resources?.getString(R.string.write_review))
        requireView().findViewById<MaterialCardView?>(R.id.expireScreenInputFieldLayout)?.visibility = View.INVISIBLE
        requireView().findViewById<TextView>(R.id.txtLeaveCommentReviewTitle)?.text = (activity?.resources?.getString(R.string.tripadvisor))
    }

    private fun disabled() {
        // Sets both flags, so the button neither reacts to taps nor looks active.
        requireView().findViewById<OKExpireScreenButton>(R.id.btnWriteSubmitReview).isClickable = false
        requireView().findViewById<OKExpireScreenButton>(R.id.btnWriteSubmitReview).isEnabled = false
    }

    private fun enabled() {
        requireView().findViewById<OKExpireScreenButton>(R.id.btnWriteSubmitReview).isClickable = true
        requireView().findViewById<OKExpireScreenButton>(R.id.btnWriteSubmitReview).isEnabled = true
    }

    /**
     * Opens the given URL in a WebView fragment whose close callback restores the side menu items
     * and returns home, then flags the feedback origin and clears the stored review URL.
     */
    private fun navigateToWebView(url: String) {
        parentActivity()?.lockUnlockSideMenu(1)
        val webViewFragment = WebView {
            activity?.runOnUiThread { parentActivity()?.addRemoveSideMenuItem() }
            gotoHomeScreen(true)
        }
        val bundle = Bundle().apply {
            putString("url", url)
            putBoolean("is_back_webview", true)
            putBoolean("is_header_webview", false)
        }
        webViewFragment.arguments = bundle
        attachFragment(webViewFragment, true)
        Preferences.prefs?.saveValue("stanford_court_is_from_feedback", true)
        Preferences.prefs?.clearValue("stanford_court_review_url")
    }

    override fun okButtonClickHandling() {
        // OK on the thank-you dialog goes home with false, while Skip passes true.
        gotoHomeScreen(false)
    }

    override fun posBtnClickHandling() {
    }

    private fun clearBookingAndTokens() {
        // Removes the stored booking, key flag and SDK token, turns off the pattern setting and
        // empties the singleton, so later screens find no active stay.
        Preferences.prefs?.clearValue("stanford_court_booking")
        Preferences.prefs?.clearValue("stanford_court_device_have_key")
        Preferences.prefs?.clearValue("stanford_court_sdk_token")
        Preferences.prefs?.saveValue("is_pattern_enabled_stanford_court", false)
        GetBooking.getInstance().booking = null
    }

    private fun unsubcribeAnnouncementNotification() {
        Preferences.prefs?.saveValue("stanford_court_pusher_subscribed_announcement", false)
        val booking = GetBooking.getInstance().booking
        // The interest name is built from the hotel id, e.g. hotel 42 gives
        // "hotel_42_newannouncement"; with no booking the template yields
        // "hotel_null_newannouncement".
        PushNotifications.removeDeviceInterest("hotel_${booking?.data?.hotelId}_newannouncement")
        Log.e("expire Dialog", "${booking?.data?.hotelId}")
    }
}
