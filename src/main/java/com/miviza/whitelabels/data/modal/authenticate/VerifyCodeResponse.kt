/*
 * Gson shape of an answer with a success flag and a token nested under "data". Every field is
 * nullable.
 */
package com.miviza.whitelabels.data.modal.authenticate

import com.google.gson.annotations.SerializedName

data class VerifyCodeResponse(

    @field:SerializedName("data")
    val data: VerifyCodeData? = null,

    @field:SerializedName("success")
    val success: Boolean? = null
)

data class VerifyCodeData(
    @field:SerializedName("token")
    val token: String? = null
)
