/*
 * Holds the nested list of the property-map row and makes it snap to one item at a time, like a
 * pager.
 */
package com.miviza.whitelabels.ui.fragments.hotel_detail.view_holders

import android.view.View
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.miviza.whitelabels.R

class PropertyMapViewHolder(v: View) : RecyclerView.ViewHolder(v) {

    var recyclerPropertyMap = v.findViewById<View>(R.id.recyclerPropertyMap) as RecyclerView

    /**
     * Attached once per holder, so a recycled holder keeps snapping without being attached again.
     */
    init {
        val snapHelper = PagerSnapHelper()
        snapHelper.attachToRecyclerView(recyclerPropertyMap)
    }

}
