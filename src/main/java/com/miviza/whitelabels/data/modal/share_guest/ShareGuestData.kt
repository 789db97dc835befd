/*
 * Pairs an entry id with its nested Guest, which has its own id.
 */
package com.miviza.whitelabels.data.modal.share_guest

import com.google.gson.annotations.SerializedName

data class ShareGuestData(
    @SerializedName("guest")
    val guest: Guest,
    @SerializedName("id")
    val id: Int
)
