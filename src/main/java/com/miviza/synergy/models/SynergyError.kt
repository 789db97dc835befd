/*
 * Holds an error body decoded by Gson: an echo of the submitted request fields in Details, the
 * message text in Message, and a session id. Every property is nullable, so a key missing from the
 * JSON leaves null.
 */
package com.miviza.synergy.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class SynergyError(
    @Expose
    @SerializedName("details")
    val details: Details?,
    @Expose
    @SerializedName("message")
    val message: Message?,
    @Expose
    @SerializedName("session_id")
    val sessionId: Int?
) {
    /**
     * comments and priority are typed Any, so Gson keeps whatever JSON type arrives; with default
     * handling a number becomes a Double.
     */
    data class Details(
        @Expose
        @SerializedName("comments")
        val comments: Any?,
        @Expose
        @SerializedName("guest")
        val guest: Int?,
        @Expose
        @SerializedName("guestName")
        val guestName: String?,
        @Expose
        @SerializedName("location")
        val location: String?,
        @Expose
        @SerializedName("priority")
        val priority: Any?,
        @Expose
        @SerializedName("quantity")
        val quantity: Int?,
        @Expose
        @SerializedName("room_id")
        val roomId: Int?,
        @Expose
        @SerializedName("scheduleFor")
        val scheduleFor: String?,
        @Expose
        @SerializedName("serial_no")
        val serialNo: String?,
        @Expose
        @SerializedName("session_id")
        val sessionId: Int?,
        @Expose
        @SerializedName("status")
        val status: Int?,
        @Expose
        @SerializedName("taskCode")
        val taskCode: String?,
        @Expose
        @SerializedName("_token")
        val token: String?
    )

    /**
     * Reads the JSON key "0", so {"0": "text"} puts "text" in msg and any other key is ignored.
     */
    data class Message(
        @Expose
        @SerializedName("0")
        val msg: String?
    )
}
