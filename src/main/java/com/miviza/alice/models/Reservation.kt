/*
 * Holds a reservation as Gson reads it from JSON, with each property bound to the key named in its
 * SerializedName annotation. Every property is nullable, so a key missing from the payload leaves
 * that property null. Custom field entries are parsed into the nested CustomFieldValue list, and
 * start and end times are kept as unparsed strings.
 */
package com.miviza.alice.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every property carries Expose, so a Gson instance that skips unannotated fields still reads and
 * writes all of them.
 */
data class Reservation(
        @SerializedName("customFieldValues")
        @Expose
        val customFieldValues: List<CustomFieldValue>?,
        @SerializedName("displayEnd")
        @Expose
        val displayEnd: String?,
        @SerializedName("displayStart")
        @Expose
        val displayStart: String?,
        @SerializedName("email")
        @Expose
        val email: String?,
        @SerializedName("end")
        @Expose
        val end: String?,
        @SerializedName("firstname")
        @Expose
        val firstname: String?,
        @SerializedName("id")
        @Expose
        val id: Int?,
        @SerializedName("language")
        @Expose
        val language: String?,
        @SerializedName("lastname")
        @Expose
        val lastname: String?,
        @SerializedName("locationCustom")
        @Expose
        val locationCustom: String?,
        @SerializedName("phone")
        @Expose
        val phone: String?,
        @SerializedName("prefix")
        @Expose
        val prefix: String?,
        @SerializedName("roomNumber")
        @Expose
        val roomNumber: String?,
        @SerializedName("start")
        @Expose
        val start: String?,
        @SerializedName("status")
        @Expose
        val status: String?,
        @SerializedName("uuid")
        @Expose
        val uuid: String?
) {
    /**
     * Each entry pairs a displayable value with the fieldId it belongs to and its own id.
     */
    data class CustomFieldValue(
            @SerializedName("displayValue")
            @Expose
            val displayValue: String?,
            @SerializedName("fieldId")
            @Expose
            val fieldId: Int?,
            @SerializedName("id")
            @Expose
            val id: Int?
    )
}
