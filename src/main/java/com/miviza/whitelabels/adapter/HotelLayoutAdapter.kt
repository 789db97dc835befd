/*
 * Shows hotel layout map images in a list and opens a full-screen viewer when one is tapped. Each
 * bound row loads fullImageUrl into its image view and sets a click listener. That listener calls
 * imageClickHandler, which passes FullScreenImageFragment the whole list and the tapped position
 * through a Bundle, then adds the fragment to the activity's container.
 */
package com.miviza.whitelabels.adapter

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.miviza.whitelabels.R
import com.miviza.whitelabels.data.modal.hotel_detail.HotelLayout
import com.miviza.whitelabels.help.utils.Utilities
import com.miviza.whitelabels.ui.fragments.hotel_detail.FullScreenImageFragment

class HotelLayoutAdapter(
    private var context: Context?,
    private var mHotelLayoutList: ArrayList<HotelLayout?>?
) :
    RecyclerView.Adapter<HotelLayoutAdapter.MyViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.item_property_map, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        if (mHotelLayoutList?.get(position) != null) {
            mHotelLayoutList?.get(position)?.let { holder.bind(it) }
        }
    }

    override fun getItemCount(): Int {
        return mHotelLayoutList?.size ?: 0
    }

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var url: String? = null

        fun bind(propertyMap: HotelLayout?) {
            Utilities.setImageByGlide(
                context as Activity?, propertyMap?.fullImageUrl, itemView.findViewById<AppCompatImageView>(R.id
                    .imgCardImage)
            )
            itemView.findViewById<AppCompatImageView>(R.id.imgCardImage)?.setOnClickListener {
                imageClickHandler()
            }
        }

        // opens the tapped map image full screen
        private fun imageClickHandler() {
            // The adapter's context must be an AppCompatActivity, because the fragment manager
            // comes from it. The keyboard is hidden before the viewer covers the screen.
            val activity = context as AppCompatActivity
            Utilities.hideKeyboard(activity)
            val fullScreenImageFragment = FullScreenImageFragment()
            val bundle = Bundle()
            bundle.putInt("stanford_court_img_adapter_type", 1)
            // adapterPosition is read at tap time rather than at bind time, so the index stays
            // correct after items move.
            bundle.putInt("stanford_court_is_map_img_pos", adapterPosition)
            bundle.putParcelableArrayList(
                "stanford_court_is_map_img_list",
                mHotelLayoutList
            )
            fullScreenImageFragment.arguments = bundle
            // The fragment is added on top of the current screen and put on the back stack, so
            // Back removes the viewer. commitAllowingStateLoss lets the commit go through even
            // after the activity has saved its state.
            activity.supportFragmentManager.beginTransaction()
                .add(R.id.container, fullScreenImageFragment)
                .addToBackStack(fullScreenImageFragment.javaClass.simpleName)
                .commitAllowingStateLoss()
        }
    }
}
