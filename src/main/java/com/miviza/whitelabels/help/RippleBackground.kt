package com.miviza.whitelabels.help

import android.content.Context
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.util.AttributeSet
import android.view.View

/**
 * The library's ripple view with a ripple colour that can be set from code.
 */
class RippleBackground(context: Context, attrs: AttributeSet?) :
    com.skyfishjy.library.RippleBackground(context, attrs) {

    // The library adds its ripple circles as children while it is constructed, before any child
    // from the layout.
    private val rippleViews = (0 until childCount).map { getChildAt(it) }

    fun setColor(color: Int) {
        val paint = Paint().apply { colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN) }
        rippleViews.forEach { it.setLayerType(View.LAYER_TYPE_HARDWARE, paint) }
    }
}
