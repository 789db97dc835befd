package extensions

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet

/**
 * Reads the view's XML attributes for the given styleable and hands them to block, then recycles
 * the TypedArray.
 */
fun getAttributes(context: Context, attrs: AttributeSet?, defStyleAttr: Int, styleable: IntArray, block: (TypedArray) -> Unit) {
    context.getAttributes(attrs, defStyleAttr, styleable, block)
}

@JvmName("getAttributesOf")
fun Context.getAttributes(attrs: AttributeSet?, defStyleAttr: Int, styleable: IntArray, block: (TypedArray) -> Unit) {
    val typedArray = obtainStyledAttributes(attrs, styleable, defStyleAttr, 0)
    try {
        block(typedArray)
    } finally {
        typedArray.recycle()
    }
}
