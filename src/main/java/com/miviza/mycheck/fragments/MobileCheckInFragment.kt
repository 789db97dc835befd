/*
 * Collects a reservation id and last name, checks both are filled, and sends them through
 * MobileCheckInViewModel while a loader is shown. On success the two values are saved to
 * preferences and the returned experience URL opens in CheckInFragment. On failure the error text
 * is shown in a dialog. The two values are saved only once the call has succeeded.
 */
package com.miviza.mycheck.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import androidx.lifecycle.ViewModelProviders
import com.google.android.material.button.MaterialButton
import com.miviza.whitelabels.R
import com.miviza.whitelabels.help.Dialogs
import com.miviza.whitelabels.help.Preferences
import com.miviza.whitelabels.help.utils.Constants
import com.miviza.whitelabels.help.utils.Utilities
import com.miviza.whitelabels.ui.fragments.BaseFragment
import view_models.MobileCheckInViewModel

/**
 * Asks for the reservation id and last name, submits them, keeps them for the key screen's view
 * bill (myCheckId / myCheckLastName) and shows the returned page in CheckInFragment. isBack shows
 * the back icon when the screen is opened over another one.
 */
class MobileCheckInFragment(private val isBack: Boolean = false) : BaseFragment() {

    /**
     * Set in onCreate, which runs before onViewCreated can register submit as a click handler.
     */
    private lateinit var viewModel: MobileCheckInViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to this fragment, so the instance outlives configuration changes of the fragment.
        viewModel = ViewModelProviders.of(this).get(MobileCheckInViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_mobile_check_in, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<ImageView>(R.id.imgBackIcon).apply {
            // The back icon is hidden unless the fragment was built with isBack = true.
            visibility = if (isBack) View.VISIBLE else View.GONE
            setOnClickListener { goBack() }
        }
        view.findViewById<MaterialButton>(R.id.btnCheckInSubmit).setOnClickListener { submit() }
    }

    private fun submit() {
        Utilities.hideKeyboard(activity)
        // Both inputs are trimmed, so input made only of spaces counts as empty below.
        val id = requireView().findViewById<EditText>(R.id.edtReservationId).text.toString().trim()
        val lastName = requireView().findViewById<EditText>(R.id.edtLastName).text.toString().trim()
        // No request is sent while either field is empty; the user gets a prompt instead.
        if (id.isEmpty() || lastName.isEmpty()) {
            Dialogs.showDialogForError(activity, true, getString(R.string.alert), getString(R.string.enter_reservation_details),
                    getString(R.string.ok), "", false, true, null)
            return
        }
        // Both callbacks below hide this loader, so it clears whichever way the call ends.
        Utilities.showLoader(activity)
        viewModel.submit(id, lastName, { checkIn ->
            Utilities.hideLoader()
            // Saved only after a successful check-in, so a failed attempt leaves the values stored
            // earlier.
            Preferences.prefs?.saveValue(Constants.MY_CHECK_ID, id)
            Preferences.prefs?.saveValue(Constants.MY_CHECK_LAST_NAME, lastName)
            val checkInFragment = CheckInFragment()
            // CheckInFragment reads this "url" argument and loads it.
            checkInFragment.arguments = Bundle().apply { putString("url", checkIn.experienceUrl) }
            attachFragment(checkInFragment, true)
        }, { error ->
            Utilities.hideLoader()
            // The error text from the view model is shown as the dialog's message.
            Dialogs.showDialogForError(activity, true, getString(R.string.error), error, getString(R.string.ok), "", false, true, null)
        })
    }
}
