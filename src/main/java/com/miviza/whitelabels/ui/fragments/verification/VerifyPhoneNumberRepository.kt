/*
 * Sends an authentication-code request through the shared web service and reports the result
 * through two callbacks from the caller. A parsed Status goes to the success callback, and any
 * error becomes a user-facing message for the failure callback.
 */
package com.miviza.whitelabels.ui.fragments.verification

import android.util.Log

import com.miviza.whitelabels.data.api.ApiHelper
import com.miviza.whitelabels.data.api.WebService
import com.miviza.whitelabels.data.modal.Status
import com.miviza.whitelabels.data.modal.authenticate.AuthRequest

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object VerifyPhoneNumberRepository {

    /**
     * The service is fetched once, when the object is first used, and is shared by every call.
     */
    private val mService: WebService = ApiHelper.getService()


    fun getAuthCode(successHandler: (Status) -> Unit,
                    failureHandler: (String) -> Unit,
                    request: AuthRequest) {

        // enqueue runs the request asynchronously, and Retrofit on Android delivers these
        // callbacks on the main thread.
        mService.getAuthCode(request)
            .enqueue(object : Callback<Status> {
                override fun onResponse(call: Call<Status>, response: Response<Status>?) {

                    if (response != null && response.body() != null) {
                        successHandler(response.body()!!)
                    }

                    // Status 500 gets a fixed generic message. Other error codes, such as 400 or
                    // 404, get whatever text ApiHelper.handleApiError takes from the error body.
                    if (response?.errorBody() != null) {
                        if (response.code() == 500)
                            failureHandler("Oops! looks like we are having " + "internal problems. Please try again later.")
                        else failureHandler(ApiHelper.handleApiError(response.errorBody()!!))
                    }
                }

                override fun onFailure(call: Call<Status>, t: Throwable?) {
                    // Network or conversion failures are logged and given the same generic message
                    // as a 500.
                    if (t != null) {
                        Log.e("getAuth failure::", (t.message ?: "") + "")
                        failureHandler("Oops! looks like we are having " + "internal problems. Please try again later.")
                    }
                }
            })

    }

}
