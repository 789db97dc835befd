/*
 * Reply model in which Gson maps the "data" string and the non-null success flag.
 */
package com.miviza.whitelabels.data.modal

import com.google.gson.annotations.SerializedName

data class ExpireResponse(
        @SerializedName("data")
        val `data`: String?,
        @SerializedName("success")
        val success: Boolean
)
