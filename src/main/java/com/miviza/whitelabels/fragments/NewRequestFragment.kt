/*
 * Builds and submits a service request: the user picks an option from a spinner, may enter a
 * quantity and comments, and chooses ASAP or a scheduled time within the stay's check-in and
 * check-out. onViewCreated gets the view model, subscribes to its LiveData, wires the listeners,
 * then asks for the options, whose arrival fills both the spinner and the parallel requestOptions
 * list. The listeners write the fragment's fields (hasRequest, hasQuantity, quantity, schedule,
 * date, selectedRequestTaskCode), which hasValidInputs checks before createWorkRequest packs them
 * into a NewRequest. When the view model posts a request id, the screen is replaced by
 * RequestsFragment.
 */
package com.miviza.whitelabels.fragments

import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.google.android.material.button.MaterialButton
import com.miviza.sdk.api.response.session.SessionResponse
import com.miviza.whitelabels.R
import com.miviza.whitelabels.contracts.RequestsViewModel
import com.miviza.whitelabels.data.RequestServicesFactory
import com.miviza.whitelabels.help.Dialogs
import com.miviza.whitelabels.help.Preferences
import com.miviza.whitelabels.help.utils.Utilities
import com.miviza.whitelabels.models.NewRequest
import com.miviza.whitelabels.models.RequestOptions
import com.miviza.whitelabels.ui.fragments.BaseFragment
import custom_views.OKAppbar
import io.sentry.Sentry
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale

/**
 * The defaults (the stay kept on the device, which the callers pass too) let the system make this
 * screen again after the activity was recreated.
 */
