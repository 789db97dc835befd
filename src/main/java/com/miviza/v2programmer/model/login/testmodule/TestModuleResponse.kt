/*
 * Gson fills these fields from the reply's "data" and "success" keys, and a missing key leaves its
 * field null.
 */
package com.miviza.v2programmer.model.login.testmodule

import com.google.gson.annotations.SerializedName
import com.miviza.okmobilekeysdk.data.model.testmodule.Data

data class TestModuleResponse(

    @field:SerializedName("data")
    val data: Data? = null,

    @field:SerializedName("success")
    val success: Boolean? = null
)
