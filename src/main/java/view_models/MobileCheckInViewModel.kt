/*
 * Sends a mobile check-in with an id and last name through ApiHelper's service and reports the
 * outcome through two caller-supplied handlers. Network failures and HTTP 500 responses get the
 * same fixed apology text, while other error responses get the message parsed from the error body,
 * or the raw body text.
 */
package view_models

import android.util.Log
import com.miviza.whitelabels.data.MyViewModel
import com.miviza.whitelabels.data.api.ApiHelper
import com.miviza.whitelabels.data.api.WebService
import com.miviza.whitelabels.data.modal.MobileCheckIn
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MobileCheckInViewModel : MyViewModel() {

	private val mService: WebService = ApiHelper.myCheckService

	fun submit(
		id: String,
		lastName: String,
		successHandler: ((MobileCheckIn) -> Unit),
		failureHandler: ((String) -> Unit)
	) {
		// The call is enqueued, so submit returns at once and only one of the two callbacks below
		// runs later.
		mService.mobileCheckIn(id, lastName).enqueue(object : Callback<MobileCheckIn> {
			override fun onFailure(call: Call<MobileCheckIn>, t: Throwable) {
				Log.e("getAuth failure::", (t.message ?: "") + "")
				val error = "Oops! looks like we are having internal problems. Please try again later."
				failureHandler(error)
			}

			override fun onResponse(
				call: Call<MobileCheckIn>,
				response: Response<MobileCheckIn>
			) {
				// A parsed body goes to successHandler, while error responses reach the errorBody
				// branch instead.
				response.body()?.let { successHandler(it) }
				response.errorBody()?.let {
					// The body can only be read once
					val errorString = it.string()
					Log.d("0-0-0-0-0", errorString)
					if (response.code() == 500) {
						val error = "Oops! looks like we are having internal problems. Please try again later."
						failureHandler(error)
					} else {
						// Errors other than 500 pass on the message of the MyCheck error JSON, or
						// the text as is when it isn't one.
						val error: String = ApiHelper.handleApiError(ResponseBody.create(null, errorString), ApiHelper.MyCheck::class.java)?.message ?: errorString
						failureHandler(error)
					}
				}
			}

		})
	}

}
