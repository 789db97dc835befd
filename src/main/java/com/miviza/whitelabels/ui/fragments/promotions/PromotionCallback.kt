/*
 * Turns a Retrofit promotions reply into a call on one of the two handlers it was given. A parsed
 * body goes to the success handler. An error body goes to the failure handler along with the HTTP
 * status. For status 500 or a network failure the message is the app's internal-error string; for
 * other statuses it is the text that ApiHelper.handleApiError pulls from the error body.
 */
package com.miviza.whitelabels.ui.fragments.promotions

import android.app.Activity
import android.util.Log

import com.miviza.whitelabels.R
import com.miviza.whitelabels.data.api.ApiHelper
import com.miviza.whitelabels.data.modal.promotion.PromotionResponse

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PromotionCallback(private val successHandler: ((response: PromotionResponse) -> Unit), private val failureHandler: ((failureMessage: String?, errCode: Int?) -> Unit), private val activity: Activity) : Callback<PromotionResponse> {

    override fun onResponse(call: Call<PromotionResponse>?, response: Response<PromotionResponse>?) {
        // A successful reply whose body is null, such as a 204, reaches neither handler.
        response?.body()?.let {
            successHandler(it)
        }
        if (response?.errorBody() != null) {
            if (response.code() == 500) {
                failureHandler(activity.resources.getString(R.string.internal_error), response.code())
            } else
                failureHandler(ApiHelper.handleApiError(response.errorBody()!!),response.code())
        }
    }

    override fun onFailure(call: Call<PromotionResponse>?, t: Throwable?) {
        if (t != null) {
            Log.e("CreateSession failure::", "${t.message ?: ""}")
            // Code 0 stands for a failure that has no HTTP status.
            failureHandler(activity.resources.getString(R.string.internal_error), 0)
        }
    }
}
