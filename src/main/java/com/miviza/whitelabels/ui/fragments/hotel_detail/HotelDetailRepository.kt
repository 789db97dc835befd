/*
 * Sends the hotel-detail and hotel-list requests through one shared API service and hands each
 * result to callbacks supplied by the caller. Both calls are enqueued, so the handlers run when
 * Retrofit delivers the response, not before the method returns. A parsed body goes to the success
 * handler. An error body with status 500 becomes a generic internal-error message, and any other
 * error body is passed through ApiHelper.handleApiError. A transport failure is logged and
 * reported with the generic message.
 */
package com.miviza.whitelabels.ui.fragments.hotel_detail

import android.app.Activity
import android.util.Log
import com.miviza.whitelabels.R
import com.miviza.whitelabels.data.api.ApiHelper
import com.miviza.whitelabels.data.modal.hotel_detail.HotelDetailResponse
import com.miviza.whitelabels.data.modal.search_hotel.SearchHotelResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object HotelDetailRepository {

    /**
     * Obtained once, when the object is first accessed, and shared by both requests.
     */
    private val mService = ApiHelper.getService()

    fun getHotelDetail(
        successHandler: (HotelDetailResponse) -> Unit,
        failureHandler: (String?) -> Unit,
        countryId : Int, hotelId : Int
    ) {
        mService.getHotelDetail(countryId, hotelId).enqueue(object : Callback<HotelDetailResponse> {
            override fun onResponse(
                call: Call<HotelDetailResponse>?,
                response: Response<HotelDetailResponse>?
            ) {
                // Retrofit fills body only for a successful status and errorBody only otherwise,
                // so at most one handler runs; a successful response with no body calls neither.
                response?.body()?.let { successHandler(it) }

                response?.let {
                    if (it.errorBody() != null)
                        if (response.code() == 500) {
                            failureHandler("Oops! looks like we are having internal problems. Please try again later.")
                        } else {
                            failureHandler(ApiHelper.handleApiError(response.errorBody()!!))
                        }
                }
            }

            override fun onFailure(call: Call<HotelDetailResponse>?, t: Throwable?) {
                // A null throwable reports nothing to the caller.
                t?.let {
                    Log.e("HotelDetail failure::", "${it.message ?: ""}")
                    failureHandler("Oops! looks like we are having internal problems. Please try again later.")
                }
            }
        })
    }

    /**
     * Unlike getHotelDetail, this reads the internal-error text from the activity's string
     * resources, both for status 500 and for transport failures; that is the activity's only use.
     */
    fun getHotelList(
        successHandler: (SearchHotelResponse) -> Unit,
        failureHandler: (String?) -> Unit,
        activity: Activity,
        countryId: Int,
        city: String,
        state: String,
        pageNo: Int
    ) {
        mService.getHotelList(countryId, city, state, pageNo)
            .enqueue(object : Callback<SearchHotelResponse> {
                override fun onResponse(
                    call: Call<SearchHotelResponse>?,
                    response: Response<SearchHotelResponse>?
                ) {
                    response?.body()?.let { successHandler(it) }

                    response?.let {
                        if (it.errorBody() != null) {
                            if (response.code() == 500) {
                                failureHandler(activity.resources?.getString(R.string.internal_error))
                            } else {
                                failureHandler(ApiHelper.handleApiError(response.errorBody()))
                            }
                        }
                    }
                }

                override fun onFailure(call: Call<SearchHotelResponse>?, t: Throwable?) {
                    t?.let {
                        Log.e("hotel List Api Failure:", "${it.message ?: ""}")
                        failureHandler(activity.resources.getString(R.string.internal_error))
                    }
                }
            })

    }

}
