package com.miviza.whitelabels.ui.side_menu

import android.graphics.drawable.Drawable

/** One entry of the side menu: its icon and its label. */
class SideMenuItem(val icon: Drawable?, val name: String?)
