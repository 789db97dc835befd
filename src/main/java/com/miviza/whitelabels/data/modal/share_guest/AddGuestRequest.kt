/*
 * Request body with the name and phone of a guest to add.
 */
package com.miviza.whitelabels.data.modal.share_guest

class AddGuestRequest(
    val guest_name: String?,
    val guest_phone: String?
)
