/*
 * Shows share guests in a RecyclerView and reports a tap on a row's delete icon through the
 * RemoveShareGuest callback. The adapter hands each row its list element. The holder fills the
 * name and phone from that element's data at the row's layout position. A later click sends the id
 * stored during that bind.
 */
package com.miviza.whitelabels.adapter

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.miviza.whitelabels.R
import com.miviza.whitelabels.callbacks.RemoveShareGuest
import com.miviza.whitelabels.data.modal.share_guest.ShareGuest

class ShareKeyAdapter(
        var context: Context?,
        private var shareGuestList: ArrayList<ShareGuest>?,
        private val itemClick: RemoveShareGuest?
) : RecyclerView.Adapter<ShareKeyAdapter.MyViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_share_key, parent, false)
        return MyViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        // A null list shows an empty RecyclerView instead of failing.
        return shareGuestList?.size ?: 0;
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.bind(shareGuestList?.get(position))
    }


    /**
     * Inner so onClick can reach the adapter's itemClick; the holder registers itself as the
     * delete icon's listener.
     */
    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        /**
         * Overwritten on each bind, so a click reports the guest from the latest bind of this
         * recycled row.
         */
        var shareGuestId : Int? = 0
        fun bind(shareGuest: ShareGuest?) {

            Log.e("layoutPosition",layoutPosition.toString()+"fd")
            val firstName = shareGuest?.data?.get(layoutPosition)?.guest?.firstName
            val lastName = shareGuest?.data?.get(layoutPosition)?.guest?.lastName
            // A missing first or last name shows as the text null, because Kotlin string templates
            // print null values.
            itemView.findViewById<TextView>(R.id.txtName)?.text = "$firstName $lastName"

            val phone = shareGuest?.data?.get(layoutPosition)?.guest?.phone
            itemView.findViewById<TextView>(R.id.txtMobile)?.text = phone


            itemView.findViewById<ImageView>(R.id.imgDelete)?.setOnClickListener(this)
            shareGuestId = shareGuest?.data?.get(layoutPosition)?.id
        }

        override fun onClick(v: View?) {
            when(v?.id){
                com.miviza.sutton.R.id.imgDelete ->{
                    Log.e("delete", "clcik")
                    itemClick?.removedShareGuest(  shareGuestId )


                }
            }
         }
    }
}
