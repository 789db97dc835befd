package com.miviza.whitelabels.ui.side_menu

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout

/**
 * The dashboard's drawer: the screen's content, and the side menu as the child laid at the start
 * edge (layout_gravity="start").
 */
class SideMenuLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : DrawerLayout(context, attrs, defStyle) {

    /** The drawer child: the view that slides in from the start edge. */
    val menuView: View?
        get() = (0 until childCount).map { getChildAt(it) }
            .firstOrNull { (it.layoutParams as LayoutParams).gravity != Gravity.NO_GRAVITY }

    fun closeDrawer() {
        closeDrawer(GravityCompat.START)
    }
}
