/*
 * Shows one chat conversation: a message list, an input box with a send button, and a header with
 * the other party's name, online state and typing state. onViewCreated reads the title, guest id
 * and session id from the arguments and disables input. getChatType then gets a ChatCallBack,
 * which sends messages, reports typing and fetches older messages. Results come back through
 * CallBackResponseEvent with an integer type (1 older page, 5 new messages, 2 error, 3 typing, 4
 * presence). Paging depends on mNoMoreLoad, mIsFirst and the "last_msg_id" preference together.
 */
package com.miviza.whitelabels.chat_kit.chat_view

import android.graphics.Color
import android.os.AsyncTask
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.miviza.whitelabels.R
import com.miviza.whitelabels.adapter.ChatAdapter
import com.miviza.whitelabels.callbacks.ChatCallBack
import com.miviza.whitelabels.callbacks.ChatResponseCallBack
import com.miviza.whitelabels.callbacks.CustomChatCallBack
import com.miviza.whitelabels.help.Dialogs
import com.miviza.whitelabels.help.Preferences
import com.miviza.whitelabels.help.utils.Utilities
import com.miviza.whitelabels.ui.fragments.BaseFragment
import com.miviza.whitelabels.ui.fragments.expired.ExpireModel

class ChatViewFragment : BaseFragment(), CustomChatCallBack, ChatResponseCallBack, View.OnClickListener {

    /**
     * Stays null if there was no activity when setLayoutManager ran, so every adapter refresh is a
     * safe no-op.
     */
    private var mAdapter: ChatAdapter? = null
    private var mMessengerTitle: String? = null
    private var mSessionId: String?=null
    private var mGuestId:String?=null
    /**
     * Holds Any? entries. Only ChatModel entries are read as messages, for the date header and for
     * last_msg_id.
     */
    private var itemList:ArrayList<Any?>?=null
    /**
     * Position of the first visible row, refreshed on every scroll. It drives both the date header
     * and the check for reaching the top.
     */
    private var mPastVisibleItems = 0
    /**
     * Child count from the layout manager. It is reused by type 1 responses to pick where to
     * scroll after older messages are inserted.
     */
    private var mVisibleItemCount: Int = 0
    /**
     * True while an older-page fetch is in flight or after a short page. It stops the scroll
     * listener from sending the same fetch again.
     */
    private var mNoMoreLoad = false
    /**
     * Set once a scroll has triggered a fetch. From then on, the size of a type 1 page decides
     * whether paging continues.
     */
    private var mIsFirst = false
    /**
     * Stays null until getChatType sets it. All calls go through ?. so sending, typing and
     * fetching do nothing before that.
     */
    private var chatTypeCallback:ChatCallBack?=null


    private lateinit var viewModel: ExpireModel
    private var mLayoutManager: LinearLayoutManager? = null
    var headerlist :ArrayList<String> = arrayListOf()
    var listFirst :ArrayList<ChatModel> = arrayListOf()


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

       return inflater.inflate(R.layout.fragment_chat_view_new, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must exist before setLayoutManager, which hands this list to the ChatAdapter.
        itemList = arrayListOf()
         setLayoutManager()
        requireView().findViewById<ImageView>(R.id.imgBack).setOnClickListener { activity?.onBackPressed() }
        setListener()
        textWatcher()
        android.os.Handler().postDelayed({
        }, 400)
        // Input starts disabled. Only a successful getChatType call enables it.
        showHide(true)
        // Any missing key leaves its field null, and getChatType copies these fields into the
        // session model.
        arguments?.let {
            mMessengerTitle = it.getString("messenger_title")
            mGuestId = it.getString("guest_id")
            mSessionId = it.getString("session_id")
            Log.e("title",mMessengerTitle+"messenger")
            Log.e("guestid",mGuestId+"messenger")
            Log.e("sessionid",mSessionId+"messenger")
        }

    }

    /**
     * Error dialog with the alert title and the chat_error text, shown for type 2 responses.
     */
    fun showDialog(){
        Dialogs.showDialogForError(activity, true,activity?.resources?.getString(R.string.alert), activity?.resources?.getString(R.string.chat_error), activity?.resources?.getString(R.string.ok), "", true, true,null)
    }



    override fun onDestroyView() {
        super.onDestroyView()
        Utilities.hideKeyboard(activity)
    }

    override fun onResume() {
        super.onResume()

    }

