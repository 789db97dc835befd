/*
 * Sends expiry feedback through the shared Retrofit WebService and reports each asynchronous
 * result through one of two callbacks: successHandler with the decoded Status, or failureHandler
 * with a message and a code. The activity is used only to read the internal error string.
 */
package com.miviza.whitelabels.ui.fragments.expired

import android.app.Activity
import android.util.Log
import com.miviza.whitelabels.R
import com.miviza.whitelabels.data.api.ApiHelper
import com.miviza.whitelabels.data.api.WebService
import com.miviza.whitelabels.data.modal.ExpireFeedbackRequest
import com.miviza.whitelabels.data.modal.Status
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object ExpireRepository {

    private val mService: WebService = ApiHelper.getService()

    fun shareFeedback(successHandler: (Status) -> Unit,
                      failureHandler: (String?, Int?) -> Unit,
                      activity: Activity,
                      authToken: String?, expireFeedbackRequest: ExpireFeedbackRequest?) {
        mService.shareFeedback(authToken, expireFeedbackRequest)
            .enqueue(object : Callback<Status> {
                override fun onResponse(call: Call<Status>?, response: Response<Status>?) {

                    // Retrofit fills body() only for successful responses; an error status leaves
                    // it null and sets errorBody instead, which the branch below handles.
                    response?.body()?.let { status -> successHandler.invoke(status) }

                    response?.let {
                        if (it.errorBody() != null) {
                            // A 500 gets the generic internal_error text, while any other error
                            // status, such as 400, passes the message that
                            // ApiHelper.handleApiError reads from the error body.
                            if (it.code() == 500) {
                                failureHandler.invoke(activity.resources.getString(R.string.internal_error),it.code())
                            } else {
                                failureHandler.invoke(ApiHelper.handleApiError(it.errorBody()!!) , it.code())
                            }
                        }
                    }
                }

                // Network or conversion failures report the internal error text with code 0, so
                // they differ from real HTTP statuses.
                override fun onFailure(call: Call<Status>?, t: Throwable?) {
                    t?.let {
                        Log.e("shareFeedback failure::", "${it.message ?: ""}")
                        failureHandler.invoke(activity.resources.getString(R.string.internal_error),0)

                    }
                }
            })
    }
}
