/*
 * The hotel's social profile links as Gson reads them, one nullable string per network. A network
 * missing from the JSON stays null.
 */
package com.miviza.whitelabels.data.modal.hotel_detail

import com.google.gson.annotations.SerializedName

data class HotelSocial(
    @field:SerializedName("facebook") val facebook: String? = null,
    @field:SerializedName("instagram") val instagram: String? = null,
    @field:SerializedName("twitter") val twitter: String? = null,
    @field:SerializedName("linkedin") val linkedin: String? = null
)
