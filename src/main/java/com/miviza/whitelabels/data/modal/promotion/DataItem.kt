/*
 * One promotion as Gson reads it: title, description and the image URL from "full_image_url".
 */
package com.miviza.whitelabels.data.modal.promotion

import com.google.gson.annotations.SerializedName

data class DataItem(
    @field:SerializedName("title") val title: String? = null,
    @field:SerializedName("description") val description: String? = null,
    @field:SerializedName("full_image_url") val fullImageUrl: String? = null
)
