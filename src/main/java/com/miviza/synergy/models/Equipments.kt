package com.miviza.synergy.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * One piece of equipment; its serial number goes into WorkRequest.serial_no.
 */
data class Equipments(
    @Expose
    @SerializedName("serial_no")
    val serialNo: String?,
    @Expose
    @SerializedName("description")
    val description: String?
)
