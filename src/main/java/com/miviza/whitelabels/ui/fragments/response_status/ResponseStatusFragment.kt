/*
 * Shows a title and message passed in the arguments, unless the title equals the share-key menu
 * string. In that case it fetches the shared-guest list and builds the message from the first
 * guest's name. The optional check-out button starts a manual check-out through
 * ResponseStatusModel. A non-null result clears the stored SDK token, marks the booking as not
 * found and asks DashboardActivity to clear preferences. Observers are attached in onCreate with
 * the fragment as lifecycle owner, so each fragment instance registers them once. Both view models
 * drive one shared loader.
 */
package com.miviza.whitelabels.ui.fragments.response_status

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.miviza.whitelabels.R
import com.miviza.whitelabels.data.modal.share_guest.ShareGuest
import com.miviza.whitelabels.help.Dialogs
import com.miviza.whitelabels.help.Preferences
import com.miviza.whitelabels.help.utils.Constants
import com.miviza.whitelabels.help.utils.Utilities
import com.miviza.whitelabels.data.modal.Status
import com.miviza.whitelabels.ui.activities.dashbaord.DashboardActivity
import com.miviza.whitelabels.ui.fragments.BaseFragment
import com.miviza.whitelabels.ui.fragments.share_key.ShareKeyModel
import custom_views.OKAppbar
import custom_views.OKExpireScreenButton
import custom_views.OKLogo

class ResponseStatusFragment : BaseFragment(), View.OnClickListener {

    /**
     * Both view models are created in onCreate before attachObservers reads them, so every later
     * use finds them initialised.
     */
    private lateinit var viewModel: ResponseStatusModel
    private lateinit var viewModelSharKey: ShareKeyModel
    var mTitle: String? = null
    var mMsg: String? = null
    var mSessionId: Int? = null
    var mParentSessionId: Int? = null
    var isBtnVisible: Boolean? = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(ResponseStatusModel::class.java)
        viewModelSharKey = ViewModelProviders.of(this).get(ShareKeyModel::class.java)
        attachObservers()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_response_status, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // getInt and getBoolean already return 0 and false for an absent key, so the elvis
        // defaults matter only when arguments is null. For the strings, the elvis also covers a
        // missing key.
        mParentSessionId = arguments?.getInt("stanford_court_parent_session_id") ?: 0
        mSessionId = arguments?.getInt("stanford_court_session_id") ?: 0
        mTitle = arguments?.getString("stanford_court_error_title") ?: ""
        mMsg = arguments?.getString("stanford_court_error_msg") ?: ""
        isBtnVisible = arguments?.getBoolean("stanford_court_is_btn_visible") ?: false
        // Only an explicit true shows the button. Otherwise it keeps the visibility set in the
        // layout.
        if (isBtnVisible == true) requireView().findViewById<OKExpireScreenButton>(R.id.btnCheckOut)?.visibility =
            View.VISIBLE

        // A null title falls through the elvis to false, and a null resource string never equals a
        // non-null title.
        val isShareMenu =
            mTitle?.equals(activity?.resources?.getString(R.string.share_key_menu)) ?: false

