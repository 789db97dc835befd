package com.miviza.whitelabels.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.miviza.whitelabels.R
import com.miviza.whitelabels.adapters.ExistingRequestsAdapter
import com.miviza.whitelabels.contracts.RequestsViewModel
import com.miviza.whitelabels.data.RequestServicesFactory
import com.miviza.whitelabels.help.Dialogs
import com.miviza.whitelabels.help.utils.Utilities
import com.miviza.whitelabels.models.ExistingRequest
import com.miviza.whitelabels.ui.fragments.BaseFragment
import custom_views.OKAppbar

/**
 * The defaults (the stay kept on the device, which the callers pass too) let the system make this
 * screen again after the activity was recreated.
 */
class ExistingRequestsFragment (
    private val requestsViewModel: RequestsViewModel = RequestServicesFactory.getViewModel(),
    private val sessionId: String = "${Utilities.getBookingFromLocal()?.data?.id}",
    private val phone: String? = Utilities.getBookingFromLocal()?.data?.hotel?.phone,
    private val smsPhone: String? = Utilities.getBookingFromLocal()?.data?.hotel?.smsPhone
) : BaseFragment() {

    private var adapter: ExistingRequestsAdapter? = null
    private val list: ArrayList<ExistingRequest> = ArrayList()
    private var viewModel: RequestsViewModel? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Only the class of the passed view model is used; the provider creates or reuses its own
        // instance scoped to this fragment.
        viewModel = ViewModelProviders.of(this).get(requestsViewModel.javaClass)
        return inflater.inflate(R.layout.fragment_existing_requests, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observers first deliver once the fragment is started, after initViews has set the
        // adapter. They belong to this view, so a view made again from the back stack adds no
        // second set.
        observe()
        initViews()
        initEventListeners()
        viewModel?.getExistingRequests(ExistingRequest(sessionId = sessionId))
    }

    private fun initViews() {
        initRecyclerViews(list)
    }

    private fun observe() {
        viewModel?.apiError?.observe(viewLifecycleOwner, Observer { error ->
            Dialogs.showAlertDialog(activity, error) {}
        })

        viewModel?.isLoading?.observe(viewLifecycleOwner, Observer { isLoading ->
            if (isLoading) Utilities.showLoader(activity)
            else Utilities.hideLoader()
        })

        viewModel?.existingRequests?.observe(viewLifecycleOwner, Observer { existingRequests ->
            // Each answer is the whole list, and a view made again is handed the last one.
            list.clear()
            list.addAll(existingRequests)
            adapter?.notifyDataSetChanged()
        })
    }

    private fun initEventListeners(){
        // Tied to this fragment's lifecycle, so the callback goes away when the fragment is
        // destroyed.
        activity?.onBackPressedDispatcher?.addCallback(this, object: OnBackPressedCallback(true){
            override fun handleOnBackPressed() {
                // Flag 0 pops down to the RequestsFragment entry and leaves it on top.
                fragmentManager?.popBackStack(RequestsFragment::class.java.simpleName, 0)
            }
        })

        requireView().findViewById<OKAppbar>(R.id.existingRequestsAppBar)?.onIconClick {
            fragmentManager?.popBackStack(RequestsFragment::class.java.simpleName, 0)
        }

        requireView().findViewById<MaterialButton>(R.id.callFrontDeskBtn)?.setOnClickListener {
            Utilities.callToNumber(requireActivity(), phone)
        }

        requireView().findViewById<MaterialButton>(R.id.msgFrontDeskBtn)?.setOnClickListener {
            // A hotel without a text number opens messaging with no recipient.
            parentActivity()?.messageUs(smsPhone.orEmpty())
        }

        requireView().findViewById<MaterialButton>(R.id.closeBtn)?.setOnClickListener {
            // Inclusive, so the RequestsFragment entry is popped too.
            fragmentManager?.popBackStack(RequestsFragment::class.java.simpleName, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
    }

    private fun initRecyclerViews(existingRequests: ArrayList<ExistingRequest>) {
        requireView().findViewById<RecyclerView>(R.id.existingRequestsRecyclerView).layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        // The adapter holds the same list instance that the observer appends to, so
        // notifyDataSetChanged shows new items.
        adapter = ExistingRequestsAdapter(existingRequests)
        requireView().findViewById<RecyclerView>(R.id.existingRequestsRecyclerView).adapter = adapter
    }
}
