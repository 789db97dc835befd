/*
 * Gson request body with lockId, signature and nonce, each nullable; by default Gson drops null
 * fields when serializing.
 */
package com.miviza.okmobilekeysdk.data.model.testmodule

import com.google.gson.annotations.SerializedName

data class TestModuleRequest(
    @SerializedName("lockId")
    val lockId: Int? = null,
    @SerializedName("signature")
    val signature: String? = null,
    @SerializedName("nonce")
    val nonce: String? = null
)
