package com.miviza.synergy.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * One place in the hotel (a room title such as "101"); location and room_id go into the
 * WorkRequest.
 */
data class Locations(
    @Expose
    @SerializedName("location")
    val location: String?,
    @Expose
    @SerializedName("room_id")
    val roomId: Int?
)
