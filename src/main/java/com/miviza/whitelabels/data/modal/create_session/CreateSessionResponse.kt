/*
 * Same shape as the code-check answer: a success flag and a token nested under "data", each null
 * when the JSON omits it.
 */
package com.miviza.whitelabels.data.modal.create_session

import com.google.gson.annotations.SerializedName

data class CreateSessionResponse(

    @field:SerializedName("data")
    val data: CreateSessionData? = null,

    @field:SerializedName("success")
    val success: Boolean? = null
)

data class CreateSessionData(
    @field:SerializedName("token")
    val token: String? = null
)
