/*
 * Issues the three guest-sharing Retrofit calls through one shared WebService and turns each
 * response into a single success or failure callback. Each method builds a call, enqueues it
 * asynchronously and, when it returns, sends a parsed body to successHandler. An HTTP error body
 * produces a failure: status 500 carries the localized internal_error string, and any other status
 * carries the message from ApiHelper.handleApiError together with the status code. A transport or
 * conversion failure also reports internal_error, with code 0. The Activity is used only to
 * resolve that string resource.
 */
package com.miviza.whitelabels.ui.fragments.share_key

import android.app.Activity
import android.util.Log

import com.miviza.whitelabels.R
import com.miviza.whitelabels.data.api.ApiHelper
import com.miviza.whitelabels.data.api.WebService
import com.miviza.whitelabels.data.modal.Status
import com.miviza.whitelabels.data.modal.share_guest.AddGuestRequest
import com.miviza.whitelabels.data.modal.share_guest.RemoveGuestRequest
import com.miviza.whitelabels.data.modal.share_guest.ShareGuest

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object ShareKeyRepository {
    /**
     * Read once when the object is first initialised, then reused by all three calls.
     */
    private val mService: WebService = ApiHelper.service

    fun getShareGuestList(
        successHandler: (ShareGuest) -> Unit,
        failureHandler: (String?, Int?) -> Unit,
        activity: Activity,
        authToken: String?
    ) {
        val call = mService.getShareGuestList(authToken)
        call.enqueue(object : Callback<ShareGuest> {
            override fun onResponse(call: Call<ShareGuest>?, response: Response<ShareGuest>?) {
                // In Retrofit, body() is non-null only for a successful response with a converted
                // body, and errorBody() only for a non-2xx response, so at most one of these
                // branches runs. A 2xx response with an empty body (for example 204) calls neither
                // handler.
                response?.body()?.let {
                    successHandler(it)
                }
                if (response?.errorBody() != null) {
                    // For a 500 response the server's error body is ignored in favour of the
                    // generic text; a 404 with an error body goes through handleApiError and is
                    // reported with code 404.
                    if (response.code() == 500)
                        failureHandler(
                            activity.resources.getString(R.string.internal_error),
                            response.code()
                        )
                    else
                        failureHandler(ApiHelper.handleApiError(response.errorBody()), response.code())
                }
            }

            // Covers network errors, cancellation and body-conversion errors, none of which have
            // an HTTP status, so code 0 is used to set them apart from real status codes.
            override fun onFailure(call: Call<ShareGuest>?, t: Throwable?) {
                t?.let {
                    Log.e("ShareGuest failure::", (t.message ?: "") + "")
                    failureHandler(
                        activity.resources.getString(R.string.internal_error),
                        0
                    )
                }
            }
        })
    }

    fun removeShareGuest(
        successHandler: (Status) -> Unit,
        failureHandler: (String?, Int?) -> Unit,
        activity: Activity,
        authToken: String?,
        removeGuestRequest: RemoveGuestRequest?
    ) {
        // The request is passed through unchanged, null included; how it is serialized depends on
        // the WebService declaration.
        val call = mService.removeShareGuest(authToken, removeGuestRequest)
        call.enqueue(object : Callback<Status> {
            override fun onResponse(call: Call<Status>?, response: Response<Status>?) {
                response?.body()?.let {
                    successHandler(it)
                }
                // Uses the same split as the list call: a 500 gets the internal_error text and any
                // other error status gets the parsed server message.
                if (response?.errorBody() != null) {
                    if (response.code() == 500)
                        failureHandler(
                            activity.resources.getString(R.string.internal_error),
                            response.code()
                        )
                    else
                        failureHandler(ApiHelper.handleApiError(response.errorBody()), response.code())
                }
            }

            override fun onFailure(call: Call<Status>?, t: Throwable?) {
                t?.let {
                    Log.e("ShareGuest failure::", (t.message ?: "") + "")
                    failureHandler(
                        activity.resources.getString(R.string.internal_error),
                        0
                    )
                }
            }
        })
    }

    fun addShareGuest(
        successHandler: (Status) -> Unit,
        failureHandler: (String?, Int?) -> Unit,
        activity: Activity,
        authToken: String?,
        addGuestRequest: AddGuestRequest?
    ) {
        // The same request-then-enqueue pattern as the other calls, only with AddGuestRequest as
        // the payload.
        val call = mService.addShareGuest(authToken, addGuestRequest)
        call.enqueue(object : Callback<Status> {
            override fun onResponse(call: Call<Status>?, response: Response<Status>?) {
                response?.body()?.let {
                    successHandler(it)
                }
                // Success and error handling match removeShareGuest, so the same Status outcome
                // rules hold for adding a guest.
                if (response?.errorBody() != null) {
                    if (response.code() == 500)
                        failureHandler(
                            activity.resources.getString(R.string.internal_error),
                            response.code()
                        )
                    else
                        failureHandler(ApiHelper.handleApiError(response.errorBody()), response.code())
                }
            }

            override fun onFailure(call: Call<Status>?, t: Throwable?) {
                t?.let {
                    // Only the log tag differs from the other two methods; the caller receives the
                    // same internal_error message and code 0.
                    Log.e("addGuest failure::", (t.message ?: "") + "")
                    failureHandler(
                        activity.resources.getString(R.string.internal_error),
                        0
                    )
                }
            }
        })
    }
}
