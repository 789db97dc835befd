/*
 * Sends the create-session request with the given auth token and turns the Retrofit outcome into
 * either a success callback or a failure callback with a message and code. Each failure path sets
 * Constants.IS_CREATE_SESSION_ALREADY_HIT to false before it reports. The activity is used only to
 * read the internal_error string. That string is reported for HTTP 500 with its code, and for
 * transport failures with code 0.
 */
package com.miviza.whitelabels.ui.fragments.key_active

import android.app.Activity
import android.util.Log
import com.miviza.whitelabels.R
import com.miviza.whitelabels.data.api.ApiHelper
import com.miviza.whitelabels.data.modal.create_session.CreateSessionResponse
import com.miviza.whitelabels.help.utils.Constants
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Repository of KeyActive
*/
 object KeyActiveRepository {

    /**
     * getService() is nullable; when it returns null, createSession sends nothing and no callback
     * fires.
     */
    private val mService = ApiHelper.getService()


    fun createSession(
        successHandler: (login: CreateSessionResponse) -> Unit,
        failureHandler: (message: String, code: Int?) -> Unit,
        activity: Activity,
        authToken:String?
    ) {
      var  createSession = mService?.createSession(authToken)
        createSession?.enqueue(object : Callback<CreateSessionResponse?> {
            override fun onResponse(
                call: Call<CreateSessionResponse?>?,
                response: Response<CreateSessionResponse?>?
            ) {
                // A success with an empty body calls neither handler and leaves the flag
                // unchanged.
                if (response != null && response.body() != null) {
                    successHandler(response.body()!!)
                }
                if (response != null && response.errorBody() != null) {
                    Constants.IS_CREATE_SESSION_ALREADY_HIT = false
                    if(response.code() == 500){
                        failureHandler(activity.resources.getString(R.string.internal_error), response.code())
                    }
                    else {
                        // For codes other than 500, the message comes from
                        // ApiHelper.handleApiError reading the error body.
                        failureHandler(
                            ApiHelper.handleApiError(response.errorBody()!!),
                            response.code()
                        )
                    }
                }
            }

            override fun onFailure(call: Call<CreateSessionResponse?>?, t: Throwable?) {
                // A null throwable calls neither handler and leaves the flag unchanged.
                if (t != null) {
                    Constants.IS_CREATE_SESSION_ALREADY_HIT = false
                    Log.e("CreateSession failure::", if (t.message != null) t.message else "")
                    failureHandler(activity.resources.getString(R.string.internal_error), 0)
                }
            }
        })
    }


}
