/*
 * Plain holder for one hotel search entry; it has no serialization annotations, and every field
 * may be null.
 */
package com.miviza.whitelabels.data.modal

import java.util.ArrayList

data class HotelSearch(val name: String?,
                       val address: String?,
                       val imageResourceId: Int?,
                       val hotelIds: ArrayList<Int>?)
