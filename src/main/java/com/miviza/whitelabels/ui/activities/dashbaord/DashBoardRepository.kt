/*
 * Wraps two remote calls: a session fetch through OpenKeyManager with an SDK token, and a version
 * check through the app's WebService. Both handle replies the same way. A body goes to the success
 * handler, and an error body becomes a message: the fixed internal-error string for 500, or
 * whatever ApiHelper.handleApiError extracts otherwise. Transport failures report the throwable's
 * message, or an empty string.
 */
package com.miviza.whitelabels.ui.activities.dashbaord

import android.app.Activity
import com.miviza.sdk.OpenKeyManager
import com.miviza.sdk.api.response.session.SessionResponse
import com.miviza.whitelabels.R
import com.miviza.whitelabels.data.api.ApiHelper
import com.miviza.whitelabels.data.api.WebService
import com.miviza.whitelabels.data.modal.Status
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object DashBoardRepository {
    /**
     * The service is fetched once when the object is first used and then shared by every call.
     */
    private val mService: WebService = ApiHelper.getService()

    fun getBooking(successHandler: (SessionResponse) -> Unit, failureHandler: (String?, Int?) -> Unit, activity: Activity?, sdkToken: String?) {
        OpenKeyManager.getInstance().getSession(sdkToken, object : Callback<SessionResponse> {
            override fun onResponse(call: Call<SessionResponse?>, response: Response<SessionResponse?>?) {
                // The body and error-body checks are independent, so a successful reply with an
                // empty body reaches neither handler.
                response?.body()?.let { successHandler(it) }
                response?.let {
                    if (it.errorBody() != null) {
                        if (response.code() == 500) {
                            // With a null activity the message is null, but the code 500 is still
                            // passed on.
                            failureHandler(activity?.resources?.getString(R.string.internal_error), response.code())
                        } else {
                            failureHandler(ApiHelper.handleApiError(response.errorBody()), response.code())
                        }
                    }
                }
            }

            override fun onFailure(call: Call<SessionResponse?>?, t: Throwable?) {
                // Code 0 marks a transport failure, which DashBoardModel reports by message
                // because it is neither 401 nor 404.
                t?.let { failureHandler(it.message?:"", 0) }
            }
        })
    }

    fun checkVersion(successHandler: (Status) -> Unit, failureHandler: (String?) -> Unit, activity: Activity?) {
        mService.checkVersion().enqueue(object : Callback<Status> {
            override fun onResponse(call: Call<Status?>, response: Response<Status?>?) {
                response?.body()?.let { successHandler(it) }
                response?.let {
                    if (it.errorBody() != null) {
                        if (response.code() == 500) {
                            failureHandler(activity?.resources?.getString(R.string.internal_error))
                        } else {
                            failureHandler(ApiHelper.handleApiError(response.errorBody()))
                        }
                    }
                }
            }

            override fun onFailure(call: Call<Status?>?, t: Throwable?) {
                // Unlike getBooking, no status code is passed here, so callers cannot tell a 401
                // or a 500 from a transport failure.
                t?.let { failureHandler(it.message?:"") }
            }
        })
    }
}
