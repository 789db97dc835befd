/*
 * Hotel detail answer: the JSON "data" object maps to hotelDetailData, next to the success flag.
 */
package com.miviza.whitelabels.data.modal.hotel_detail

import com.google.gson.annotations.SerializedName

data class HotelDetailResponse(

    @field:SerializedName("data")
    val hotelDetailData: HotelDetailData? = null,

    @field:SerializedName("success")
    val success: Boolean? = null
)
