/*
 * Gson request body that sends the received code with the device's platform, OS version and brand,
 * under snake_case keys such as "os_version".
 */
package com.miviza.whitelabels.data.modal.authenticate

import com.google.gson.annotations.SerializedName

data class VerifyAuthCodeRequest(
    @field:SerializedName("code")
    val code: String? = null,

    @field:SerializedName("platform")
    val platform: String? = null,

    @field:SerializedName("os_version")
    val osVersion: String? = null,

    @field:SerializedName("brand")
    val brand: String? = null
)
