/*
 * One announcement as Gson reads it. Start and end stay as the raw strings the JSON holds, with no
 * date parsing here.
 */
package com.miviza.whitelabels.data.modal.hotel_detail

import com.google.gson.annotations.SerializedName

data class HotelAnnouncementsItem(
    @field:SerializedName("title") val title: String? = null,
    @field:SerializedName("description") val description: String? = null,
    @field:SerializedName("start") val start: String? = null,
    @field:SerializedName("end") val end: String? = null
)
