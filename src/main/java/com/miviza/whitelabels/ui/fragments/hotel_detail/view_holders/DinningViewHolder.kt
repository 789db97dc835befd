/*
 * Holds the three text views and the button of one restaurant or bar row, each found by id once at
 * creation so the adapter can reuse them on every bind; a missing id or another view type makes
 * the cast throw when the holder is built.
 */
package com.miviza.whitelabels.ui.fragments.hotel_detail.view_holders

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.miviza.whitelabels.R
import custom_views.OKHotelButton
import custom_views.OKHotelTextView

class DinningViewHolder(v: View) : RecyclerView.ViewHolder(v) {
    var txtResturantBarItemName = v.findViewById<View>(R.id.txtResturantBarItemName) as OKHotelTextView
    var txtResturantBarItemHour = v.findViewById<View>(R.id.txtResturantBarItemHour) as OKHotelTextView
    var txtResturantBarItemDesc = v.findViewById<View>(R.id.txtResturantBarItemDesc) as OKHotelTextView
    var txtBookNow = v.findViewById<View>(R.id.txtBookNow) as OKHotelButton
}
