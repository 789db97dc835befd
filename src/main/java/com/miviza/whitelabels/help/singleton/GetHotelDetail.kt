/*
 * Keeps one HotelDetailResponse in a single lazily built instance shared by all callers; the value
 * is null until set, and each later set replaces it.
 */
package com.miviza.whitelabels.help.singleton

import com.miviza.whitelabels.data.modal.hotel_detail.HotelDetailResponse

class GetHotelDetail private constructor() {

    @get:JvmName("hotelInfo") @set:JvmName("hotelInfo")
    var hotelInfo: HotelDetailResponse? = null
    fun getHotelInfo() = hotelInfo
    fun setHotelInfo(value: HotelDetailResponse?) { hotelInfo = value }

    companion object {
        private var mInstance: GetHotelDetail? = null
        @get:JvmName("instance") val instance get() = getInstance()

        /**
         * Creates the instance on the first call only, then keeps returning it.
         */
        fun getInstance(): GetHotelDetail {
            if (mInstance == null) {
                mInstance = GetHotelDetail()
            }
            return mInstance!!
        }
    }

}
