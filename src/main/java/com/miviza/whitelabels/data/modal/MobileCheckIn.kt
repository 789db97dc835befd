/*
 * Reply from mobileCheckIn; because every field has a default, Gson leaves a field null when its
 * key is absent.
 */
package com.miviza.whitelabels.data.modal

import com.google.gson.annotations.SerializedName

data class MobileCheckIn(

	@field:SerializedName("experienceUrl")
	val experienceUrl: String? = null,

	@field:SerializedName("status")
	val status: String? = null,

	@field:SerializedName("token")
	val token: String? = null
)
