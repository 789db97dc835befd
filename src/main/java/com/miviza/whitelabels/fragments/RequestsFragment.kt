/*
 * Shows the guest-requests screen for the stay in `sessionResponse`, in one of three layouts: a
 * menu, a success page or a failure page. `onCreateView` picks the layout, and then
 * `onViewCreated` gets the view model, observes its loading and error state, and wires the
 * buttons. Only buttons present in the inflated layout get listeners. The buttons open the
 * new-request or existing-requests screens, call or message the hotel, or pop the back stack.
 */
package com.miviza.whitelabels.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProviders
import com.google.android.material.button.MaterialButton
import com.miviza.sdk.api.response.session.SessionResponse
import com.miviza.whitelabels.R
import com.miviza.whitelabels.contracts.RequestsViewModel
import com.miviza.whitelabels.data.RequestServicesFactory
import com.miviza.whitelabels.help.Dialogs
import com.miviza.whitelabels.help.utils.Utilities
import com.miviza.whitelabels.ui.fragments.BaseFragment
import custom_views.OKAppbar

/**
 * The defaults (the stay kept on the device, which the key screen passes too) let the system make
 * this screen again after the activity was recreated.
 */
class RequestsFragment(
    private val sessionResponse: SessionResponse? = Utilities.getBookingFromLocal(),
    private val requestsViewModel: RequestsViewModel = RequestServicesFactory.getViewModel(),
    private val isSuccess: Boolean? = null,
    private val _ticketNumber: String? = null
) : BaseFragment() {

    /**
     * Null until `onViewCreated`, so every use goes through a safe call.
     */
    private var viewModel: RequestsViewModel? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // A null `isSuccess` gives the menu, `true` the success page and `false` the failure page;
        // for example, `RequestsFragment(isSuccess = false)` inflates `layout_request_failure`.
        val layoutRes = if (isSuccess == null) {
            R.layout.fragment_requests
        } else {
            if (isSuccess) {
                R.layout.layout_request_success
            } else {
                R.layout.layout_request_failure
            }
        }
        return inflater.inflate(layoutRes, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only the runtime class of `requestsViewModel` is used, as the provider key. This must
        // run before `initViews`, whose observers read `viewModel`.
        viewModel = ViewModelProviders.of(this)[requestsViewModel::class.java]
        initViews()
        initEventListeners()
    }

    private fun initViews() {
        // Observed for this view only, so a view made again from the back stack adds no second set.
        viewModel?.isLoading?.observe(viewLifecycleOwner) { isLoading ->
            if (isLoading == true) Utilities.showLoader(activity) else Utilities.hideLoader()
        }
        // The empty callback means closing the alert does nothing more.
        viewModel?.apiError?.observe(viewLifecycleOwner) { errorMessage ->
            Dialogs.showAlertDialog(activity, errorMessage) {
            }
        }
    }

    private fun initEventListeners() {
        // `findViewById` returns null for ids missing from the inflated layout, so the safe call
        // skips them. `view!!` holds because this runs from `onViewCreated`.
        view!!.findViewById<OKAppbar>(R.id.requestsAppBar)?.onIconClick {
            goBack()
        }

        view!!.findViewById<OKAppbar>(R.id.requestsAppBarSuccess)?.onIconClick {
            goBack()
        }

        view!!.findViewById<OKAppbar>(R.id.requestsAppBarFailure)?.onIconClick {
            goBack()
        }

        view!!.findViewById<MaterialButton>(R.id.newRequestBtn)?.setOnClickListener {
            attachFragment(NewRequestFragment(sessionResponse,RequestServicesFactory.getViewModel()),true)
        }

        view!!.findViewById<MaterialButton>(R.id.existingRequestBtn)?.setOnClickListener {
            // The string template turns a missing session or data id into the text "null" rather
            // than passing null.
            attachFragment(
                ExistingRequestsFragment(RequestServicesFactory.getViewModel(),
                "${sessionResponse?.data?.id}", sessionResponse?.data?.hotel?.phone,
                sessionResponse?.data?.hotel?.smsPhone),true)
        }

        view!!.findViewById<MaterialButton>(R.id.callFrontDeskBtn)?.setOnClickListener {
            // The phone number is passed as is, even when it is null.
            Utilities.callToNumber(requireActivity(), sessionResponse?.data?.hotel?.phone)
        }

        view!!.findViewById<MaterialButton>(R.id.msgFrontDeskBtn)?.setOnClickListener {
            // A hotel without a text number opens messaging with no recipient.
            parentActivity()?.messageUs(sessionResponse?.data?.hotel?.smsPhone.orEmpty())
        }

        view!!.findViewById<MaterialButton>(R.id.doneBtn)?.setOnClickListener {
            // Pops the entry named after this class and everything above it, leaving this screen's
            // stack.
            fragmentManager?.popBackStack(RequestsFragment::class.java.simpleName,FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }

        view!!.findViewById<MaterialButton>(R.id.submitAnotherRequestBtn)?.setOnClickListener {
            // Pops back to just below the new-request screen, where the menu can start another
            // request.
            fragmentManager?.popBackStack(NewRequestFragment::class.java.simpleName,FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }

        view!!.findViewById<MaterialButton>(R.id.checkStatusBtn)?.setOnClickListener {
            attachFragment(ExistingRequestsFragment(RequestServicesFactory.getViewModel(),
                "${sessionResponse?.data?.id}", sessionResponse?.data?.hotel?.phone,
                sessionResponse?.data?.hotel?.smsPhone),true)
        }
    }

    override fun onPause() {
        // Hides the loader so it does not stay on screen after this fragment leaves the
        // foreground.
        Utilities.hideLoader()
        super.onPause()
    }

    /**
     * Takes a message and discards it.
     */
    private object IgnoreMessage: Function1<String, Unit> {
        override fun invoke(it: String) {
        }
    }

    private class ShowMessageAlert(private val fragment: RequestsFragment) : Function1<String, Unit> {
        override fun invoke(it: String) {
            // Posts the alert to the UI thread, so the callback may be invoked from any thread. If
            // the fragment has no activity, nothing is shown.
            fragment.activity?.runOnUiThread {
                Dialogs.showAlertDialog(fragment.activity, it) {
                }
            }
        }
    }

    private class ToggleLoader(private val fragment: RequestsFragment) : Function1<Boolean, Unit> {
        override fun invoke(it: Boolean) {
            fragment.activity?.runOnUiThread {
                // The flag is read inverted: `false` shows the loader and `true` hides it.
                if (!it) {
                    Utilities.showLoader(fragment.activity)
                } else {
                    Utilities.hideLoader()
                }
            }
        }
    }
}
