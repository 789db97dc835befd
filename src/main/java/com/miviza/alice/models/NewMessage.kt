/*
 * Request body that carries only the text of a message to send.
 */
package com.miviza.alice.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class NewMessage (
    @SerializedName("text")
    @Expose
    val text: String?
)
