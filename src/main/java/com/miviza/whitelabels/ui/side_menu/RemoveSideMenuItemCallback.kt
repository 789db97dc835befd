package com.miviza.whitelabels.ui.side_menu

/**
 * Told when the entries of the side menu must be rebuilt because a key came or went (the push
 * service calls it).
 */
interface RemoveSideMenuItemCallback {
    fun addRemoveMyKey()
}
