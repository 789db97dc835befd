/*
 * One guest record. SerializedName maps snake_case JSON keys such as first_name onto camelCase
 * properties.
 */
package com.miviza.whitelabels.data.modal.share_guest

import com.google.gson.annotations.SerializedName

data class Guest(
    @SerializedName("first_name")
    val firstName: String,
    @SerializedName("id")
    val id: Int,
    @SerializedName("last_name")
    val lastName: String,
    @SerializedName("phone")
    val phone: String
)
