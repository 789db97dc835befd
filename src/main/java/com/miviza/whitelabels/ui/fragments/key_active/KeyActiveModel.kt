/*
 * Drives the key-active screen's network work: it starts a session, loads hotel details and looks
 * up a bill. createSession and getHotelDetail set the isLoading() flag to true, clear it on either
 * outcome, and then publish the response or an error string through LiveData. viewBill skips
 * LiveData and reports straight to the caller's two handlers. Session errors with code 401 or 404
 * are posted as the code's digits rather than a message, so observers can tell them apart from
 * other failures.
 */
package com.miviza.whitelabels.ui.fragments.key_active

import android.app.Activity
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.miviza.whitelabels.data.MyViewModel
import com.miviza.whitelabels.data.api.ApiHelper
import com.miviza.whitelabels.data.modal.MobileCheckIn
import com.miviza.whitelabels.data.modal.create_session.CreateSessionResponse
import com.miviza.whitelabels.data.modal.hotel_detail.HotelDetailResponse
import com.miviza.whitelabels.ui.fragments.hotel_detail.HotelDetailRepository
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class KeyActiveModel : MyViewModel() {
    /**
     * This service is nullable; when it is null, viewBill sends no request and neither handler
     * runs.
     */
    private val mService = ApiHelper.myCheckService

    var createSessionResponse = MutableLiveData<CreateSessionResponse>()
    var createSessionApiError = MutableLiveData<String>()
    var hotelDetailresponse = MutableLiveData<HotelDetailResponse>()


   fun createSession(activity: Activity?,
                      authToken:String?)
    {
        isLoading().value = true
       // The repository needs the activity to read its error text from resources, so no request is
       // made without one.
       activity?.let {
           KeyActiveRepository.createSession({ result: CreateSessionResponse ->
               isLoading().value = false
               createSessionResponse.value = result
           }, { error: String?, code: Int? ->
               isLoading().value = false
               // For example, a 404 posts "404". A 500 posts the repository's internal_error text,
               // and a transport failure arrives with code 0 and that same text.
               when (code) {
                   401 -> {
                       createSessionApiError.value = code.toString()
                   }
                   404 -> {
                       createSessionApiError.value = code.toString()
                   }
                   else -> {
                       createSessionApiError.value = error
                   }
               }
           }, it, authToken)
       }

    }

    fun getHotelDetail(countryId: Int?, hotelId: Int?) {
        isLoading().value = true
        // A null countryId or hotelId is sent as 0.
        HotelDetailRepository.getHotelDetail(
            { result: HotelDetailResponse ->
                isLoading().value = false
                hotelDetailresponse.value = result
            }, { error: String? ->
                isLoading().value = false
                apiError.value = error
            },  countryId ?:0, hotelId ?:0
        )
    }

    /**
     * This method used to check if bill exist against provided last name & confirmation number
     * */
    fun viewBill(
        lastName: String?,
        confirmationNumber: String?,
        successHandler: (result: MobileCheckIn) -> Unit,
        failureHandler: (result: String) -> Unit
    ) {
        // A null, empty or whitespace-only value fails here, before any request is built.
        if (confirmationNumber.isNullOrBlank() || lastName.isNullOrBlank()) {
            failureHandler("Cannot find last name or id")
            return
        }

        val call: Call<MobileCheckIn>? =
            mService?.mobileCheckIn(confirmationNumber, lastName)

        call?.enqueue(object : Callback<MobileCheckIn?> {
            override fun onResponse(
                call: Call<MobileCheckIn?>,
                response: Response<MobileCheckIn?>
            ) {
                // The body and the error body are checked separately. A successful response with
                // no body calls neither handler.
                if (response.body() != null) {
                    successHandler(response.body() as MobileCheckIn)
                }
                if (response.errorBody() != null) {
                    // The error body can only be read once
                    val errorMessage = response.errorBody()!!.string()
                    Log.d("0-0-0-0-0", errorMessage)
                    // A 500 replaces the server's text with a fixed message. Other codes try to
                    // parse the text first.
                    if (response.code() == 500) {
                        failureHandler("Oops! looks like we are having internal problems. Please try again later.")
                    }else {
                        // The message of the MyCheck error JSON; text that isn't one is passed as is.
                        failureHandler(ApiHelper.handleApiError(ResponseBody.create(null, errorMessage), ApiHelper.MyCheck::class.java)?.message ?: errorMessage)
                    }
                }
            }

            // Transport failures, where no response arrived, get the same fixed message as a 500.
            override fun onFailure(call: Call<MobileCheckIn?>, t: Throwable) {
                Log.e("getAuth failure::", if (t.message != null) t.message else "")
                failureHandler("Oops! looks like we are having internal problems. Please try again later.")
            }
        })
    }
}