    /**
     * Sends send and back clicks to onClick. It also adds a scroll listener that keeps the date
     * header up to date and asks for older messages at the top.
     */
    private fun setListener() {
        requireView().findViewById<ImageView>(R.id.img_send).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.imgBackIcon).setOnClickListener(this)
        requireView().findViewById<RecyclerView>(R.id.recyclerChat).addOnScrollListener(object : RecyclerView.OnScrollListener(){
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The non-null assertion holds because onViewCreated calls setLayoutManager before
                // setListener.
                mPastVisibleItems = mLayoutManager!!.findFirstVisibleItemPosition()
                mVisibleItemCount = mLayoutManager!!.childCount


                Log.e("mVisibleItemCount", mVisibleItemCount.toString())

                Log.e("mPastVisibleItems", mPastVisibleItems.toString())
                Log.e("dy", dy.toString())

                // The header shows the date of the first visible ChatModel. When the first visible
                // position is not below the list size, the header is hidden. A non-ChatModel row
                // leaves the header unchanged.
                itemList?.let {
                    if(it.size > mPastVisibleItems ) {
                        if( (it.get(mPastVisibleItems) is ChatModel)){
                            val timeTamp =
                                (itemList!![mPastVisibleItems] as ChatModel)?.messageTimeStamp?.let {
                                    Utilities.getDate(it)
                                }
                            requireView().findViewById<TextView>(R.id.txtDate)?.text = timeTamp
                            requireView().findViewById<TextView>(R.id.txtDate)?.visibility = View.VISIBLE
                        }

                    } else {
                        requireView().findViewById<TextView>(R.id.txtDate)?.visibility = View.GONE
                    }
                }




                // Scrolled up to the top: load older messages once
                if ((dy < 0) && mPastVisibleItems == 0) {

                    if (!mNoMoreLoad) {
                        mNoMoreLoad = true

                        val lastPostId = Preferences.getPrefs()?.getInt("last_msg_id", 2)
                        lastPostId?.let {
                            chatTypeCallback?.fetchMessage(lastPostId)
                            mIsFirst = true
                            Log.e("noloadmore", "false")
                        }
                    }else {
                        Log.e("noloadmore", "true")
                    }
                }




            }
        })

    }

    /**
     * Builds the session model from the argument ids and asks GetTypeMessenger for a callback.
     * Without an activity the callback stays null: the loader is hidden and input stays disabled.
     * Otherwise input is enabled.
     */
    fun getChatType(){
        val model = ChatUserSessionIDModel()
        model.guestId = mGuestId
        model.sessionId = mSessionId
         chatTypeCallback = activity?.let { GetTypeMessenger().getChatType("Pusher",this,it,model) }
        if(chatTypeCallback == null){
            Log.e("background", "error")
            Utilities.hideLoader()
            showHide(true)
        }else{
            showHide(false)
        }
    }

    /**
     * true shows the no-chat message and disables input. runOnUiThread is needed because
     * getChatType may call this from GetChatTypeTask's background thread.
     */
    fun showHide(isVisible :Boolean){
        if (isVisible){
            activity?.runOnUiThread {
                requireView().findViewById<TextView>(R.id.txtNoChatMsg).visibility = View.VISIBLE
                requireView().findViewById<EditText>(R.id.edt_write_msg).isEnabled = false
                requireView().findViewById<EditText>(R.id.edt_write_msg).isFocusable = false
                requireView().findViewById<EditText>(R.id.edt_write_msg).isCursorVisible=false
                requireView().findViewById<ImageView>(R.id.img_send).isClickable = false
            }
        } else{
            // In Android, making a view non-focusable also turns off focus in touch mode. That is
            // why this branch turns isFocusableInTouchMode back on.
            activity?.runOnUiThread {
                requireView().findViewById<TextView>(R.id.txtNoChatMsg).visibility = View.GONE
                requireView().findViewById<EditText>(R.id.edt_write_msg).isEnabled = true
                requireView().findViewById<EditText>(R.id.edt_write_msg).isFocusable = true
                requireView().findViewById<EditText>(R.id.edt_write_msg).isFocusableInTouchMode = true
                requireView().findViewById<EditText>(R.id.edt_write_msg).isCursorVisible = true
                requireView().findViewById<ImageView>(R.id.img_send).isClickable = true

            }

        }
    }

    /**
     * Runs getChatType on a background thread. The returned string is only logged, and the UI
     * changes reach the main thread through showHide.
     */
    inner class GetChatTypeTask : AsyncTask<Void, Void, String>() {
        override fun doInBackground(vararg params: Void?): String? {
            Log.e("background", "back")
            getChatType()
            return "aviii"
        }
        override fun onPreExecute() {
            Log.e("pre", "back")
            super.onPreExecute()

        }
        override fun onPostExecute(result: String?) {
            super.onPostExecute(result)
            Log.e("aviiii", result ?: "")


        }
    }
    /**
     * Every UI change runs inside runOnUiThread, because the messenger may call back from another
     * thread. The isAdded checks return early so that requireView is not called on a detached
     * fragment.
     */
    override fun CallBackResponseEvent(type: Int, data: ArrayList<ChatModel>,model:ReceiverModel) {
        Log.e("sizeLatestList", data.size.toString())
        Log.e("sizeLatestList", data.size.toString())

        when (type) {
            1, 5->{
            if (!isAdded) return

            activity?.runOnUiThread {
                model.name?.let { requireView().findViewById<TextView>(R.id.txt_username).text = model.name }
                // Type 1 inserts older messages at the top. It scrolls to mVisibleItemCount +
                // data.size - 2, for example 10 + 20 - 2 = 28, to land near the rows the user was
                // viewing. It then stores the new oldest lstMsgId so the next fetch continues from
                // there.
                if (type == 1) {
                    // Older messages go to the top of the list
                    itemList?.addAll(0, data)
                    Log.e("headerlist", Gson().toJson(headerlist))
                    requireView().findViewById<RecyclerView>(R.id.recyclerChat)?.scrollToPosition(mVisibleItemCount + data.size - 2)
                    mAdapter?.notifyDataSetChanged()
                    if (data.size > 0) {
                        data[0].lstMsgId?.let { Preferences.getPrefs()?.saveValue("last_msg_id", it) }
                    }
                } else {
                Utilities.hideLoader()
                itemList?.addAll(data)
                mAdapter?.notifyDataSetChanged()

                if(itemList!=null && itemList!!.size>0){
                    val msgModel =
                        (itemList?.get(0) as ChatModel?)!!
                    // Stores the lstMsgId of the top entry, index 0, which is the oldest message
                    // here.
                    Preferences.getPrefs()?.saveValue("last_msg_id", msgModel.lstMsgId
                    )
                    Log.e("msgModel.lstMsgId", msgModel.lstMsgId.toString())
                }
                itemList?.let { requireView().findViewById<RecyclerView>(R.id.recyclerChat).scrollToPosition(it.size -1) }




                if (model.name != null) {
                        requireView().findViewById<TextView>(R.id.txt_username).text = model.name
                        Log.e("name",model.name?:"")
                    } else {
                        Log.e("nameb", model.name + "")
                    }
                }




                // Paging rule: after a scroll-triggered fetch, a type 1 page of exactly 20
                // messages means more may exist, so loading is allowed again. A page of 13, say,
                // sets the flag to true and stops paging. Every other case clears the flag.
                if (mIsFirst && type == 1) {
                    if (data.size == 20) {
                        mNoMoreLoad = false
                    } else {
                        mNoMoreLoad = true
                    }
                } else {
                    mNoMoreLoad = false
                }
            }

            }
            // The error path calls hideLoader directly and has no isAdded check, unlike the other
            // types.
            2->{
                Log.e("aviii", "showdialog")
                Utilities.hideLoader()
                activity?.runOnUiThread { showDialog() }
                Log.e("error", "error in result")
            }
            // The online icon is shown whatever the state. The name is only updated when the model
            // reports online.
            4 ->{
                if (!isAdded) return

                activity?.runOnUiThread {
                    requireView().findViewById<ImageView>(R.id.img_online).visibility = View.VISIBLE
                    if (model.onlineStatus) {
                        requireView().findViewById<TextView>(R.id.txt_username).text = model.name
                        requireView().findViewById<TextView>(R.id.txt_online_status).text = "online"
                        requireView().findViewById<TextView>(R.id.txt_online_status).setTextColor(Color.GREEN)
                    } else {
                        requireView().findViewById<TextView>(R.id.txt_online_status).text = "offline"
                        requireView().findViewById<TextView>(R.id.txt_online_status).setTextColor(Color.RED)
                    }
                    Log.e("online", model.onlineStatus.toString())
                }
            }
            // Sets the typing label to "typing...." or "stop" from model.typingStatus, and
            // refreshes the name.
            3->{
                Log.e("typing", model.typingStatus.toString())
                if (!isAdded) return

                activity?.runOnUiThread {
                    requireView().findViewById<TextView>(R.id.txt_username).text = model.name
                    if (model.typingStatus) {
                        requireView().findViewById<TextView>(R.id.txt_typing).text = "typing...."
                    } else {
                        requireView().findViewById<TextView>(R.id.txt_typing).text = "stop"
                    }
                }
            }
        }




    }
    /**
     * Trims the text and ignores blank input. Non-blank text is handed to the callback and the
     * field is cleared, even while the callback is still null.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            com.miviza.sutton.R.id.img_send ->
                {
                    val msgStr = requireView().findViewById<EditText>(R.id.edt_write_msg).text.toString().trim()
                    if (msgStr.isNotBlank()) {
                            sendMessage(msgStr)
                            requireView().findViewById<EditText>(R.id.edt_write_msg).text.clear()
                    }
                }
            com.miviza.sutton.R.id.imgBackIcon ->activity?.onBackPressed()
        }
    }
  override fun callBackEvent(pos: Int) {


  }


    /**
     * Every text change, including the clear after sending, calls userTypingStatus on the
     * callback.
     */
    private fun textWatcher(){
        requireView().findViewById<EditText>(R.id.edt_write_msg).addTextChangedListener( object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                chatTypeCallback?.userTypingStatus()
            }
            override fun afterTextChanged(s: Editable?) {}


        })
    }

    private fun sendMessage(msg: String) {
       chatTypeCallback?.sendMessaage(msg)
    }

    /**
     * A vertical, non-reversed layout puts index 0, the oldest message, at the top. That is why
     * older pages are inserted at 0 and loaded when the list is scrolled to the top.
     */
    private fun setLayoutManager() {
        mLayoutManager =
            LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.recyclerChat)?.layoutManager = mLayoutManager
        mAdapter = activity?.let { ChatAdapter(it, itemList, this) }
        requireView().findViewById<RecyclerView>(R.id.recyclerChat).adapter = mAdapter
    }





}
