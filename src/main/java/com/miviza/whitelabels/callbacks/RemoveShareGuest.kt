/*
 * Callback that receives the nullable Int id of a removed share guest.
 */
package com.miviza.whitelabels.callbacks

interface RemoveShareGuest {
    fun removedShareGuest(shareGuestId:Int?)
}
