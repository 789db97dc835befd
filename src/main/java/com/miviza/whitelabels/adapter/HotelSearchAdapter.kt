/*
 * Lists hotel search results and reports the chosen HotelSearch through the hotelClickListener
 * lambda. Each ViewHolder receives the lambda when it is created and attaches it once to the name,
 * address and whole layout. The holder keeps the hotel from its latest setViews call, so a tap
 * reports the row currently shown.
 */
package com.miviza.whitelabels.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.miviza.whitelabels.R
import com.miviza.whitelabels.data.modal.HotelSearch

class HotelSearchAdapter(
    private val hotels : ArrayList<HotelSearch>,
    private val context : Context,
    private val hotelClickListener: (HotelSearch) -> Unit,
): RecyclerView.Adapter<HotelSearchAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_hotel_search, parent, false)
        return ViewHolder(view, hotelClickListener)
    }

    override fun getItemCount(): Int {
        return hotels.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val hotel = hotels[position]
        holder.setViews(hotel, context)
    }

    class ViewHolder(val view: View, private val hotelClickListener: (HotelSearch) -> Unit): RecyclerView.ViewHolder(view) {
        /**
         * setViews sets this field. The click handlers unwrap it with !!, so they require setViews
         * to have run first.
         */
        private var hotel: HotelSearch? = null
        private val layout: ConstraintLayout = view.findViewById(R.id.hotelSearchLayout)
        private val hotelTextLayout: LinearLayout = view.findViewById(R.id.hotelTextLayout)
        private val name: TextView = view.findViewById(R.id.hotelSearchName)
        private val address: TextView = view.findViewById(R.id.hotelSearchAddress)
        private val img: ImageView = view.findViewById(R.id.hotelSearchImg)

        init {
            initEventListeners()
        }

        fun setViews(hotel: HotelSearch, context: Context) {
            this.hotel = hotel
            name.text = hotel.name
            address.text = hotel.address
            // A null imageResourceId clears the image, so a recycled row does not keep the
            // previous hotel's picture. Otherwise the drawable is loaded through the context
            // passed in from the adapter.
            img.setImageDrawable(if (hotel.imageResourceId == null) null else context.resources.getDrawable(hotel.imageResourceId !!))
        }

        /**
         * This runs once from init, not on every bind. The listeners read the hotel field when
         * tapped, so they follow each rebind.
         */
        fun initEventListeners() {
            name.setOnClickListener{
                hotelClickListener(hotel !!)
            }
            address.setOnClickListener {
                hotelClickListener(hotel !!)
            }
            layout.setOnClickListener{
                hotelClickListener(hotel !!)
            }
        }
    }




}