class NewRequestFragment(
    private val sessionResponse: SessionResponse? = Utilities.getBookingFromLocal(),
    private val requestsViewModel: RequestsViewModel = RequestServicesFactory.getViewModel()
) : BaseFragment() {

    /**
     * Set on each spinner selection from the chosen option; when true, a quantity of 0 fails
     * validation.
     */
    private var hasQuantity = false
    private var hasComments = false
    private var hasSchedule = true
    /**
     * Holds the id of the checked schedule radio button; it starts as the ASAP id, so a request
     * with no schedule change is sent as ASAP.
     */
    private var schedule: Int? = com.miviza.sutton.R.id.asapBtn
    private var hasRequest = false
    private var selectedRequestTaskCode: String? = null
    /**
     * The scheduled time to send; it is reset to now when the schedule button is checked and set
     * to null when ASAP is chosen or the picker's dismiss callback runs.
     */
    var date: Calendar? = Calendar.getInstance()

    private var quantity: Int = 0
    /**
     * Kept in the same order as the spinner labels, so a spinner position indexes straight into
     * it.
     */
    private var requestOptions: ArrayList<RequestOptions>? = ArrayList()

    private var viewModel: RequestsViewModel? = null


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_new_request, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only the class of the passed view model is used here; the provider returns an instance
        // of that class scoped to this fragment.
        viewModel =
            requestsViewModel.let { ViewModelProviders.of(this).get(it::class.java) }
        // Observers and listeners are attached before the options are requested, so the spinner
        // and its selection listener are in place when the list arrives.
        observe()
        initEventListeners()
        viewModel?.getRequestOptions()
    }

    private fun observe() {
        // Observed for this view only, so a view made again from the back stack adds no second set.
        viewModel?.apiError?.observe(viewLifecycleOwner, Observer {
            Dialogs.showAlertDialog(activity, it) {}
        })
        viewModel?.isLoading?.observe(viewLifecycleOwner,
            Observer<Boolean> {
                if (it)
                    Utilities.showLoader(activity)
                else
                    Utilities.hideLoader()
            })
        viewModel?.requestOptions?.observe(viewLifecycleOwner,
            Observer<ArrayList<RequestOptions>> {
                // The first option stays on top; the rest are sorted by label
                val otherReqOption = it.subList(1, it.size)
                // The list must hold at least one option, since first() is read from it. Sorting
                // the subList view writes through to the backing list, so it itself ends up in the
                // same order as the labels built next.
                if (otherReqOption.size > 1) {
                    otherReqOption.sortWith( Comparator { a, b -> compareValues(a.label, b.label) } )
                }
                val requestsList = arrayListOf<String?>(it.first().label)
                requestsList.addAll(otherReqOption.map { option -> option.label })

                // Added after the sort, so index 2 here is the option whose label sits at spinner
                // position 2.
                requestOptions?.addAll(it)
                val adapter = ArrayAdapter(
                    context!!,
                    R.layout.custom_spinner_item,
                    requestsList
                )
                adapter.setDropDownViewResource(R.layout.custom_spinner_dropdown_item)
                requireView().findViewById<Spinner>(R.id.requestsSpinner).adapter = adapter

            })
        viewModel?.requestId?.observe(viewLifecycleOwner,
            Observer<String> { requestId ->
                Utilities.hideLoader()
                // The flag passed is true for any id except "-1".
                attachFragment(
                    RequestsFragment(
                        sessionResponse, RequestServicesFactory.getViewModel(),
                        requestId != "-1", requestId
                    ), false
                )
            })

    }

    private fun createWorkRequest() {
        Utilities.showLoader(requireActivity())
        val token = Preferences.prefs?.getString("stanford_court_sdk_token", "")
        viewModel?.createRequest(
            NewRequest(
                selectedRequestTaskCode,
                quantity,
                requireView().findViewById<EditText>(R.id.commentsET).text.toString(),
                token = token,
                scheduleDateTime = if (schedule != com.miviza.sutton.R.id.asapBtn) {
                    if (schedule == R.id.scheduleBtn) {
                        date
                    } else {
                        null
                    }
                } else {
                    null
                },
                session = sessionResponse
            )
        )
    }

    private fun initEventListeners() {
        requireView().findViewById<OKAppbar>(R.id.newRequestsAppBar).onIconClick {
            goBack()
        }
        // Every check sets hasSchedule to true and records the checked id in schedule.
        requireView().findViewById<RadioGroup>(R.id.scheduleRG).setOnCheckedChangeListener { _, id ->
            hasSchedule = true
            schedule = id
            if (id == R.id.scheduleBtn) {
                date = Calendar.getInstance()
                // Of the two callbacks, one shows the date and time row; the other hides it,
                // clears date and checks ASAP again, which re-enters this listener through its
                // else branch.
                Dialogs.dateTimePickerDialog(
                    requireContext(),
                    date,
                    sessionResponse?.data?.checkIn,
                    sessionResponse?.data?.checkOut,
                    requireView().findViewById(R.id.scheduleDate),
                    requireView().findViewById(R.id.scheduleTime),
                    {
                        requireView().findViewById<RelativeLayout>(R.id.scheduleDateTimeLayout).visibility =
                            View.VISIBLE
                    },
                    {
                        requireView().findViewById<RelativeLayout>(R.id.scheduleDateTimeLayout).visibility =
                            View.GONE
                        date = null
                        requireView().findViewById<RadioButton>(R.id.asapBtn).isChecked = true
                    }
                )
            } else {
                requireView().findViewById<RelativeLayout>(R.id.scheduleDateTimeLayout).visibility =
                    View.GONE
                date = null
            }
        }
        requireView().findViewById<MaterialButton>(R.id.btnSubmitRequest).setOnClickListener {
            if (hasValidInputs())
                createWorkRequest()
        }
        // Reopens just the date picker on the same Calendar held in date, with no callbacks.
        requireView().findViewById<TextView>(R.id.scheduleDate).setOnClickListener {
            Dialogs.datePickerDialog(
                requireContext(),
                date,
                sessionResponse?.data?.checkIn,
                sessionResponse?.data?.checkOut,
                requireView().findViewById(R.id.scheduleDate),
                null,
                null
            )
        }
        // Reopens just the time picker on the same Calendar held in date, with no callbacks.
        requireView().findViewById<TextView>(R.id.scheduleTime).setOnClickListener {
            Dialogs.timePickerDialog(
                requireContext(),
                date,
                requireView().findViewById(R.id.scheduleTime),
                null,
                null
            )
        }
        requireView().findViewById<Spinner>(R.id.requestsSpinner).onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                // Clears hasRequest, so submitting fails with "Select Request" until an option is
                // chosen.
                override fun onNothingSelected(p0: AdapterView<*>?) {
                    hasRequest = false
                    requireView().findViewById<View>(R.id.quantityETBlock).visibility =
                        View.VISIBLE
                }

                override fun onItemSelected(
                    p0: AdapterView<*>?,
                    p1: View?,
                    position: Int,
                    p3: Long
                ) {
                    // Position 0 counts as no request, so the first option, kept on top by the
                    // sort, acts as a prompt, yet its hasQuantity and id are still read below.
                    hasRequest = position != 0

                    requireView().findViewById<EditText>(R.id.quantityET).clearFocus()

                    // An option with a quantity shows the field; any other (a null hasQuantity
                    // too) hides it and sends 1.
                    hasQuantity = requestOptions?.get(position)?.hasQuantity == true
                    if (hasQuantity) {
                        requireView().findViewById<EditText>(R.id.quantityET).apply {
                            // Three characters cap the typed quantity at 999. The placeholder text
                            // is not a number, so afterTextChanged sets quantity to 0 and
                            // validation fails until digits are typed.
                            filters = arrayOf<InputFilter>(
                                InputFilter.LengthFilter(3)
                            )
                            setText("Qty.")
                        }
                        requireView().findViewById<View>(R.id.quantityETBlock).visibility =
                            View.VISIBLE
                    } else {
                        requireView().findViewById<EditText>(R.id.quantityET).apply {
                            // One character and the text "1" make afterTextChanged set quantity to
                            // 1, so options without a quantity always send 1.
                            filters = arrayOf<InputFilter>(
                                InputFilter.LengthFilter(1)
                            )
                            setText("1")
                        }
                        requireView().findViewById<View>(R.id.quantityETBlock).visibility =
                            View.GONE
                    }

                    selectedRequestTaskCode = requestOptions?.get(position)?.id
                }
            }
        requireView().findViewById<EditText>(R.id.quantityET).addTextChangedListener(object :
            TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                // Blank or non-numeric text gives 0; for example "12" gives 12 and "Qty" gives 0.
                quantity = if (requireView().findViewById<EditText>(R.id.quantityET).text.toString()
                        .isNotBlank()
                ) {
                    try {
                        requireView().findViewById<EditText>(R.id.quantityET).text.toString()
                            .toInt()

                    } catch (e: NumberFormatException) {
                        0
                    }
                } else {
                    0
                }
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
        })
        // Any delete key press empties the whole field, which sets quantity to 0; returning false
        // lets the key event go on to the default handling.
        requireView().findViewById<EditText>(R.id.quantityET).setOnKeyListener { _, i, _ ->
            if (i == KeyEvent.KEYCODE_DEL) {
                requireView().findViewById<EditText>(R.id.quantityET).setText("")
            }
            false
        }

        requireView().findViewById<EditText>(R.id.commentsET).addTextChangedListener(object :
            TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                // Tracks whether the comments field holds any non-blank text; the text itself is
                // read again when the request is built.
                hasComments =
                    requireView().findViewById<EditText>(R.id.commentsET).text.toString()
                        .isNotBlank()
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
        })
        // A tap on the background closes the soft keyboard.
        requireView().findViewById<ConstraintLayout>(R.id.newRequestLayout).setOnClickListener {
            Utilities.hideKeyboard(activity)
        }
    }

    /**
     * Checks in order (request chosen, quantity for options that need it, schedule, then time
     * within the stay), showing a toast and returning false at the first check that fails.
     */
    private fun hasValidInputs(): Boolean {
        if (!hasRequest) {
            Utilities.shortToast(requireContext(), "Select Request")
            return false
        }
        // With an option that needs a quantity, an empty field or the placeholder leaves quantity
        // at 0 and stops here.
        if (hasQuantity && quantity == 0) {
            Utilities.shortToast(requireContext(), "Minimum quantity should be 1")
            return false
        }
        if (!hasSchedule) {
            Utilities.shortToast(requireContext(), "Select Schedule")
            return false
        }
        var isValidDate = false

        try {
            // ASAP skips the stay-window check entirely; a null schedule falls through to the
            // scheduled branch.
            if (schedule != null && schedule == com.miviza.sutton.R.id.asapBtn) {
                return true
            } else {
                // A scheduled request must fall within the stay
                val checkInCalendar = Calendar.getInstance()
                val checkOutCalendar = Calendar.getInstance()
                val dateFormat =
                    SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssX", Locale.getDefault())

                // The X pattern reads ISO offsets (Z, -07:00), as the date picker does. A missing or
                // unparseable checkIn or checkOut throws, and the catch reports it as an invalid time.
                checkInCalendar.time = dateFormat.parse(sessionResponse?.data?.checkIn)
                checkOutCalendar.time = dateFormat.parse(sessionResponse?.data?.checkOut)
                // Both bounds are inclusive, so a time exactly at check-in or check-out passes. A
                // null date throws here, which also goes to the catch.
                isValidDate = checkInCalendar.time <= date!!.time && checkOutCalendar.time >= date!!.time
            }
        } catch (e: Exception) {
            // The exception is reported to Sentry and the user sees the same invalid-time toast as
            // for an out-of-range date.
            Sentry.captureException(e)
            return finishInvalid()
        }
        // Any earlier failure has already returned, so hasRequest and hasSchedule are true here
        // and the result equals isValidDate.
        return if (!isValidDate) {
            finishInvalid()
        } else hasRequest && hasSchedule && isValidDate
    }

    /**
     * Shared by the out-of-range and the parse-failure paths, so both show one message and return
     * false.
     */
    private fun finishInvalid(): Boolean {
        Utilities.shortToast(requireContext(), "Please select valid time")
        return false
    }
}
