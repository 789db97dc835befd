/*
 * Sends a guest name update for one guest through a shared WebService and reports the outcome
 * through caller-supplied lambdas. The request is enqueued, so the handlers run later in
 * Retrofit's callback. Transport failures and HTTP errors both go to the failure handler, with
 * code 0 marking a transport failure.
 */
package com.miviza.whitelabels.ui.fragments.settings

import android.app.Activity
import android.util.Log
import com.miviza.whitelabels.R
import com.miviza.whitelabels.data.api.ApiHelper
import com.miviza.whitelabels.data.api.WebService
import com.miviza.whitelabels.data.modal.Status
import com.miviza.whitelabels.data.modal.update_name.UpdateNameRequest
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object SettingsRepository {

    private val mService: WebService = ApiHelper.getService()

    fun updateGuestName(
        successHandler: (statusModel: Status) -> Unit,
        failureHandler: (errorMessage: String, responseCode: Int) -> Unit,
        activity: Activity,
        authToken: String?,
        guestId: Int?,
        updateNameRequest: UpdateNameRequest?
    ) {
        // The token, guest id and request body are all passed on as given, including null.
        mService.updateGuestName(authToken, guestId, updateNameRequest).enqueue(
            object : Callback<Status> {
                override fun onFailure(call: Call<Status>, t: Throwable) {
                    t?.let {
                        Log.e("ShareGuest failure::", (t.message ?: "") + "")
                        // Code 0 is never an HTTP status, so callers can tell a failed connection
                        // from a server reply.
                        failureHandler(activity.resources.getString(R.string.internal_error), 0)
                    }
                }

                override fun onResponse(call: Call<Status>, response: Response<Status>) {
                    response?.let { res ->
                        res.body()?.let {
                            successHandler(it)
                        }
                        // A success status with no body (204) has still saved the details.
                        if (res.isSuccessful && res.body() == null) successHandler(Status())
                    }
                    //Error Case
                    if (response != null && response.errorBody() != null) {
                        // A 500 maps to the local internal-error text; any other error code, such
                        // as 404, uses the message ApiHelper.handleApiError extracts from the
                        // error body.
                        if (response.code() == 500) {
                            failureHandler(activity.resources!!.getString(R.string.internal_error), response.code())
                        }
                        else {
                            failureHandler(ApiHelper.handleApiError(response.errorBody()), response.code())
                        }
                    }
                }
            }
        )
    }
}
