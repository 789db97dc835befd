/*
 * Shows promotions in a list that can end with a loading row. getItemViewType picks the promotion
 * or loader layout for each entry, and onBindViewHolder fills only promotion rows with title,
 * description and image. addLoadMore and removeLoadMore append or remove a trailing null entry in
 * the same list and notify the RecyclerView of the change.
 */
package com.miviza.whitelabels.adapter

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.miviza.whitelabels.R
import com.miviza.whitelabels.data.modal.promotion.DataItem
import com.miviza.whitelabels.help.utils.Utilities

class PromotionAdapter(private var mContext: Context,
                       private var promotionList: ArrayList<DataItem?>?) : RecyclerView.Adapter<ViewHolder>() {

    private val VIEW_TYPE_DATA = 1
    private val VIEW_LOADER = 2

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder: ViewHolder
        // Any view type other than VIEW_TYPE_DATA inflates the loader layout.
        if (viewType == VIEW_TYPE_DATA) {
            val viewPromotion = LayoutInflater.from(mContext).inflate(R.layout.item_promotion, parent, false)
            viewHolder = PromotionViewHolder(viewPromotion)
        } else {
            val viewLoader = LayoutInflater.from(mContext).inflate(R.layout.loader_more_items, parent, false)
            viewHolder = ViewHolderLoader(viewLoader)
        }
        return viewHolder
    }

    override fun getItemCount(): Int {
        return promotionList?.size ?: 0
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Loader rows need no data, so only a PromotionViewHolder is bound.
        if (holder is PromotionViewHolder) {
            promotionList?.get(position)?.let { holder.bindData(it) }
        }
    }

    // a null entry stands for the "loading more" row
    override fun getItemViewType(position: Int): Int {
        return if (promotionList?.get(position) != null) VIEW_TYPE_DATA else VIEW_LOADER
    }

    private inner class PromotionViewHolder(itemView: View) : ViewHolder(itemView) {
        fun bindData(dataItem: DataItem) {
            itemView.findViewById<TextView>(R.id.txtPromotionTitle).text = dataItem.title
            itemView.findViewById<TextView>(R.id.txtPromotionDescription).text = dataItem.description
            Utilities.setImageByGlide(mContext as Activity?, dataItem.fullImageUrl, itemView.findViewById<AppCompatImageView>(R.id.img_promotion))
        }

    }

    /**
     * With 10 promotions, the null goes to index 10 and notifyItemInserted(10) adds the loader row
     * at the end.
     */
    fun addLoadMore() {
        promotionList?.add(null)
        promotionList?.size?.minus(1)?.let { notifyItemInserted(it) }
    }

    fun removeLoadMore() {
        // This acts only when the last entry is null. Calling it twice, or without a prior
        // addLoadMore, leaves the list and adapter unchanged. With 11 entries, it removes index
        // 10.
        if (promotionList?.isNotEmpty() == true && promotionList?.get(promotionList?.size?.minus(1)!!)== null) {
            val index: Int = promotionList?.size?.minus(1)!!
            promotionList?.removeAt(index)
            notifyItemRemoved(index)
        }
    }

    inner class ViewHolderLoader(itemView: View) : RecyclerView.ViewHolder(itemView)



}
