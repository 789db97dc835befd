/*
 * Gson request body with the phone number under the JSON key "phone".
 */
package com.miviza.whitelabels.data.modal.authenticate

import com.google.gson.annotations.SerializedName

data class AuthRequest(
    @field:SerializedName("phone")
    val phone: String? = null
)
