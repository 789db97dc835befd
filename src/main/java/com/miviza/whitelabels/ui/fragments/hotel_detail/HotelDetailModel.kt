/*
 * Exposes two repository calls, hotel detail and hotel list, as LiveData. Each call first
 * publishes the caller's loader flag through isLoading, and both of its callbacks set the flag
 * back to false. Success goes to that call's own LiveData, while failures go to the shared
 * getApiError. Null arguments are replaced with defaults before the repository is called.
 */
package com.miviza.whitelabels.ui.fragments.hotel_detail

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import com.miviza.whitelabels.data.MyViewModel
import com.miviza.whitelabels.data.modal.hotel_detail.HotelDetailResponse
import com.miviza.whitelabels.data.modal.search_hotel.SearchHotelResponse

class HotelDetailModel : MyViewModel() {

    var hotelDetailresponse: MutableLiveData<HotelDetailResponse> = MutableLiveData()
    var response: MutableLiveData<SearchHotelResponse> = MutableLiveData()

    fun getHotelDetail(countryId: Int?, hotelId: Int?, isLoader: Boolean) {
        // Passing false publishes no loader. The callbacks assign value, so they must run on the
        // main thread.
        this.isLoading().value = isLoader
        HotelDetailRepository.getHotelDetail(
                {
                    this.isLoading().value = false
                    hotelDetailresponse.value = it
                },
                {
                    this.isLoading().value = false
                    getApiError().value = it
                },
                countryId ?: 0,
                hotelId ?: 0)
    }

    fun getHotelList(activity: Activity?, countryId: Int?, city: String?, state: String?, page: Int?, isLoader: Boolean) {
        isLoading().value = isLoader
        // With a null activity no request is made, and neither response nor the error LiveData
        // changes.
        activity?.let {
            HotelDetailRepository.getHotelList(
                    {
                        isLoading().value = false
                        response.value = it
                    },
                    {
                        isLoading().value = false
                        getApiError().value = it
                    },
                    activity, countryId ?: 0, city ?: "", state ?: "", page ?: 1)
        }
    }
}
