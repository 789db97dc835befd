/*
 * Shows a mixed list of chat messages and header strings in a RecyclerView. getItemViewType
 * classifies each position, onCreateViewHolder inflates the row layout for that type, and
 * onBindViewHolder fills the row from the same list position. Sent and received messages share one
 * holder class and differ only in layout, while header rows show the item as text. The adapter
 * keeps the caller's list by reference, so changes to it appear only after the caller notifies the
 * adapter.
 */
package com.miviza.whitelabels.adapter

import android.app.Activity
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.miviza.whitelabels.R
import com.miviza.whitelabels.callbacks.CustomChatCallBack
import com.miviza.whitelabels.chat_kit.chat_view.ChatModel
import com.miviza.whitelabels.data.modal.hotel_detail.HotelLayout
import com.miviza.whitelabels.data.modal.search_hotel.Amenity
import com.miviza.whitelabels.help.utils.Utilities

class ChatAdapter(
    private var context: Activity?,

    private var mItemList: ArrayList<Any?>?,
    private var callBack: CustomChatCallBack
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * These view type codes are returned by getItemViewType, and both onCreateViewHolder and
     * onBindViewHolder switch on the same values, so all three must stay in step.
     */
    private val SENT_MSG = 1
    private val RECEIVED_MSG = 2
    private val HEADER = 3
    private var HEADER_FIRST = 0


    /**
     * Holds the last ChatModel seen by onBindViewHolder. Message rows read their text from this
     * field, so it is set before the type switch below.
     */
    private var chatMessage: ChatModel? = null

    private var heightLightList = ArrayList<Amenity>()
    private var hotelLayoutList = ArrayList<HotelLayout>()


    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context = viewGroup.context
        val inflater = LayoutInflater.from(context)

        // Messages sent by the current user are shown with the right-side layout
        val viewHolder = when (viewType) {
            SENT_MSG -> {
                val v = inflater.inflate(
                    R.layout.item_chat_right,
                    viewGroup,
                    false
                )
                ViewHolderMatches(v)
            }
            RECEIVED_MSG -> {
                val v = inflater.inflate(
                    R.layout.item_chat_left,
                    viewGroup,
                    false
                )
                ViewHolderMatches(v)
            }
            HEADER -> {
                val v = inflater.inflate(
                    R.layout.item_chat_header,
                    viewGroup,
                    false
                )
                ViewHolderHeader(v)
            }
            else -> null
        }
        // The else branch yields null only for a code other than the three above, which
        // getItemViewType never returns, so the !! holds while those codes match.
        return viewHolder!!
    }

    fun setFirstHeader(firstHeader: Int) {
        this.HEADER_FIRST = firstHeader

    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // Indexing throws if position is out of range, and getItemCount ties that range to the
        // list size.
        val item: Any? = mItemList?.get(position)
        if (item is ChatModel) {
            chatMessage = item
        }

        when (holder.itemViewType) {
            SENT_MSG, RECEIVED_MSG -> {
                // The cast holds because onCreateViewHolder builds a ViewHolderMatches for both
                // message codes.
                val vh = holder as ViewHolderMatches

                // A missing message or date is left out rather than shown as "null".
                val datetime = chatMessage?.messageTimeStamp?.let { Utilities.getDate(it) }

                // For message "Hi" with a timestamp, the row reads "Hi" followed by a space and
                // the formatted date. With both values missing, it reads a single space.
                vh.txtMsg.text = chatMessage?.message.orEmpty() + " " + datetime.orEmpty()

            }
            HEADER -> {
                val vh = holder as ViewHolderHeader
                // Only String items set the header text. Any other header item leaves the text
                // view as it was.
                when (item) {
                    is String -> {
                        vh.bind(item)

                    }

                }

            }
        }
    }


    /**
     * A ChatModel whose senderId equals currentUserId maps to SENT_MSG, any other ChatModel to
     * RECEIVED_MSG, and every other item, null included, to HEADER.
     */
    override fun getItemViewType(position: Int): Int {
        val item: Any? = mItemList?.get(position)
        return if (item is ChatModel) {
            // Both ids are read from the message itself, so each ChatModel decides on its own
            // whether it counts as sent.
            val senderId = item.senderId
            val currentUserId = item.currentUserId
            Log.e("sizess", mItemList?.size.toString())
            if (senderId.equals(currentUserId)) {
                Log.e("left", "left")
                SENT_MSG
            } else {
                Log.e("left", "right")
                RECEIVED_MSG
            }

        } else {
            Log.e("header", "header")
            HEADER

        }
    }


    /**
     * A null list counts as empty, so no rows are shown.
     */
    override fun getItemCount(): Int {
        return mItemList?.size ?: 0
    }

    /**
     * Both message layouts must contain a TextView with id txt_msg, because the cast below throws
     * if the lookup finds nothing.
     */
    inner class ViewHolderMatches(itemView: View) :
        RecyclerView.ViewHolder(itemView), View.OnLongClickListener {
        internal var txtMsg: TextView = itemView.findViewById(R.id.txt_msg) as TextView
        /**
         * Returning false reports the long press as not handled.
         */
        override fun onLongClick(view: View): Boolean {

            return false
        }
    }

    /**
     * Header rows need a layout that provides txtHeader, or the cast below throws.
     */
    inner class ViewHolderHeader(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal var txtHeader = itemView.findViewById(R.id.txtHeader) as TextView

        fun bind(item: String) {
            txtHeader.text = item

        }
    }
}
