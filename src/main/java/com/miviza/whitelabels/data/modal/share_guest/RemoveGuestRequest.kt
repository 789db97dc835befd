/*
 * Request body carrying only a nullable session_id for guest removal.
 */
package com.miviza.whitelabels.data.modal.share_guest

data class RemoveGuestRequest(
    val session_id: Int?
)
