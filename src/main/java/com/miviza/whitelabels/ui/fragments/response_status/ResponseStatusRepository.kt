/*
 * Sends the create-session and check-out calls through one WebService shared by both methods, and
 * reports each outcome through caller-supplied lambdas instead of return values. Each call is
 * enqueued, so the handlers run later in Retrofit's callback, after the method has returned.
 * Transport failures and HTTP errors both reach the failure handler, with code 0 marking a
 * transport failure, while a response with a body reaches the success handler.
 */
package com.miviza.whitelabels.ui.fragments.response_status

import android.app.Activity
import android.util.Log
import com.miviza.whitelabels.R
import com.miviza.whitelabels.data.api.ApiHelper
import com.miviza.whitelabels.data.api.WebService
import com.miviza.whitelabels.data.modal.Status
import com.miviza.whitelabels.data.modal.create_session.CreateSessionResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object ResponseStatusRepository {

    /**
     * Created once, when the object is first used, and reused by every call below.
     */
    private val mService: WebService = ApiHelper.getService()

    fun createSession(
        successHandler: (createSessionRes: CreateSessionResponse) -> Unit,
        failureHandler: (errorMessage: String, responseCode: Int) -> Unit,
        activity: Activity,
        authToken: String?
    ) {

        // The auth token is passed on as given, even when null; the activity is used only to read
        // string resources for error messages.
        mService.createSession(authToken).enqueue(
            object : Callback<CreateSessionResponse> {
                override fun onFailure(call: Call<CreateSessionResponse>, t: Throwable) {
                    t?.let {
                        Log.e("CreateSession failure::", (t.message ?: "") + "")
                        // Code 0 is never an HTTP status, so the caller can tell a network or
                        // parsing failure from a server reply.
                        failureHandler(activity.resources.getString(R.string.internal_error), 0)
                    }
                }

                override fun onResponse(call: Call<CreateSessionResponse>, response: Response<CreateSessionResponse>) {
                    response?.let { res ->
                        res.body()?.let {
                            successHandler(it)
                        }
                    }
                    //Error Case
                    if (response != null && response.errorBody() != null) {
                        // A 500 gets the local internal-error text instead of the server's body,
                        // so a 500 and a dropped connection show the same message, with codes 500
                        // and 0.
                        if (response.code() == 500) {
                            failureHandler(activity.resources!!.getString(R.string.internal_error), response.code())
                        }
                        else {
                            // Any other error code, such as 400 or 401, uses the message
                            // ApiHelper.handleApiError extracts from the error body, together with
                            // the original code.
                            failureHandler(ApiHelper.handleApiError(response.errorBody()!!), response.code())
                        }
                    }
                }
            }
        )
    }

    fun checkOut(
        successHandler: (statusModel: Status) -> Unit,
        failureHandler: (errorMessage: String, responseCode: Int) -> Unit,
        authToken: String,
        activity: Activity
    ) {

        // Follows the same flow as createSession, but the token here is non-null and the result is
        // a Status.
        mService.checkOut(authToken).enqueue(
            object : Callback<Status> {
                override fun onFailure(call: Call<Status>, t: Throwable) {
                    t?.let {
                        Log.e("checkOut failure::", (t.message ?: "") + "")
                        failureHandler(activity.resources.getString(R.string.internal_error), 0)
                    }
                }

                override fun onResponse(call: Call<Status>, response: Response<Status>) {
                    response?.let { res ->
                        res.body()?.let {
                            successHandler(it)
                        }
                    }
                    //Error Case
                    if (response != null && response.errorBody() != null) {
                        if (response.code() == 500) {
                            failureHandler(activity.resources!!.getString(R.string.internal_error), response.code())
                        }
                        else {
                            failureHandler(ApiHelper.handleApiError(response.errorBody()!!), response.code())
                        }
                    }
                }
            }
        )
    }
}
