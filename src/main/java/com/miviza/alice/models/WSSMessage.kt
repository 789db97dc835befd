/*
 * Maps an incoming JSON message onto Kotlin data classes: an envelope with actor, hotelId,
 * timestamp, type and uuid, plus a nested data object. The @field: target puts the Gson
 * annotations on the backing fields, which is where Gson reads them, and the JSON key names come
 * from @SerializedName rather than the property names.
 */
package com.miviza.alice.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * All envelope properties are nullable, so a message missing any key still parses, with that
 * property left null.
 */
data class WSSMessage(

    @field:Expose
    @field:SerializedName("actor")
    val actor: String?,

    @field:Expose
    @field:SerializedName("data")
    val data: Data?,

    @field:Expose
    @field:SerializedName("hotelId")
    val hotelId: Int?,

    @field:Expose
    @field:SerializedName("timestamp")
    val timestamp: String?,

    @field:Expose
    @field:SerializedName("type")
    val type: String?,

    @field:Expose
    @field:SerializedName("uuid")
    val uuid: String?
) {

    /**
     * Holds facility, message, reservation and ticket keys in one flat class; keys absent from a
     * given payload stay null.
     */
    data class Data(

        @field:Expose
        @field:SerializedName("facilityId")
        val facilityId: Int?,

        @field:Expose
        @field:SerializedName("messageId")
        val messageId: Int?,

        @field:Expose
        @field:SerializedName("messageType")
        val messageType: String?,

        @field:Expose
        @field:SerializedName("reservationId")
        val reservationId: Int?,

        @field:Expose
        @field:SerializedName("reservationUuid")
        val reservationUuid: String?,

        @field:Expose
        @field:SerializedName("text")
        val text: String?,

        @field:Expose
        @field:SerializedName("ticketId")
        val ticketId: Int?,

        @field:Expose
        @field:SerializedName("ticketType")
        val ticketType: String?
    )
}
