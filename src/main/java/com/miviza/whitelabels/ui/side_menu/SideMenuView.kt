/*
 * Inflates layout_side_menu into itself and wires the header, footer, policy and terms views to
 * the matching listener methods. Row taps from whichever SideMenuAdapter is assigned go to
 * onOptionClicked. The listener may be set before or after the adapter, because each click looks
 * it up at the moment of the tap.
 */
package com.miviza.whitelabels.ui.side_menu

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.miviza.whitelabels.R

/**
 * The content of the side menu: a header, the list of entries and a footer with the policy and
 * terms links. Every tap is handed to the OnMenuClickListener.
 */
class SideMenuView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

    interface OnMenuClickListener {
        fun onOptionClicked(position: Int, objectClicked: Any)
        fun onHeaderClicked()
        fun onFooterClicked()
        fun clickOnPolicy()
        fun clickOnTerms()
    }

    private var listener: OnMenuClickListener? = null
    private val list: RecyclerView

    var adapter: SideMenuAdapter? = null
        set(value) {
            field = value
            // Setting the adapter hooks its row taps to this view's listener and shows it in the
            // list; the position passed on is the adapter position at the time of the tap.
            value?.onItemClick = { position, item -> listener?.onOptionClicked(position, item) }
            list.adapter = value
        }

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.layout_side_menu, this, true)
        // The RecyclerView exists only after layout_side_menu has been inflated into this view, so
        // it is looked up afterwards.
        list = findViewById(R.id.sideMenuList)
        list.layoutManager = LinearLayoutManager(context)
        // Taps that come before setOnMenuClickListener do nothing, because each handler calls the
        // listener through a null-safe call.
        findViewById<View>(R.id.sideMenuHeader).setOnClickListener { listener?.onHeaderClicked() }
        findViewById<View>(R.id.sideMenuFooter).setOnClickListener { listener?.onFooterClicked() }
        findViewById<View>(R.id.txtPolicy).setOnClickListener { listener?.clickOnPolicy() }
        findViewById<View>(R.id.txtTerms).setOnClickListener { listener?.clickOnTerms() }
    }

    fun setOnMenuClickListener(listener: OnMenuClickListener) {
        this.listener = listener
    }
}
