/*
 * Screen that collects a phone number and country code, checks them locally, and asks the view
 * model for an auth code. Input arrives through onClick and the keyboard Done action, and both
 * lead to verifyCode, which builds mPhoneNumber and either shows an alert or calls getAuthCode.
 * The view model answers through three LiveData streams observed from onCreate. A response opens
 * GetMyKeyFragment with the number and temporary token, an API error shows an alert, and the
 * loading flag shows or hides a loader. mSelectedCountryCode is the state shared between the
 * country picker callback and the label that onResume refreshes.
 */
package com.miviza.whitelabels.ui.fragments.verification

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.ViewModelProviders
import com.miviza.whitelabels.R
import com.miviza.whitelabels.callbacks.CustomDialogCallBack
import com.miviza.whitelabels.countrycodepicker.CountryPicker
import com.miviza.whitelabels.countrycodepicker.data.Country
import com.miviza.whitelabels.countrycodepicker.listeners.CountryCallBack
import com.miviza.whitelabels.help.Dialogs
import com.miviza.whitelabels.help.MaskWatcher
import com.miviza.whitelabels.help.Preferences
import com.miviza.whitelabels.help.utils.Utilities
import com.miviza.whitelabels.ui.fragments.BaseFragment
import com.miviza.whitelabels.ui.fragments.get_my_key.GetMyKeyFragment
import custom_views.OKButton

class VerifyPhoneNumberFragment : BaseFragment(), View.OnClickListener, CustomDialogCallBack {

    /**
     * Full number, the country code followed by the stripped digits. verifyCode sets it before
     * validating, so it holds the last attempt even when that attempt is rejected, and it is what
     * GetMyKeyFragment receives.
     */
    private var mPhoneNumber: String? = null
    /**
     * Code shown in the country label. It starts at +1 and is replaced by the picker; it lives on
     * the fragment, not the view, so onResume can write it back after the view is recreated.
     */
    private var mSelectedCountryCode: String = "+1"

