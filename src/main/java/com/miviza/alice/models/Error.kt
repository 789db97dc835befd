/*
 * Holds one nullable "reason" string that Gson reads from JSON.
 */
package com.miviza.alice.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Error(

    @Expose
    @SerializedName("reason")
    val reason: String?

) { }
