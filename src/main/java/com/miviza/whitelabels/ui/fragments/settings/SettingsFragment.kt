/*
 * Runs the settings screen, where a guest can edit their name and email and turn the pattern lock
 * on or off. onResume reads the stored session values into fields and, when an auth token exists,
 * setGuestName fills the form from the booking singleton or from preferences. A tap on the update
 * button goes from onClick to updateGuestName, which validates the form and hands a request to the
 * view model. The observer set up in onCreate reacts to the reply by writing the edited values
 * back to preferences and the booking, so it depends on the token, guest id and booking that
 * onResume and setGuestName stored earlier.
 */
package com.miviza.whitelabels.ui.fragments.settings

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProviders
import com.miviza.sdk.api.response.session.SessionResponse
import com.miviza.sutton.getSuttonTextColor
import com.miviza.whitelabels.R
import com.miviza.whitelabels.data.modal.update_name.UpdateNameRequest
import com.miviza.whitelabels.help.Dialogs
import com.miviza.whitelabels.help.Preferences
import com.miviza.whitelabels.help.singleton.GetBooking
import com.miviza.whitelabels.help.utils.Constants
import com.miviza.whitelabels.help.utils.Utilities
import com.miviza.whitelabels.ui.activities.dashbaord.DashboardActivity
import com.miviza.whitelabels.ui.fragments.BaseFragment
import com.miviza.whitelabels.ui.pattern.SetPatternFragment
import com.qhutch.elevationimageview.ElevationImageView
import custom_views.OKAppbar
import custom_views.OKButton

