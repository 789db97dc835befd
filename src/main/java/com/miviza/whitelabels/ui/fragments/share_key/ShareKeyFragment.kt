/*
 * Shows the guests a key can be shared with. It lets the user add a guest by name and phone
 * number, and remove one after confirming, all through ShareKeyModel. Each action calls a model
 * method, and the LiveData observers attached in onCreate react to the results: the list response
 * refills the list and shows or hides the input row, and add or remove results trigger another
 * list fetch. The guest limit comes from the fragment arguments and can later be replaced by a
 * String event on the default EventBus, which also updates the message and the input row.
 * Observers and the event handler both look up views through requireView(), so they depend on a
 * view existing when they run.
 */
package com.miviza.whitelabels.ui.fragments.share_key

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.miviza.whitelabels.R
import com.miviza.whitelabels.adapter.ShareKeyAdapter
import com.miviza.whitelabels.callbacks.CustomDialogCallBack
import com.miviza.whitelabels.callbacks.RemoveShareGuest
import com.miviza.whitelabels.countrycodepicker.CountryPicker
import com.miviza.whitelabels.countrycodepicker.data.Country
import com.miviza.whitelabels.countrycodepicker.listeners.CountryCallBack
import com.miviza.whitelabels.data.modal.share_guest.AddGuestRequest
import com.miviza.whitelabels.data.modal.share_guest.RemoveGuestRequest
import com.miviza.whitelabels.data.modal.share_guest.ShareGuest
import com.miviza.whitelabels.help.Dialogs
import com.miviza.whitelabels.help.Preferences
import com.miviza.whitelabels.help.utils.Constants
import com.miviza.whitelabels.help.utils.Utilities
import com.miviza.whitelabels.ui.fragments.BaseFragment
import custom_views.OKAppbar
import custom_views.OKButton
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ShareKeyFragment : BaseFragment(), View.OnClickListener, RemoveShareGuest, CustomDialogCallBack {

    /**
     * Created in onCreate before attachObservers, which needs it; lateinit means any use before
     * onCreate throws.
     */
    private lateinit var viewModel: ShareKeyModel
    private var sessionId: Int? = 0
    private var mParentSessionId: Int? = 0
    /**
     * Filled by the list observer, which then calls notifyDataSetChanged on the adapter built from
     * it; onShareKeyChange compares its size with guestLimit to decide whether more guests may be
     * added.
     */
    private var mShareGuestList: ArrayList<ShareGuest>? = null
    /**
     * Holds the guest id from removedShareGuest until the user confirms, when posBtnClickHandling
     * sends it in a RemoveGuestRequest.
     */
    private var mShareGuestSessionId: Int? = 0
    private var mShareKeyAdapter: ShareKeyAdapter? = null
    /**
     * Read from preferences on every resume, falling back to an empty string, and passed to every
     * model call.
     */
    private var authToken : String? = null
    /**
     * Set from the arguments, where Bundle.getInt gives 0 for an absent key, and overwritten by
     * onShareKeyChange; it stays null only when the fragment has no arguments, and then the list
     * observer uses 4.
     */
    private var guestLimit: Int? = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(ShareKeyModel::class.java)
        // The observers are bound to the fragment's own lifecycle, so they receive values only
        // while it is started, which falls after onViewCreated and before onDestroyView; that span
        // is what keeps their requireView() calls from throwing.
        attachObservers()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.fragment_share_key, container, false)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        var bundle = this.arguments
        // Registered here and unregistered in onDestroyView, so onShareKeyChange only runs while a
        // view exists.
        EventBus.getDefault().register(this)
        sessionId = bundle?.getInt("stanford_court_session_id")
        mParentSessionId = bundle?.getInt("stanford_court_parent_session_id")
        guestLimit = bundle?.getInt("guest_limit")
        var txtMsg = requireView().findViewById<TextView>(R.id.txtMsg)
        // Builds the message as two strings around the limit, e.g. a limit of 3 gives
        // share_key_msg, " 3 ", then additional_guest.
        txtMsg.text = activity?.resources?.getString(R.string.share_key_msg) + " " + guestLimit + " " + activity?.resources?.getString(R.string.additional_guest)
        setListeners()
        setAdapter()
    }

    override fun onResume() {
        super.onResume()
        Constants.NOTIFICATION_TYPE = "0"
        // Paired with lockUnlockSideMenu(DrawerLayout.LOCK_MODE_UNLOCKED) in onPause.
        parentActivity()?.lockUnlockSideMenu(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        authToken = Preferences.getPrefs()?.getString("stanford_court_auth_token", "")
        // Fetched on every resume, so the list is current after returning from another screen.
        getShareGuestList()
    }

    override fun onPause() {
        super.onPause()
        parentActivity()?.lockUnlockSideMenu(DrawerLayout.LOCK_MODE_UNLOCKED)
    }

    private fun setListeners() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.pullToRefresh)
            ?.setOnRefreshListener {
                // A pull starts a new fetch and hides the shared loader at once; the pull spinner
                // itself is stopped by the list or error observer.
                getShareGuestList()
                Utilities.hideLoader()
            }
        requireView().findViewById<RelativeLayout>(R.id.constraintRoot)?.setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.txtCountryPickerLayout)?.setOnClickListener(this)
        requireView().findViewById<OKButton>(R.id.imgAddBtn)?.setOnClickListener(this)
        requireView().findViewById<OKAppbar>(R.id.sharekeyAppBar).onIconClick {
            // The icon hides the keyboard first, then hands back navigation to the activity.
            hideSoftKeyboard()
            activity?.onBackPressed()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Any String posted to the default EventBus reaches this method on the main thread while the
     * fragment is registered; the string must parse as an integer, since toInt() throws
     * NumberFormatException otherwise.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onShareKeyChange(data: String) {
        Log.e("guestlinitshare", data.toString())
        guestLimit = data.toInt()

        var txtMsg = requireView().findViewById<TextView>(R.id.txtMsg)
        txtMsg.text = activity?.resources?.getString(R.string.share_key_msg) + " " + data + " " + activity?.resources?.getString(R.string.additional_guest)

        // Hide the input when no guests are allowed or the limit is already reached
        if (data == "0" || (mShareGuestList?.size ?: 0) == guestLimit) {
            // Example: with data "3" and three listed guests the size equals the new limit and the
            // row is hidden; with two it stays visible.
            requireView().findViewById<LinearLayout>(R.id.constraintInputField)?.visibility = View.GONE
        } else {
            requireView().findViewById<LinearLayout>(R.id.constraintInputField)?.visibility = View.VISIBLE
        }
    }


    private fun setAdapter() {

        // A new list is made each time the view is built, so the adapter for this view starts
        // empty.
        mShareGuestList = ArrayList()
        val linearLayoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.recylerShareGuest)?.layoutManager =
            linearLayoutManager
        // The fragment is passed as the adapter's RemoveShareGuest callback, so removal requests
        // arrive in removedShareGuest.
        mShareKeyAdapter = ShareKeyAdapter(activity, mShareGuestList, this)
        requireView().findViewById<RecyclerView>(R.id.recylerShareGuest)?.adapter = mShareKeyAdapter
    }

    private fun attachObservers() {

        viewModel.shareGuestListResponse.observe(this, Observer {
            it?.let {
                // Stops the pull spinner when this response answers a pull to refresh.
                if (requireView().findViewById<SwipeRefreshLayout>(R.id.pullToRefresh)!=null && requireView().findViewById<SwipeRefreshLayout>(R.id.pullToRefresh).isRefreshing) {
                    requireView().findViewById<SwipeRefreshLayout>(R.id.pullToRefresh).isRefreshing =
                        false
                }

                // Cleared first so each response replaces the shown entries instead of adding to
                // them.
                mShareGuestList?.clear()
                Log.e("share list success :: ", it.success.toString() + "")
                // Last index to show, capped by the guest limit (4 if unknown)
                var listSize = 0
                // Example: limit 3 and 5 items gives listSize 2, so 0..2 runs three times and the
                // row is hidden; limit 3 and 1 item gives listSize 0 and one pass; no items gives
                // 0..-1, an empty range; a limit of 0 also gives -1, with the row hidden.
                if (it.data.size >= (guestLimit ?: 4)) {
                    listSize = ((guestLimit ?: 4) - 1)

                    requireView().findViewById<LinearLayout>(R.id.constraintInputField)?.visibility =
                        View.GONE

                } else {
                    requireView().findViewById<LinearLayout>(R.id.constraintInputField)?.visibility =
                        View.VISIBLE
                    listSize = it.data.size - 1
                }
                for (i in 0..listSize) {
                    mShareGuestList?.add(it)
                }
                mShareKeyAdapter?.notifyDataSetChanged()
            }
        })

        viewModel.addShareGuestResponse.observe(this, Observer {

            it?.let {
                var msgtitle = activity?.resources?.getString(R.string.success)
                var msg = ""
                // Uses the server's message when present; otherwise it joins the picker label and
                // the typed number, e.g. "+1" and "234567" become "+1234567".
                msg = it.data?.message ?: "Key Shared with " + requireView().findViewById<TextView>(R.id.txtCountryPicker)?.text?.toString()?.trim() + requireView().findViewById<EditText>(R.id.edtMobile)?.text?.toString()?.trim() + "  Successfuly."
                var cancelButton = activity?.resources?.getString(R.string.ok)
                Dialogs.showDialogForError(
                    activity,
                    true,
                    msgtitle,
                    msg,
                    cancelButton,
                    "",
                    false,
                    true,
                    null
                )

                // The inputs are cleared only after a successful add; on failure the apiError
                // observer leaves them for correction.
                requireView().findViewById<EditText>(R.id.edtName)?.setText("")
                requireView().findViewById<EditText>(R.id.edtMobile)?.setText("")
                // Shown once: a new screen for the same model (after rotation) finds none.
                viewModel.addShareGuestResponse.value = null

                // Refetching shows the new guest and re-checks the input row against the limit.
                getShareGuestList()
            }
        })

        viewModel.removeShareGuestResponse.observe(this, Observer {
            it?.let {
                // A successful removal is shown by refetching the list rather than dropping the
                // row locally.
                getShareGuestList()
            }
        })

        viewModel.apiError.observe(this, Observer {

            // The spinner is stopped before the null test, so a cleared error value also stops it.
            if (requireView().findViewById<SwipeRefreshLayout>(R.id.pullToRefresh)!=null && requireView().findViewById<SwipeRefreshLayout>(R.id.pullToRefresh).isRefreshing) {
                requireView().findViewById<SwipeRefreshLayout>(R.id.pullToRefresh).isRefreshing =
                    false
            }
            it?.let {
                Log.e("Auth Error::", "$it")
                val msgtitle = activity?.resources?.getString(R.string.error)
                val cancelButton = activity?.resources?.getString(R.string.ok)
                Dialogs.showDialogForError(
                    activity,
                    true,
                    msgtitle,
                    it,
                    cancelButton,
                    "",
                    false,
                    true,
                    null
                )
                // Cleared after showing, for the same reason as the add response, so a reactivated
                // observer does not show the error again.
                viewModel.apiError.value = null
            }
        })

        viewModel.isLoading.observe(this, Observer {
            // Both null and false hide the loader; only true shows it.
            if (it == true) {
                Utilities.showLoader(activity)
            } else {
                Utilities.hideLoader()
            }
        })

    }

    private fun getShareGuestList() {
        // Every refresh path (resume, pull, add, remove, dialog ok) comes through here with the
        // current token.
        viewModel.getShareGuestList(activity, authToken)
    }

    private fun addShareGuest() {

        // The offline check comes first, so no field validation messages appear while offline.
        if (!Utilities.isOnline(activity)) {

            val msgtitle = activity?.resources?.getString(R.string.alert)
            val msg = activity?.resources?.getString(R.string.no_internet)
            val cancelButton = activity?.resources?.getString(R.string.ok)
            Dialogs.showDialogForError(
                activity,
                true,
                msgtitle,
                msg,
                cancelButton,
                "",
                false,
                true,
                null
            )
        } else {
            val name: String? = requireView().findViewById<EditText>(R.id.edtName)?.text?.toString()?.trim()
            val countryCode = requireView().findViewById<TextView>(R.id.txtCountryPicker)?.text?.toString()?.trim()
            val mobile: String? = requireView().findViewById<EditText>(R.id.edtMobile)?.text?.toString()?.trim()

            // The request is built before validation but is sent only when every check passes; its
            // number is the picker text joined directly to the typed digits.
            val request = AddGuestRequest(name, countryCode + mobile)

            // A null name does not count as empty here, because null == true is false.
            if (name?.isEmpty() == true) {

                val msgtitle = activity?.resources?.getString(R.string.alert)
                val msg = activity?.resources?.getString(R.string.please_enter_share_name)
                val cancelButton = activity?.resources?.getString(R.string.ok)
                Dialogs.showDialogForError(
                    activity,
                    true,
                    msgtitle,
                    msg,
                    cancelButton,
                    "",
                    false,
                    true,
                    null
                )
            } else if (requireView().findViewById<EditText>(R.id.edtMobile)?.text?.toString()?.trim()
                    ?.isEmpty() == true
            ) {

                val msgtitle = activity?.resources?.getString(R.string.alert)
                val msg = activity?.resources?.getString(R.string.please_enter_mobile_number)
                val cancelButton = activity?.resources?.getString(R.string.ok)
                Dialogs.showDialogForError(
                    activity,
                    true,
                    msgtitle,
                    msg,
                    cancelButton,
                    "",
                    false,
                    true,
                    null
                )
            } else if ((requireView().findViewById<EditText>(R.id.edtMobile)?.text?.toString()?.trim()?.length ?: 0) < 6) {

                // Reached when the trimmed typed number has fewer than six characters, not
                // counting the country code, e.g. "12345" is rejected and "123456" passes.
                val msgtitle = activity?.resources?.getString(R.string.alert)
                val msg = activity?.resources?.getString(R.string.please_enter_valid_mobile_number)
                val cancelButton = activity?.resources?.getString(R.string.ok)
                Dialogs.showDialogForError(
                    activity,
                    true,
                    msgtitle,
                    msg,
                    cancelButton,
                    "",
                    false,
                    true,
                    null
                )
            } else {
                viewModel.addShareGuest(activity, authToken, request)
            }
        }

    }

    /**
     * RemoveShareGuest callback: when offline it shows an alert, and otherwise it asks for
     * confirmation with this fragment as the dialog's CustomDialogCallBack.
     */
    override fun removedShareGuest(shareGuestId: Int?) {

        if (!Utilities.isOnline(activity)) {

            val msgtitle = activity?.resources?.getString(R.string.alert)
            val msg = activity?.resources?.getString(R.string.no_internet)
            val cancelButton = activity?.resources?.getString(R.string.ok)
            Dialogs.showDialogForError(
                activity,
                true,
                msgtitle,
                msg,
                cancelButton,
                "",
                false,
                true,
                null
            )
        } else {

            val msgtitle = activity?.resources?.getString(R.string.alert)
            val msg = activity?.resources?.getString(R.string.remove_share_guest_confirm_msg)
            val cancelButton = activity?.resources?.getString(R.string.confirm)
            Dialogs.showDialogForError(
                activity,
                true,
                msgtitle,
                msg,
                cancelButton,
                "",
                false,
                false,
                this
            )
            // The id is kept in a field because the answer arrives later through
            // posBtnClickHandling, which takes no arguments.
            mShareGuestSessionId = shareGuestId
        }
    }

    /**
     * Runs on the confirmation dialog's positive action and removes the guest whose id
     * removedShareGuest stored.
     */
    override fun posBtnClickHandling() {
        val request = RemoveGuestRequest(mShareGuestSessionId)
        viewModel.removeShareGuest(activity, authToken, request)
    }

    /**
     * This dialog action removes nothing; it only reloads the list.
     */
    override fun okButtonClickHandling() {
        getShareGuestList()
    }


    fun hideSoftKeyboard() {
        val inputMethodManager: InputMethodManager? = activity?.getSystemService(
            Context.INPUT_METHOD_SERVICE
        ) as InputMethodManager
        // Hides only while an input method is accepting text, using the focused view's window
        // token, which is null when nothing has focus.
        if (inputMethodManager?.isAcceptingText == true) {
            inputMethodManager.hideSoftInputFromWindow(
                activity?.currentFocus?.windowToken,
                0
            )
        }
    }

    override fun onClick(v: View?) {
        // Every click hides the keyboard before its own handling.
        Utilities.hideKeyboard(activity)

        when (v?.id) {
            com.miviza.sutton.R.id.txtCountryPickerLayout -> {
                activity?.let {
                    CountryPicker.show(activity?.supportFragmentManager, object :
                        CountryCallBack {
                        override fun onCountrySelected(mCountry: Country?) {

                            // Sets the label to "+" and the country code; addShareGuest later puts
                            // this label in front of the number.
                            requireView().findViewById<TextView>(R.id.txtCountryPicker)?.text =
                                "+" + mCountry?.countryCode
                        }
                    }, false)
                }
            }

            com.miviza.sutton.R.id.constraintRoot, com.miviza.sutton.R.id.recylerShareGuest -> {
                hideSoftKeyboard()
            }

            com.miviza.sutton.R.id.imgAddBtn -> {
                addShareGuest()
            }

        }
    }
}
