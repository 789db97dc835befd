/*
 * Sends three server requests for the get-my-key screen and exposes each result to the UI as
 * LiveData. Each method turns isLoading on and passes success and failure lambdas to a repository.
 * The success lambda writes the result into that method's LiveData field, and the failure lambda
 * writes the error text into apiError. isLoading and apiError come from MyViewModel and are shared
 * by all three calls.
 */
package com.miviza.whitelabels.ui.fragments.get_my_key

import androidx.lifecycle.MutableLiveData

import com.miviza.whitelabels.data.MyViewModel
import com.miviza.whitelabels.data.modal.authenticate.VerifyAuthCodeRequest
import com.miviza.whitelabels.data.modal.authenticate.VerifyCodeResponse
import com.miviza.whitelabels.data.modal.create_session.CreateSessionResponse
import com.miviza.whitelabels.data.modal.hotel_detail.HotelDetailResponse
import com.miviza.whitelabels.ui.fragments.hotel_detail.HotelDetailRepository

class GetMyKeyModel:MyViewModel()
{
    var verifyCodeResponse = MutableLiveData<VerifyCodeResponse>()
    var createSessionResponse = MutableLiveData<CreateSessionResponse>()
    var hotelDetailresponse= MutableLiveData<HotelDetailResponse>()

    fun verifyCode(code: String, osVersion: String, brand: String)
    {
        // The platform value is always "Android"; only the code, OS version and brand change
        // between calls.
        val request = VerifyAuthCodeRequest(code, "Android", osVersion, brand)
        isLoading.value = true

        // Loading stays on after success; the session is created next
        GetMyKeyRepository.verifyCode({
            verifyCodeResponse.value = it
        }, {
            isLoading.value = false
            apiError.value = it
        }, request)
    }


    fun createSession(authToken: String) {
        isLoading.value = true
        GetMyKeyRepository.createSession({
            isLoading.value = false
            createSessionResponse.value = it
        }, {
            isLoading.value = false
            apiError.value = it
        }, authToken)
    }

    /**
     * isLoader lets a caller refresh quietly: with the default false no loader is shown, but
     * success or failure still sets isLoading to false.
     */
    fun getHotelDetail(countryId:Int?,hotelId:Int?,isLoader:Boolean=false)
    {
        isLoading.value = isLoader
        // Null ids are sent as 0, so getHotelDetail(null, 7) asks for country 0 and hotel 7.
        HotelDetailRepository.getHotelDetail({
            isLoading.value = false
            hotelDetailresponse.value = it
        }, {
            isLoading.value = false
            apiError.value = it
        }, countryId?:0,hotelId?:0)
    }

}
