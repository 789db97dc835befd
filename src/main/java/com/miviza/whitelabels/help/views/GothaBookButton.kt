package com.miviza.whitelabels.help.views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton

/**
 * The update screen's button; no typeface of its own ships with the app, so it uses the theme's.
 */
class GothaBookButton(context: Context, attrs: AttributeSet?) : AppCompatButton(context, attrs)
