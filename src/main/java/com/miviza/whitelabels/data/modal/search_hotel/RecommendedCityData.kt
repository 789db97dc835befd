/*
 * Holds an optional drawable, name and address for one recommended hotel.
 */
package com.miviza.whitelabels.data.modal.search_hotel

import android.graphics.drawable.Drawable

data class RecommendedCityData(
    val hotelImage:Drawable?,
    val hotelName:String?,
    val hotelAddress:String?
) {
    /**
     * Leaves the address null.
     */
    constructor(hotelImage: Drawable?, hotelName: String?) : this(hotelImage, hotelName, null)
}
