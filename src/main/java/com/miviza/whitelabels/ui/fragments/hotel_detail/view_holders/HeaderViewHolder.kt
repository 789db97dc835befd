/*
 * Shows a single section title in a text view; bind replaces the text, and a null header leaves it
 * empty.
 */
package com.miviza.whitelabels.ui.fragments.hotel_detail.view_holders

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.miviza.whitelabels.R

class HeaderViewHolder(v: View) : RecyclerView.ViewHolder(v) {

    var txtHeader: TextView? = v.findViewById<View>(R.id.txtHeader) as TextView

    fun bind(header: String?) {
        txtHeader?.text = header
    }

}