class SettingsFragment : BaseFragment(), View.OnClickListener {
    private lateinit var viewModel: SettingsModel
    private var mAuthToken: String? = null
    /**
     * Nullable because it takes the result of a safe call on preferences; with no preferences
     * object it becomes null, and the checks that compare it to true or false then treat it as
     * neither.
     */
    private var haveKey: Boolean? = false
    /**
     * Set only by setGuestName, and later changed by the success observer when the device has a
     * key.
     */
    private var booking: SessionResponse? = null
    /**
     * Starts at 0 and is replaced in setGuestName, either from preferences or from the booking,
     * whose guestId may be null.
     */
    private var mGusetId: Int? = 0
    /**
     * Decides what the app bar icon does: go back when true, or open the side menu when false.
     */
    private var hasSdkToken: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Observers are attached here rather than in onViewCreated, so they are registered once
        // per fragment instance with the fragment as lifecycle owner.
        viewModel = ViewModelProviders.of(this).get(SettingsModel::class.java)
        attachObservers()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_settings, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setListeners()
    }


    override fun onResume() {
        super.onResume()
        // These values are read again on every resume, so changes made on other screens show up
        // when the user returns here.
        mAuthToken = Preferences.prefs?.getString("stanford_court_auth_token", "")
        haveKey = Preferences.prefs?.getBoolean("stanford_court_device_have_key", false)
        // True only when a non-empty SDK token is stored and the key flag is exactly false. For
        // example, a token with haveKey true gives false. With no preferences object, getString
        // yields null, so the result is also false.
        hasSdkToken = !Preferences.prefs?.getString(
            "stanford_court_sdk_token",
            ""
        ).isNullOrEmpty() && haveKey == false
        requireView().findViewById<OKAppbar>(R.id.settingsAppBar).setIcon(R.drawable.ic_back)
        // With no auth token, the guest form and update button are hidden and setGuestName is
        // skipped, so mGusetId and booking keep their earlier values.
        if (mAuthToken.isNullOrEmpty()) {
            requireView().findViewById<ConstraintLayout?>(R.id.layoutGuest)?.visibility =
                View.GONE
            requireView().findViewById<OKButton?>(R.id.btnUpdate)?.visibility = View.GONE
        } else {
            requireView().findViewById<ConstraintLayout?>(R.id.layoutGuest)?.visibility =
                View.VISIBLE
            requireView().findViewById<OKButton?>(R.id.btnUpdate)?.visibility = View.VISIBLE
            setGuestName()
        }
        // The switch reflects the stored lock flag and falls back to false when preferences are
        // unavailable.
        requireView().findViewById<SwitchCompat>(R.id.toggleBtnLock)?.apply {
            isChecked =
                Preferences.prefs?.getBoolean("is_pattern_enabled_stanford_court", false)
                    ?: false
        }
        if (Constants.PATTERN_SET == 1) {
            // A value of 1 is reset to 0 on each resume; any other value is left as it is.
            Constants.PATTERN_SET = 0
        }
    }

    private fun initViews() {

    }

    private fun setGuestName() {
        // Values already stored take priority; the booking only fills a name or email that is
        // empty in preferences, and that value is saved at the same time.
        booking = GetBooking.getInstance().getBooking()
        var guest_name =
            Preferences.prefs?.getString("stanford_court_guest_name", "")
        var guest_email =
            Preferences.prefs?.getString("stanford_court_guest_email", "")
        if (booking == null) {
            mGusetId =
                Preferences.prefs?.getInt("stanford_court_guest_id", 0)
        } else {
            mGusetId = booking?.data?.guestId
            // With first name "Ann" and a null last name, the template gives "Ann ", which trim
            // turns into "Ann"; with both null the result is an empty string.
            val name =
                "${booking?.data?.guest?.firstName ?: ""} ${booking?.data?.guest?.lastName ?: ""}".trim()
            val email = booking?.data?.guest?.email?.trim()
            if (guest_name.isNullOrEmpty()) {
                guest_name = name
                Preferences.prefs?.saveValue("stanford_court_guest_name", name)
            }
            if (guest_email.isNullOrEmpty()) {
                guest_email = email
                Preferences.prefs?.saveValue("stanford_court_guest_email", email)
            }
        }
        requireView().findViewById<EditText?>(R.id.edtGuestName)?.setText(guest_name)
        requireView().findViewById<EditText?>(R.id.edtEmail)?.setText(guest_email)
        if ("sutton".contains("sutton")) {
            context?.let {
                Utilities.editColorHandles(
                    requireView().findViewById<EditText>(R.id.edtEmail),
                    it.getSuttonTextColor(Preferences.prefs?.getString("hotel_id", ""))
                )
            }
        }
        if ("sutton".contains("sutton")) {
            context?.let {
                requireView().findViewById<EditText?>(R.id.edtEmail)?.let { editText ->
                    Utilities.setCursorDrawableColor(
                        editText,
                        it.getSuttonTextColor(Preferences.prefs?.getString("hotel_id", "")!!)
                    )
                }
                requireView().findViewById<EditText?>(R.id.edtGuestName)?.let { editText ->
                    Utilities.setCursorDrawableColor(
                        editText,
                        it.getSuttonTextColor(Preferences.prefs?.getString("hotel_id", "")!!)
                    )
                }
            }
        }
    }

    private fun setListeners() {
        requireView().findViewById<SwitchCompat>(R.id.toggleBtnLock)?.setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.constraintRoot)
            ?.setOnClickListener(this)
        requireView().findViewById<OKButton?>(R.id.btnUpdate)?.setOnClickListener(this)
        requireView().findViewById<TextView?>(R.id.txtLockType)?.setOnClickListener(this)
        requireView().findViewById<ElevationImageView?>(R.id.imgLockIcon)
            ?.setOnClickListener(this)
        // Unchecking the switch clears the stored lock flag, recovery code and pattern hash.
        // Checking it saves nothing here, because onClick opens the pattern setup screen instead.
        requireView().findViewById<SwitchCompat>(R.id.toggleBtnLock)?.setOnCheckedChangeListener { _, isChecked ->
            if (!isChecked) {
                Preferences.prefs?.saveValue("is_pattern_enabled_stanford_court", false)
                Preferences.prefs?.saveValue("recovery_code_stanford_court", "")
                Preferences.prefs?.clearValue("pattern_sha_stanford_court")
            }
        }
        // Without an SDK token, the host activity is cast to DashboardActivity, so this screen
        // must then be hosted by that activity.
        requireView().findViewById<OKAppbar>(R.id.settingsAppBar).onIconClick {
            if (hasSdkToken) {
                activity?.onBackPressed()
            } else {
                (activity as DashboardActivity).openCloseSideMenu()
            }
        }

    }

    private fun attachObservers() {
        viewModel.updateGuestNameResponse.observe(this, {
            it?.let { status ->
                Log.e("share list success :: ", status.success.toString() + "")
                // Saves what the user typed, not values from the response, so preferences match
                // the form after a successful update.
                Preferences.prefs?.saveValue(
                    "stanford_court_guest_name",
                    requireView().findViewById<EditText?>(R.id.edtGuestName)?.text?.toString()?.trim().toString()
                )
                Preferences.prefs?.saveValue(
                    "stanford_court_guest_email",
                    requireView().findViewById<EditText?>(R.id.edtEmail)?.text?.toString()?.trim().toString()
                )
                // The cached booking gets the new email only when the device has a key; otherwise
                // only preferences change.
                if (haveKey == true) {
                    booking?.data?.guest?.email = requireView().findViewById<EditText?>(R.id.edtEmail)?.text?.toString()?.trim().toString()
                    GetBooking.getInstance().setBooking(booking)
                }
                Dialogs.showDialogForError(
                    activity,
                    true,
                    activity?.resources?.getString(R.string.success),
                    status.data?.message, activity?.resources?.getString(R.string.ok),
                    "",
                    false,
                    true,
                    null
                )
            }
        })

        viewModel.apiError.observe(this, {
            it?.let { error ->
                Log.e("Auth Error::", "$error")
            }
        })

        // A null loading value is treated like false and hides the loader.
        viewModel.isLoading().observe(this, {
            if (it == true) {
                Utilities.showLoader(activity)
            } else {
                Utilities.hideLoader()
            }
        })
    }

    override fun onClick(v: View?) {
        // Every registered click hides the keyboard first; the root layout has no branch below, so
        // tapping it only dismisses the keyboard.
        Utilities.hideKeyboard(activity)
        when (v?.id) {
            R.id.toggleBtnLock -> {
                // The click arrives after the switch has toggled, so only a switch that is now
                // checked opens pattern setup; unchecking is handled by the listener set in
                // setListeners.
                if (requireView().findViewById<SwitchCompat>(R.id.toggleBtnLock)?.isChecked == true) {
                    attachFragment(SetPatternFragment(), true)
                }
            }
            R.id.imgLockIcon, R.id.txtLockType -> {
                attachFragment(SetPatternFragment(), true)
            }
            R.id.btnUpdate -> {
                updateGuestName()
            }
        }
    }

    private fun updateGuestName() {
        var guest_name = requireView().findViewById<EditText?>(R.id.edtGuestName)?.text.toString().trim()
        var guest_email = requireView().findViewById<EditText?>(R.id.edtEmail)?.text.toString().trim()
        // Checks run in order: connectivity, then a non-empty name, then the email, which may be
        // left blank but must be valid if it is filled in. Only the first failing check shows a
        // dialog.
        if (!Utilities.isOnline(activity)) {
            Dialogs.showDialogForError(
                activity, true, activity?.resources?.getString(R.string.alert),
                activity?.resources?.getString(R.string.no_internet),
                activity?.resources?.getString(R.string.ok), "",
                isGoBack = false,
                isSingleBtn = true,
                dialogCallback = null
            )
        } else if (guest_name.isEmpty()) {
            Dialogs.showDialogForError(
                activity, true, activity?.resources?.getString(R.string.alert),
                activity?.resources?.getString(R.string.please_enter_guest_share_name),
                activity?.resources?.getString(R.string.ok),
                "",
                isGoBack = false,
                isSingleBtn = true,
                dialogCallback = null
            )
        } else if (guest_email.isNotEmpty() && !Utilities.isValidEmail(guest_email)) {
            Dialogs.showDialogForError(
                activity, true, activity?.resources?.getString(R.string.alert),
                activity?.resources?.getString(R.string.please_enter_valid_email),
                activity?.resources?.getString(R.string.ok),
                "",
                isGoBack = false,
                isSingleBtn = true,
                dialogCallback = null
            )
        } else {
            // First word becomes the first name, the remaining words the last name
            val nameArray = guest_name.split(" ")
            var last_name = ""
            // Example: "Ann Marie Lee" gives first name "Ann" and last name "Marie Lee". A single
            // word leaves last_name empty.
            guest_name = if (nameArray.size > 1) {
                var lastName = StringBuilder("")
                // Runs of spaces leave empty entries; "Ann  Lee" splits to "Ann", "", "Lee",
                // builds "  Lee", and the trim reduces it to "Lee".
                for (i in nameArray.indices) {
                    if (i != 0) {
                        lastName.append(" ").append(nameArray[i])
                    }
                }
                last_name = lastName.toString().trim()
                nameArray[0]
            } else {
                guest_name
            }
            val updateNameRequest = UpdateNameRequest(
                guest_name,
                last_name,
                guest_email
            )
            Log.e("mGusetId", "$mGusetId")
            // Uses the token read in onResume and the guest id set by setGuestName, so the request
            // relies on both having run for this view.
            viewModel.updateGuestName(
                activity,
                mAuthToken,
                mGusetId,
                updateNameRequest
            )
        }
    }

}
