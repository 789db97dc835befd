package com.miviza.whitelabels.help.singleton

import com.miviza.whitelabels.data.modal.hotel_detail.HotelDetailResponse

/**
 * Process-wide holder for hotel details, kept in memory only; hotelInfo stays null until assigned.
 */
class GetHotelDetail private constructor() {

    var hotelInfo: HotelDetailResponse? = null

    companion object {
        private var mInstance: GetHotelDetail? = null

        /**
         * Created lazily on first call with an unsynchronized check, then the same instance is
         * returned.
         */
        fun getInstance(): GetHotelDetail {
            if (mInstance == null) {
                mInstance = GetHotelDetail()
            }
            return mInstance!!
        }
    }

}
