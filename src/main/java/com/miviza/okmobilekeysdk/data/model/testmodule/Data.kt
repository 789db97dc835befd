/*
 * Gson maps the JSON field "key" to a nullable string, which stays null when absent.
 */
package com.miviza.okmobilekeysdk.data.model.testmodule

import com.google.gson.annotations.SerializedName

data class Data(
    @SerializedName("key")
    val key: String? = null
)
