/*
 * Flat set of optional fields that Status.data may carry across endpoints. Gson sets only the keys
 * present in a given reply, so callers must null-check whichever field they read.
 */
package com.miviza.whitelabels.data.modal

import com.google.gson.annotations.SerializedName

data class StatusData(

    @field:SerializedName("id")
    val id: Int? = null,

    @field:SerializedName("code")
    val code: Int? = null,

    @field:SerializedName("temp_token")
    val tempToken: String? = null,

    @field:SerializedName("file")
    val file: String? = null,

    @field:SerializedName("line")
    val line: Int? = null,

    @field:SerializedName("message")
    val message: String? = null,

    @field:SerializedName("url")
    val url: String? = null,

    @field:SerializedName("version")
    val version: String? = null,


    )