    private lateinit var viewModel: VerifyPhoneNumberModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // viewModel must be assigned before attachObservers runs. The fragment itself is the
        // lifecycle owner, so the observers are registered once per fragment instance rather than
        // once per view.
        viewModel = ViewModelProviders.of(this).get(VerifyPhoneNumberModel::class.java)
        attachObservers()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_verify_phone_number, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setListeners()
    }

    override fun onResume() {
        super.onResume()

        // Resets the announcement subscription flag and clears the stored guest name, email, id
        // and room list on every resume, so coming back to this screen starts without a guest
        // session.
        Preferences.prefs?.saveValue(
            "stanford_court_pusher_subscribed_announcement",
            false
        )
        Preferences.prefs?.clearValue("stanford_court_guest_name")
        Preferences.prefs?.clearValue("stanford_court_guest_email")
        Preferences.prefs?.clearValue("stanford_court_guest_id")
        (parentActivity())?.lockUnlockSideMenu(DrawerLayout.LOCK_MODE_UNLOCKED)

        activity?.let {
            Preferences.prefs?.clearArrayListKey("okc_room_list", it)
        }

        // Puts the chosen code back on the label, which would otherwise not show a code picked
        // before the view was recreated.
        requireView().findViewById<TextView>(R.id.txtCountryCode)?.text = mSelectedCountryCode

        // Treated as a top-level screen: the back button is hidden and the side menu button is
        // shown.
        requireView().findViewById<ImageView>(R.id.verifyNumberBackBtn).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.verifyNumberMenu).visibility = View.VISIBLE
    }

    private fun setListeners() {
        requireView().findViewById<ConstraintLayout>(R.id.constraintRoot)?.setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.verifyNumberMenu)?.setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.verifyNumberBackBtn)?.setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.txtCountryCodeLayout)
            ?.setOnClickListener(this)
        requireView().findViewById<OKButton>(R.id.btnGetVerifyCode)?.setOnClickListener(this)

        // Formats typing into the (###)-###-#### mask. verifyCode later strips the brackets and
        // dashes again.
        requireView().findViewById<EditText>(R.id.edtEnterPhoneNumber)
            ?.addTextChangedListener(MaskWatcher("(###)-###-####"))

        // Done on the keyboard runs the same checks as the button. Returning true consumes that
        // action, and any other action returns false so the default handling still applies.
        requireView().findViewById<EditText>(R.id.edtEnterPhoneNumber)?.setOnEditorActionListener { textView: TextView?, i: Int, keyEvent: KeyEvent? ->
            if (i == EditorInfo.IME_ACTION_DONE) {
                verifyCode()
                return@setOnEditorActionListener true
            }
            false
        }
    }

    override fun okButtonClickHandling() {
    }

    /**
     * Requests coarse location with request code 0 only when it isn't already granted. Nothing
     * happens if the fragment has no activity.
     */
    override fun posBtnClickHandling() {
        activity?.let {
            val hasCoarseLoc =
                ContextCompat.checkSelfPermission(
                    it,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                )
            if (hasCoarseLoc != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(
                    it, arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION),
                    0
                )
            }
        }
    }

    override fun onDestroyView() {
        Log.e("ondestroy", "verify_ondestroy")
        super.onDestroyView()
    }

    private fun getAuthCode(phoneNumber: String) {
        viewModel.getAuthCode(phoneNumber)
    }

    private fun attachObservers() {
        // On a non-null Status, passes the number and temporary token to GetMyKeyFragment and
        // attaches it with true. The token is null when the response has no data.
        viewModel.response.observe(this) {
            it?.let {
                Log.e("Auth SUccess::", "Welcome : ${it.success}")
                val fragment = GetMyKeyFragment()
                val bundle = Bundle()
                bundle.putString("stanford_court_phone_number", mPhoneNumber)
                bundle.putString("stanford_court_temp_token", it.data?.tempToken)
                fragment.arguments = bundle
                attachFragment(fragment, true)
            }
        }

        // Any non-null error text is shown in an alert with a single OK button.
        viewModel.getApiError().observe(this) {
            it?.let {
                Dialogs.showDialogForError(
                    getActivity(),
                    true,
                    getActivity()?.resources?.getString(R.string.alert),
                    it,
                    getActivity()?.resources?.getString(R.string.ok),
                    "",
                    false,
                    true,
                    null
                )

            }
        }

        // Null counts as false and hides the loader.
        viewModel.isLoading().observe(this) {
            if (it == true)
                Utilities.showLoader(getActivity())
            else
                Utilities.hideLoader()
        }
    }

    override fun onClick(v: View?) {
        // The keyboard is hidden and repeated taps are guarded before the click is dispatched by
        // view id.
        Utilities.hideKeyboard(getActivity())
        Utilities.stopMultiClick(v)
        when (v?.id) {
            com.miviza.sutton.R.id.verifyNumberMenu -> {
                (parentActivity())?.openCloseSideMenu()
            }
            com.miviza.sutton.R.id.verifyNumberBackBtn -> {
                goBack()
            }

            com.miviza.sutton.R.id.btnGetVerifyCode -> {
                verifyCode()
            }

            com.miviza.sutton.R.id.txtCountryCodeLayout -> {
                activity?.let {
                    CountryPicker.show(
                        it.supportFragmentManager,
                        object : CountryCallBack {
                            override fun onCountrySelected(country: Country?) {
                                // Stores + followed by the picked code and updates the label
                                // straight away, so verifyCode reads the new code from the label.
                                mSelectedCountryCode = "+" + country?.countryCode
                                requireView().findViewById<TextView>(R.id.txtCountryCode)?.text =
                                    mSelectedCountryCode
                            }
                        },
                        false
                    )
                }
            }

            else -> {

            }
        }
    }

    /**
     * Checks run in order and the first failure shows an alert: empty country code, no digits,
     * fewer than six digits, no network, and finally a number that differs from the one stored as
     * logged in. getAuthCode is reached only when the stored number is empty or matches exactly.
     */
    private fun verifyCode() {
        val lastLoggedPhoneNumber =
            Preferences.prefs?.getString("stanford_court_logged_in_phone", "")
        Utilities.hideKeyboard(getActivity())
        // Removes every character except letters, digits and spaces. For example, with +1 and
        // input (555)-123-4567 the digits are 5551234567 and mPhoneNumber becomes +15551234567.
        val pattern = "[^A-Za-z0-9 ]"
        val regex = pattern.toRegex()
        val countryCode =
            requireView().findViewById<TextView>(R.id.txtCountryCode)?.text.toString().trim()
        val editNumber = requireView().findViewById<EditText>(R.id.edtEnterPhoneNumber)?.text
        mPhoneNumber = countryCode + regex.replace(editNumber.toString().trim(), "")
        val phoneDigits = regex.replace(editNumber.toString().trim(), "")
        if (countryCode.isEmpty()) {
            Dialogs.showDialogForError(
                getActivity(),
                true,
                getActivity()?.resources?.getString(R.string.alert),
                getActivity()?.resources?.getString(R.string.choose_country_code),
                getActivity()?.resources?.getString(R.string.ok),
                "",
                false,
                true,
                null
            )
        } else if (phoneDigits.isEmpty()) {
            Dialogs.showDialogForError(
                getActivity(),
                true,
                getActivity()?.resources?.getString(R.string.alert),
                getActivity()?.resources?.getString(R.string.please_enter_mobile_number),
                getActivity()?.resources?.getString(R.string.ok),
                "",
                false,
                true,
                null
            )
        } else if (phoneDigits.length < 6) {
            // Digits are counted after stripping, so input (555)-1 leaves 5551, only four digits,
            // and this alert is shown.
            Dialogs.showDialogForError(
                getActivity(),
                true,
                getActivity()?.resources?.getString(R.string.alert),
                getActivity()?.resources?.getString(R.string.please_enter_valid_mobile_number),
                getActivity()?.resources?.getString(R.string.ok),
                "",
                false,
                true,
                null
            )
        } else if (!Utilities.isOnline(getActivity())) {
            Dialogs.showDialogForError(
                getActivity(),
                true,
                getActivity()?.resources?.getString(R.string.alert),
                getActivity()?.resources?.getString(R.string.no_internet),
                getActivity()?.resources?.getString(R.string.ok),
                "",
                false,
                true,
                null
            )
        } else if ((null != lastLoggedPhoneNumber && lastLoggedPhoneNumber.isEmpty()) || mPhoneNumber.equals(
                lastLoggedPhoneNumber
            )
        ) {
            // The comparison uses the full number including the country code, so the same digits
            // under a different code count as a different number.
            getAuthCode(mPhoneNumber ?: "")
        } else {
            Dialogs.showDialogForError(
                getActivity(),
                true,
                getActivity()?.resources?.getString(R.string.alert),
                getActivity()?.resources?.getString(R.string.already_setup),
                getActivity()?.resources?.getString(R.string.ok),
                "",
                false,
                true,
                null
            )
        }
    }
}