        if (isShareMenu) {
            requireView().findViewById<OKAppbar>(R.id.responseStatusAppBar)
                ?.text = activity?.resources?.getString(R.string.share_key_menu)
            requireView().findViewById<OKLogo>(R.id.imgLogo)
                ?.visibility = View.GONE
            // In this branch txtErrorMsg is left unset here and is filled later by the
            // shareGuestListResponse observer.
            getShareGuestList()
        } else {
            requireView().findViewById<TextView>(R.id.txtErrorMsg)
                ?.setText(mMsg)
        }
        // This runs in both branches, so in the share case it writes mTitle, which already equals
        // the menu string, over the text set just above.
        requireView().findViewById<OKAppbar>(R.id.responseStatusAppBar)
            ?.text = mTitle
        setListeners()
    }

    private fun setListeners() {
        //setup tool bar
        requireView().findViewById<OKAppbar>(R.id.responseStatusAppBar)?.onIconClick {
            activity?.onBackPressed()
        }
        requireView().findViewById<OKExpireScreenButton>(R.id.btnCheckOut)?.setOnClickListener(this)
    }

    /**
     * The side menu lock set here is undone in onPause, so it only applies while this
     * screen is in front.
     */
    override fun onResume() {
        super.onResume()
        (parentActivity())?.lockUnlockSideMenu(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
    }

    override fun onPause() {
        super.onPause()
        (parentActivity())?.lockUnlockSideMenu(DrawerLayout.LOCK_MODE_UNLOCKED)
    }

    override fun onClick(v: View?) {
        // The back icon is also handled through onIconClick in setListeners. Of the views in
        // setListeners, only btnCheckOut registers this fragment as its click listener.
        if (v?.id == com.miviza.sutton.R.id.imgBackIcon) {
            activity?.onBackPressed()
        } else if (v?.id == com.miviza.sutton.R.id.btnCheckOut) {
            checkOutEvent()
        }
    }

    private fun getShareGuestList() {
        viewModelSharKey.getShareGuestList(
            activity,
            Preferences.prefs?.getString("stanford_court_auth_token", "")
        )
    }

    private fun checkOutEvent() {
        // When offline, no request is sent and the loader is never shown, only the error dialog.
        if (!Utilities.isOnline(activity)) {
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
            return
        }
        viewModel.manualCheckOut(Preferences.prefs?.getString("stanford_court_auth_token", ""), activity)
    }

    private fun attachObservers() {

        // Only a non-null Status triggers the reset. The cast requires the host to be
        // DashboardActivity and throws ClassCastException under any other host.
        viewModel.checkOutResponse.observe(this, Observer { response: Status? ->
            if (response != null) {
                Constants.IS_MANUAL_CHECK_OUT = false
                Preferences.prefs?.saveValue("stanford_court_sdk_token", "")
                Preferences.prefs?.saveValue("stanford_court_booking_not_found", true)
                (activity as DashboardActivity).clearPreferences()
            }
        })


        viewModelSharKey.shareGuestListResponse.observe(this, Observer { response: ShareGuest? ->
            if (response != null) {
                Log.e("share list success :: ", response.success.toString() + "")
                // An empty list leaves the message blank. Otherwise only the first guest is used,
                // giving for example "<share_key_error> First Last.".
                if (response.data.size > 0) {
                    requireView().findViewById<TextView>(R.id.txtErrorMsg)?.let {
                        it.text = "${activity?.resources?.getString(R.string.share_key_error)} ${response.data[0].guest.firstName} ${response.data[0].guest.lastName}."
                    }
                }
            }
        })

        // Check-out errors are only logged. An unauthorised reply arrives here as the string
        // "401".
        viewModel.apiError.observe(this, Observer { error: String? ->
            if (error != null) {
                Log.e("Auth Error::", "$error")
            }
        })

        // Unlike check-out errors, share-list errors are shown to the user in a dialog.
        viewModelSharKey.apiError.observe(this, Observer { error: String? ->
            if (error != null) {
                Log.e("Auth Error::", "$error")
                Dialogs.showDialogForError(
                    activity,
                    true,
                    activity?.resources?.getString(R.string.alert),
                    error,
                    activity?.resources?.getString(R.string.ok),
                    "",
                    true,
                    true,
                    null
                )
            }
        })
        // Both view models toggle the same loader, so whichever finishes first hides it even while
        // the other request is still loading.
        viewModel.isLoading().observe(this, Observer { isLoading: Boolean? ->
            if (isLoading == true) Utilities.showLoader(activity) else Utilities.hideLoader()
        })
        viewModelSharKey.isLoading().observe(this, Observer { isLoading: Boolean? ->
            if (isLoading == true) Utilities.showLoader(activity) else Utilities.hideLoader()
        })
    }


    override fun onDestroyView() {
        super.onDestroyView()
        Log.e("onDestoryView", "Called")
        // commitAllowingStateLoss lets this removal go through even after the fragment manager has
        // saved its state.
        fragmentManager?.beginTransaction()?.remove(this)?.commitAllowingStateLoss()
    }
}
