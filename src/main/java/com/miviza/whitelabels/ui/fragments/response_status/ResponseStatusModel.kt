/*
 * Wraps the repository check-out call, setting the inherited loading flag to true before the call
 * and to false when it returns. The result is published as a Status in checkOutResponse and any
 * error as a string in apiError, for the fragment to observe.
 */
package com.miviza.whitelabels.ui.fragments.response_status

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import com.miviza.whitelabels.data.MyViewModel
import com.miviza.whitelabels.data.modal.Status

class ResponseStatusModel : MyViewModel() {

    var checkOutResponse: MutableLiveData<Status> = MutableLiveData()

    fun manualCheckOut(authToken: String?, activity: Activity?) {
        isLoading().value = true
        activity?.let {
            ResponseStatusRepository.checkOut(
                { checkOut: Status ->
                    isLoading().value = false
                    checkOutResponse.value = checkOut
                },
                { error: String?, errorCode: Int? ->
                    isLoading().value = false
                    // an unauthorised response is reported by its status code
                    if (errorCode != null && errorCode == 401) {
                        // For example, a reply with code 401 sets apiError to "401" instead of the
                        // error message text.
                        apiError.value = errorCode.toString()
                    } else {
                        apiError.value = error
                    }
                },
                authToken ?: "",
                it
            )
        }
    }
}
