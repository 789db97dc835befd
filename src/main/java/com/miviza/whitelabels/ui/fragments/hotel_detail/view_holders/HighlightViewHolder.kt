/*
 * Exposes the nested list of the highlights row so that the owning adapter can configure the inner
 * list.
 */
package com.miviza.whitelabels.ui.fragments.hotel_detail.view_holders

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.miviza.whitelabels.R

class HighlightViewHolder(v: View) : RecyclerView.ViewHolder(v) {
    var recyclerHighlight = v.findViewById<View>(R.id.recyclerHeighlight) as RecyclerView
}
