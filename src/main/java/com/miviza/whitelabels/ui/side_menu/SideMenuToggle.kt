package com.miviza.whitelabels.ui.side_menu

import android.app.Activity
import androidx.appcompat.app.ActionBarDrawerToggle

/**
 * Follows the side menu's opening and closing (given to SideMenuLayout.setDrawerListener); the
 * two strings describe the open and close actions for accessibility.
 */
class SideMenuToggle(
    activity: Activity,
    layout: SideMenuLayout?,
    openDrawerContentDescRes: Int,
    closeDrawerContentDescRes: Int
) : ActionBarDrawerToggle(activity, layout, openDrawerContentDescRes, closeDrawerContentDescRes)
