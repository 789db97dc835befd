/*
 * One page of promotions: the items under "data", a success flag, and the shared Pagination whose
 * hasNextPage tells whether more pages exist.
 */
package com.miviza.whitelabels.data.modal.promotion

import com.google.gson.annotations.SerializedName
import com.miviza.whitelabels.data.modal.search_hotel.Pagination

data class PromotionResponse(

    @field:SerializedName("data")
    val data: List<DataItem>? = null,

    @field:SerializedName("pagination")
    val pagination: Pagination? = null,

    @field:SerializedName("success")
    val success: Boolean? = null
)
