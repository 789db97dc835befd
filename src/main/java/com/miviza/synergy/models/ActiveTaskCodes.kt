package com.miviza.synergy.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * One task the hotel's Synergy accepts: its code goes into WorkRequest.taskCode, its description
 * is what the guest picks from.
 */
data class ActiveTaskCodes(
    @Expose
    @SerializedName("taskCode")
    val taskCode: String?,
    @Expose
    @SerializedName("description")
    val description: String?
)
