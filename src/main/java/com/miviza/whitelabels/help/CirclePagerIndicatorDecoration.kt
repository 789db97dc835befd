/*
 * Reserves a 16dp strip below each item. After the items are drawn, it paints a centred row of
 * 3dp-radius dots in that strip, spaced 8dp apart, one dot per adapter item. The highlighted dot
 * follows the first visible position, which is only known when the layout manager is a
 * LinearLayoutManager; otherwise dot 0 is highlighted.
 */
package com.miviza.whitelabels.help

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Draws one dot per page under a horizontal RecyclerView; the dot of the first visible page is
 * filled dark, the others light.
 */
class CirclePagerIndicatorDecoration(context: Context?) : RecyclerView.ItemDecoration() {
    private val density = (context?.resources ?: Resources.getSystem()).displayMetrics.density
    private val indicatorHeight = (16 * density).toInt()
    private val dotRadius = 3 * density
    private val dotSpacing = 8 * density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Every child gets the same bottom offset, which keeps the strip free of item content.
        outRect.bottom = indicatorHeight
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val count = parent.adapter?.itemCount ?: 0
        // With no adapter, or only one item, there is nothing to page through, so no dots are
        // drawn.
        if (count < 2) return
        val active = (parent.layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition() ?: 0
        // The width runs from the first dot's centre to the last: at density 2, three items give 2
        // * (12 + 16) = 56px, so startX is centred on that span.
        val width = (count - 1) * (2 * dotRadius + dotSpacing)
        val startX = (parent.width - width) / 2f
        val y = parent.height - indicatorHeight / 2f
        for (i in 0 until count) {
            paint.color = if (i == active) Color.DKGRAY else Color.LTGRAY
            c.drawCircle(startX + i * (2 * dotRadius + dotSpacing), y, dotRadius, paint)
        }
    }
}
