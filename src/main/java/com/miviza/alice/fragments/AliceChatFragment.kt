/*
 * Drives the Alice chat screen. Each resume clears the list and calls AliceManager.init, whose
 * success callback asks the view model for service requests. The observers chain the rest: if
 * requests exist, the history is loaded, otherwise one is created; loaded history then triggers
 * the request for the web socket URL, and that URL opens the socket. Sent and pushed messages are
 * appended to the list shared with the adapter, followed by an insert notification and a scroll.
 * onPause closes the socket and drops the push listener.
 */
package com.miviza.alice.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.miviza.alice.AliceManager
import com.miviza.alice.adapters.AliceChatAdapter
import com.miviza.alice.models.Message
import com.miviza.alice.view_models.AliceViewModel
import com.miviza.sdk.api.response.session.SessionResponse
import com.miviza.sutton.R
import com.miviza.whitelabels.callbacks.AliceCallback
import com.miviza.whitelabels.help.Dialogs
import com.miviza.whitelabels.help.singleton.GetBooking
import com.miviza.whitelabels.help.utils.Utilities
import com.miviza.whitelabels.ui.fragments.BaseFragment
import kotlinx.android.synthetic.main.fragment_alice_chat.*
import okhttp3.WebSocket
import services.NotificationsMessagingService

class AliceChatFragment(
    private val sessionResponse: SessionResponse?
): BaseFragment(), AliceCallback {

    /**
     * Stays null until the first onViewCreated, which is how firstView spots the first view.
     */
    private var viewModel: AliceViewModel? = null
    private var webSocket: WebSocket? = null
    /**
     * This list object is passed to AliceChatAdapter, so adding to it or clearing it here changes
     * what the adapter shows once it is notified.
     */
    private val messages = ArrayList<Message>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // onMessage gets pushed messages only while this listener is set. onPause clears it and
        // onResume sets it again.
        NotificationsMessagingService.setAliceListener(this)
        return inflater.inflate(R.layout.fragment_alice_chat, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view model and the observers on it live as long as the fragment, so a view made
        // again (back from another screen) adds no second set.
        val firstView = viewModel == null
        viewModel = ViewModelProviders.of(this).get(AliceViewModel::class.java)
        initViews()
        initEventListeners()
        if (firstView) observe()
    }

    private fun initAlice(){
        messages.clear()
        aliceChatRecyclerView?.adapter?.notifyDataSetChanged()
        // Throws NullPointerException if no booking is held when the screen resumes.
        val booking = GetBooking.getInstance().booking!!
        // Callbacks: success, error message, loading state
        AliceManager.init(
            booking,
            { viewModel?.getServiceRequests() },
            { message ->
                activity?.runOnUiThread {
                    // Posted with runOnUiThread so the dialog is shown on the UI thread, whatever
                    // thread runs the callback; if the fragment has no activity, nothing is shown.
                    Dialogs.showAlertDialog(getActivity(), message){

                    }
                }
            },
            { loaded ->
                activity?.runOnUiThread {
                    // loaded false shows the loader and true hides it.
                    if (!loaded) {
                        Utilities.showLoader(getActivity())
                    } else {
                        Utilities.hideLoader()
                    }
                }
            }
        )

    }

    private fun startWebSocketConnection(url: String?) {
        // A null URL returns early, so no socket is requested and the field keeps its previous
        // value.
        webSocket = viewModel?.getWebSocket(url ?: return)
    }

    override fun onResume() {
        super.onResume()
        NotificationsMessagingService.setAliceListener(this)
        initAlice()
    }

    override fun onPause() {
        // 1000 is the WebSocket normal-closure code, and the UUID is sent as the reason.
        webSocket?.close(1000, AliceManager.ALICE_UUID)
        NotificationsMessagingService.setAliceListener(null)
        super.onPause()
    }

    private fun initViews() {
        // Kotlin prints null parts as "null", so a missing session shows "null null".
        guestName.text = "${sessionResponse?.data?.guest?.firstName} ${sessionResponse?.data?.guest?.lastName}"

        aliceChatRecyclerView.adapter = AliceChatAdapter(messages)
        aliceChatRecyclerView.layoutManager = LinearLayoutManager(context)
    }

    private fun initEventListeners() {
        sendMessageBtn.setOnClickListener {
            // Text made only of whitespace counts as blank. Otherwise the UUID is checked first,
            // then the chat id, and a message is sent only when both are present.
            if(messageInputField.text.toString().isBlank()) {
                Toast.makeText(context, "Cannot send blank message", Toast.LENGTH_SHORT).show()
            } else {
                if(AliceManager.ALICE_UUID.isNullOrBlank()) {
                    Dialogs.showAlertDialogForCheckInError(getActivity(), "UUID not found"){

                    }
                } else if (viewModel?.ALICE_CHAT_ID.isNullOrBlank()) {
                    Dialogs.showAlertDialogForCheckInError(getActivity(), "Chat not available"){

                    }
                } else {
                    // The input field is cleared only when newMessage emits, not here.
                    viewModel?.sendMessage(messageInputField.text.toString())
                }
            }
        }
        aliceChatBackBtn?.setOnClickListener {
            goBack()
        }
        aliceChatCloseBtn?.setOnClickListener {
            goBack()
        }
    }

    private fun observe() {
        viewModel?.isLoading?.observe(this, Observer {
            if(it == true) {
                Utilities.showLoader(getActivity())
            } else {
                Utilities.hideLoader()
            }
        })

        viewModel?.apiError?.observe(this, Observer {
            Dialogs.showAlertDialog(getActivity(), it){

            }
        })

        viewModel?.serviceRequests?.observe(this, Observer {
            // Only true loads the history; false or null creates a new service request instead.
            if(it == true) {
                viewModel?.getMessages()
            } else {
                // Throws NullPointerException if the session or its check-out value is missing.
                viewModel?.createServiceRequest(sessionResponse?.data?.checkOut!!)
            }
        })

        // The reservation's web socket URL, asked for once the history is loaded.
        viewModel?.wss?.observe(this, Observer {
            startWebSocketConnection(it)
        })

        viewModel?.messages?.observe(this, Observer {
            // Every history emission asks for the socket URL again and appends rather than
            // replaces, so the list stays free of duplicates only because initAlice clears it
            // first.
            viewModel?.getWSS()
            messages.addAll(it)
            aliceChatRecyclerView?.adapter?.notifyDataSetChanged()
            // Scrolls to the batch's last index; for example, five items loaded into the cleared
            // list scroll to position 4.
            aliceChatRecyclerView?.scrollToPosition(it.size - 1)
        })

        viewModel?.newMessage?.observe(this, Observer {
            messages.add(it)
            // The new item's index is the size after adding: a list of 3 becomes 4, so position 3
            // is inserted.
            aliceChatRecyclerView.adapter?.notifyItemInserted(messages.size - 1)
            messageInputField.text?.clear()
            aliceChatRecyclerView?.scrollToPosition(messages.size - 1)
        })
    }

    /**
     * Called for pushed messages while this fragment is the service's listener. If the fragment
     * has no activity, the message is dropped.
     */
    override fun onMessage(message: Message) {
        activity?.runOnUiThread {
            messages.add(message)
            aliceChatRecyclerView.adapter?.notifyItemInserted(messages.size - 1)
            messageInputField.text?.clear()
            aliceChatRecyclerView?.scrollToPosition(messages.size - 1)
        }
    }
}
