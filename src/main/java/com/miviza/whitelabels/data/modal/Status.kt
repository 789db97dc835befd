/*
 * Envelope returned by many WebService calls: an optional success flag plus an optional StatusData
 * payload.
 */
package com.miviza.whitelabels.data.modal

import com.google.gson.annotations.SerializedName

data class Status(

	@field:SerializedName("data")
	val data: StatusData? = null,

	@field:SerializedName("success")
	val success: Boolean? = null
)
