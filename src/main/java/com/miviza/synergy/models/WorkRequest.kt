/*
 * Carries a work request as a Gson-mapped object, with each property written under the JSON key
 * named in its annotation, including the `_token` field.
 */
package com.miviza.synergy.models

import com.google.gson.annotations.SerializedName

data class WorkRequest(
    @SerializedName("comments")
    val comments: String?,
    @SerializedName("guest")
    val guest: Int?,
    @SerializedName("guestName")
    val guestName: String?,
    @SerializedName("location")
    val location: String?,
    @SerializedName("priority")
    val priority: Any?,
    @SerializedName("room_id")
    val roomId: Int?,
    @SerializedName("scheduleFor")
    val scheduleFor: Any?,
    @SerializedName("serial_no")
    val serialNo: Any?,
    @SerializedName("session_id")
    val sessionId: Int?,
    @SerializedName("_token")
    val token: String?,
    @SerializedName("taskCode")
    val taskCode: String?,
    @SerializedName("quantity")
    val quantity: Any?
)
