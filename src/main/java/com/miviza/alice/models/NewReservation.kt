/*
 * Request body for a reservation, holding guest contact details and a room number, each sent under
 * the exact JSON key in its annotation.
 */
package com.miviza.alice.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * No parameter has a default, so callers must pass all five, though any may be null.
 */
data class NewReservation(
        @SerializedName("email")
        @Expose
        val email: String?,
        @SerializedName("firstname")
        @Expose
        val firstname: String?,
        @SerializedName("lastname")
        @Expose
        val lastname: String?,
        @SerializedName("phone")
        @Expose
        val phone: String?,
        @SerializedName("roomNumber")
        @Expose
        val roomNumber: String?
)
