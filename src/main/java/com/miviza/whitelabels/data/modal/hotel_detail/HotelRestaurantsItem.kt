/*
 * One restaurant entry as Gson reads it: title, description and the reservation link from
 * "reservation_url", any of which may be null.
 */
package com.miviza.whitelabels.data.modal.hotel_detail

import com.google.gson.annotations.SerializedName

data class HotelRestaurantsItem(
    @field:SerializedName("title") val title: String? = null,
    @field:SerializedName("description") val description: String? = null,
    @field:SerializedName("reservation_url") val reservationUrl: String? = null
)
