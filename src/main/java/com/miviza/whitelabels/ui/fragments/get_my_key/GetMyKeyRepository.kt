/*
 * Wraps two WebService calls behind plain callback functions, so callers never handle Retrofit
 * Call or Response objects. Each method enqueues its call asynchronously. A parsed body goes to
 * the success handler, and an error body becomes a message: a fixed text for status 500, or the
 * text from ApiHelper.handleApiError for any other status. Network failures are logged and
 * reported with the same fixed text. createSession also sets the shared
 * Constants.IS_CREATE_SESSION_ALREADY_HIT flag to false whenever it fails.
 */
package com.miviza.whitelabels.ui.fragments.get_my_key

import android.util.Log

import com.miviza.whitelabels.data.api.ApiHelper
import com.miviza.whitelabels.data.api.WebService
import com.miviza.whitelabels.data.modal.authenticate.VerifyAuthCodeRequest
import com.miviza.whitelabels.data.modal.authenticate.VerifyCodeResponse
import com.miviza.whitelabels.data.modal.create_session.CreateSessionResponse
import com.miviza.whitelabels.help.utils.Constants

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object GetMyKeyRepository
{
    // The WebService is fetched once, when the object is first used, and both requests reuse it.
    private val mService: WebService = ApiHelper.getService()

    fun verifyCode(
        successHandler: (VerifyCodeResponse) -> Unit,
        failureHandler: (String) -> Unit,
        request: VerifyAuthCodeRequest
    )
    {
        val call = mService.verifyAuthCode(request)
        call.enqueue(object : Callback<VerifyCodeResponse?> {
            override fun onResponse(call: Call<VerifyCodeResponse?>, response: Response<VerifyCodeResponse?>)
            {
                // Retrofit gives a body only for 2xx responses and an error body only for the
                // others, so normally just one of these two branches runs.
                response?.body()?.let { successHandler(it) }
                response?.errorBody()?.let {
                    when(response.code()){
                        500 -> failureHandler("Oops! looks like we are having internal problems. Please try again later.")
                        else -> failureHandler(ApiHelper.handleApiError(response.errorBody()))
                    }

                }

            }

            // This runs for transport errors such as a timeout or no connection, where there is no
            // HTTP status; the raw message goes only to the log.
            override fun onFailure(call: Call<VerifyCodeResponse?>, t: Throwable?) {
                t?.let {
                    Log.e("verify code failure::", (it.message ?: "").plus(""))
                    failureHandler(("Oops! looks like we are having internal problems. Please try again later."))
                }
            }
        })
    }


    fun createSession(
        successHandler: (CreateSessionResponse) -> Unit,
        failureHandler: (String) -> Unit,
        authToken: String
    ) {
        val call = mService.createSession(authToken = authToken)
        call.enqueue(object : Callback<CreateSessionResponse?> {
            override fun onResponse(call: Call<CreateSessionResponse?>, response: Response<CreateSessionResponse?>)
            {
                response?.body()?.let { successHandler(it) }
                response?.errorBody()?.let {
                    // The flag is cleared before the failure handler runs, so the handler already
                    // sees it as false.
                    Constants.IS_CREATE_SESSION_ALREADY_HIT = false
                    when(response.code()){
                        500 -> failureHandler("Oops! looks like we are having internal problems. Please try again later.")
                        else -> failureHandler(ApiHelper.handleApiError(response.errorBody()!!))
                    }


                    }


            }

            override fun onFailure(call: Call<CreateSessionResponse?>, t: Throwable?) {
                t?.let {
                    Constants.IS_CREATE_SESSION_ALREADY_HIT = false
                    Log.e("CreateSession failure::", (it.message ?: "").plus(""))
                    failureHandler(("Oops! looks like we are having internal problems. Please try again later."))
                }
            }
        })
    }
}
