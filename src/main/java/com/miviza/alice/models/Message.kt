/*
 * Gson model of one message as read from JSON.
 */
package com.miviza.alice.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every property defaults to null, so any key missing from the payload leaves that property null.
 */
data class Message (
    @SerializedName("authorId")
    @Expose
    val authorId: Int? = null,
    @SerializedName("authorType")
    @Expose
    val authorType: String? = null,
    @SerializedName("dateCreated")
    @Expose
    val dateCreated: String? = null,
    @SerializedName("employeeName")
    @Expose
    val employeeName: String? = null,
    @SerializedName("id")
    @Expose
    val id: Int? = null,
    @SerializedName("text")
    @Expose
    val text: String? = null
)
