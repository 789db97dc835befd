/*
 * Shows full-size hotel pictures with a zoomable view, taking either layout images with
 * descriptions or plain hotel images, as chosen by adapterType. Type 1 reads mHotelLayoutList and
 * type 2 reads mHotelImagesList. getItemCount and onBindViewHolder switch on the same value, so
 * any other value shows no rows. Every row uses one layout, and the holder decides whether the
 * description is shown and whether a tap can toggle it.
 */
package com.miviza.whitelabels.adapter

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.github.chrisbanes.photoview.PhotoView
import com.miviza.whitelabels.R
import com.miviza.whitelabels.data.modal.hotel_detail.HotelLayout
import com.miviza.whitelabels.data.modal.search_hotel.HotelImagesItem
import com.miviza.whitelabels.help.utils.Utilities

/**
 * The context is used for inflation and is also cast to Activity for image loading, so it needs to
 * be a non-null Activity.
 */
class FullScreenMapImageAdapter(
    private var context: Context?,
    private var adapterType: Int?,
    private var mHotelLayoutList: ArrayList<HotelLayout>?,
    private var mHotelImagesList: ArrayList<HotelImagesItem>?
) : RecyclerView.Adapter<FullScreenMapImageAdapter.MyViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.item_full_screen_image, parent, false)

        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // A null entry is not bound, so that row keeps whatever it last showed.
        when (adapterType) {
            1 -> {
                val item = mHotelLayoutList?.get(position)
                if (item != null) {
                    holder.bindLayout(item)
                }
            }
            2 -> {
                val item = mHotelImagesList?.get(position)

                if (item != null) {
                    holder.bindImages(item)
                }
            }

        }

    }

    override fun getItemCount(): Int {
        // This must mirror the branches in onBindViewHolder. For example, adapterType 2 with five
        // images gives 5 rows, and a null or unknown type gives 0.
        return when (adapterType) {
            1 -> {
                mHotelLayoutList?.size ?: 0
            }
            2 -> {
                mHotelImagesList?.size ?: 0
            }
            else -> 0
        }

    }

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener {
        /**
         * Set by whichever bind ran last, and read by onClick to toggle visibility.
         */
        var description: TextView? = null
        fun bindLayout(hotelLayout: HotelLayout?) {
            description = itemView.findViewById(R.id.txtDescription) as TextView
            description?.text = hotelLayout?.description
            // Layout rows start with the description visible. Only these rows register the tap
            // listener below, so only they can toggle it.
            description?.visibility = View.VISIBLE
            Utilities.setImageByGlide(
                context as Activity?,
                hotelLayout?.fullImageUrl,
                itemView.findViewById<PhotoView>(R.id.imgZoomableImage)
            )
            itemView.findViewById<PhotoView>(R.id.imgZoomableImage)?.setOnClickListener(this)
        }

        fun bindImages(hotelImages: HotelImagesItem?) {
            description = itemView.findViewById(R.id.txtDescription) as TextView
            // Plain image rows hide the description and register no tap listener of their own.
            description?.visibility = View.GONE
            Utilities.setImageByGlide(
                context as Activity?,
                hotelImages?.fullImageUrl,
                itemView.findViewById<PhotoView>(R.id.imgZoomableImage)
            )
        }

        // Tapping the image toggles the description
        override fun onClick(v: View?) {
            // Clicks are matched on view id, so a click from any other view does nothing.
            when (v?.id) {
                com.miviza.sutton.R.id.imgZoomableImage -> {
                    Log.e("item", "clicked")
                    // For example, a visible description becomes gone, and a gone or invisible one
                    // becomes visible.
                    if (description?.visibility == View.VISIBLE) {
                        description?.visibility = View.GONE
                    } else {
                        description?.visibility = View.VISIBLE
                    }
                }
            }

        }


    }
}
