/*
 * Holds the four text views of one announcement row, each looked up by id once when the holder is
 * created so the adapter can set their text on every bind without repeated lookups; a cast fails
 * at creation if the layout holds another view type.
 */
package com.miviza.whitelabels.ui.fragments.hotel_detail.view_holders

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.miviza.whitelabels.R
import custom_views.OKHotelTextView

class AnnouncementsViewHolder(v: View) : RecyclerView.ViewHolder(v) {

    var txtAnnouncementsTitle = v.findViewById<View>(R.id.txtAnnouncementsTitle) as OKHotelTextView
    var txtStratAnnouncement = v.findViewById<View>(R.id.txtStratAnnouncement) as OKHotelTextView
    var txtEndAnnouncement = v.findViewById<View>(R.id.txtEndAnnouncement) as OKHotelTextView
    var txtAnnouncementDesc = v.findViewById<View>(R.id.txtAnnouncementDesc) as OKHotelTextView

}
