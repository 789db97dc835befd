package com.miviza.whitelabels.ui.side_menu

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.miviza.whitelabels.R

/**
 * Shows the given list itself (not a copy): the owner changes it in place and calls
 * notifyDataSetChanged. One row at a time is marked selected.
 */
class SideMenuAdapter(private val items: ArrayList<SideMenuItem>) :
    RecyclerView.Adapter<SideMenuAdapter.ViewHolder>() {

    private var selectedPosition = -1

    /** Set by SideMenuView: told of the tapped row's position and item. */
    var onItemClick: ((Int, SideMenuItem) -> Unit)? = null

    fun setViewSelected(position: Int, selected: Boolean) {
        selectedPosition = if (selected) position else -1
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_side_menu, parent, false))

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.icon.setImageDrawable(item.icon)
        holder.name.text = item.name
        holder.itemView.isSelected = position == selectedPosition
        holder.itemView.setOnClickListener {
            val at = holder.adapterPosition
            if (at != RecyclerView.NO_POSITION) onItemClick?.invoke(at, items[at])
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.sideMenuItemIcon)
        val name: TextView = view.findViewById(R.id.sideMenuItemName)
    }
}
