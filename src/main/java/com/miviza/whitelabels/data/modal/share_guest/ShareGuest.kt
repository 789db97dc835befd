/*
 * Response wrapper holding a success flag and a list of ShareGuestData entries.
 */
package com.miviza.whitelabels.data.modal.share_guest

import com.google.gson.annotations.SerializedName

data class ShareGuest(
    @SerializedName("data")
    val data: List<ShareGuestData>,
    @SerializedName("success")
    val success: Boolean
)
