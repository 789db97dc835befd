/*
 * Shows a chat transcript in a RecyclerView, drawing each message with either a guest layout or a
 * hotel layout. getItemViewType and onBindViewHolder apply the same author test, so the holder
 * built in onCreateViewHolder always matches the cast made when binding. The adapter keeps the
 * list it is given, so its owner adds or clears items in that list and then calls a notify method.
 */
package com.miviza.alice.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.miviza.alice.enums.Author
import com.miviza.alice.models.Message
import com.miviza.sutton.R
import java.util.ArrayList

/**
 * messages is the same list object the owner mutates, and item counts and positions are read from
 * it live.
 */
class AliceChatAdapter(private val messages: ArrayList<Message>): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private const val GUEST_VIEW_TYPE = 1
        private const val HOTEL_VIEW_TYPE = 2
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if(viewType == GUEST_VIEW_TYPE) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_guest_message, parent, false)
            GuestMessageViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_hotel_message, parent, false)
            HotelMessageViewHolder(view)
        }
    }

    override fun getItemCount() = messages.size

    override fun getItemViewType(position: Int): Int {
        // Only authorType equal to "Guest" gives the guest type; "Staff", null or any other value
        // falls to the hotel type.
        return if(messages[position].authorType == Author.GUEST.type) GUEST_VIEW_TYPE else HOTEL_VIEW_TYPE
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // This must stay the same test as getItemViewType, or the cast below throws
        // ClassCastException on a holder of the other kind.
        if(messages[position].authorType == Author.GUEST.type) {
            (holder as GuestMessageViewHolder).setViews(messages[position].text)
        } else {
            (holder as HotelMessageViewHolder).setViews(messages[position].text)
        }
    }

    class GuestMessageViewHolder(view: View): RecyclerView.ViewHolder(view) {

        private val message : TextView = view.findViewById(R.id.guestMessage)

        fun setViews(_message: String?) {
            message.text = _message
        }

    }

    class HotelMessageViewHolder(view: View): RecyclerView.ViewHolder(view) {

        private val message : TextView = view.findViewById(R.id.hotelMessage)

        fun setViews(_message: String?) {
            message.text = _message
        }

    }
}
