/*
 * Describes a stored request as Gson decodes it: record metadata at the top and the submitted
 * fields in Details. With @Expose on every property, all of them are still read when Gson is set
 * to skip unannotated fields.
 */
package com.miviza.synergy.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * sessionId is a String here but an Int inside Details, so the same key has a different JSON type
 * at each level.
 */
data class SynergyExistingRequest(
    @Expose
    @SerializedName("created_at")
    val createdAt: String?,
    @Expose
    @SerializedName("details")
    val details: Details?,
    @Expose
    @SerializedName("id")
    val id: Int?,
    @Expose
    @SerializedName("integratable_id")
    val integratableId: Any?,
    @Expose
    @SerializedName("session_id")
    val sessionId: String?,
    @Expose
    @SerializedName("updated_at")
    val updatedAt: String?,
    @Expose
    @SerializedName("wr_id")
    val wrId: String?
) {
    /**
     * Unlike SynergyError.Details, status is a String and scheduleFor is Any, and it adds wr_id,
     * wr_number and niceName; quantity and _token have no property here, so those keys are
     * skipped.
     */
    data class Details(
        @Expose
        @SerializedName("comments")
        val comments: String?,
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
        @SerializedName("room_id")
        val roomId: Int?,
        @Expose
        @SerializedName("scheduleFor")
        val scheduleFor: Any?,
        @Expose
        @SerializedName("serial_no")
        val serialNo: String?,
        @Expose
        @SerializedName("session_id")
        val sessionId: Int?,
        @Expose
        @SerializedName("taskCode")
        val taskCode: String?,
        @Expose
        @SerializedName("status")
        val status: String?,
        @Expose
        @SerializedName("wr_id")
        val wrId: String?,
        @Expose
        @SerializedName("wr_number")
        val wrNumber: String?,
        @Expose
        @SerializedName("niceName")
        val niceName: String?
    )
}
