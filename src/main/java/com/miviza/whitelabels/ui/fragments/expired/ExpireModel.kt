/*
 * Turns the feedback request in ExpireRepository into LiveData for the UI; isLoading is raised
 * before the call and cleared by either outcome.
 */
package com.miviza.whitelabels.ui.fragments.expired

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import com.miviza.whitelabels.data.MyViewModel
import com.miviza.whitelabels.data.modal.ExpireFeedbackRequest
import com.miviza.whitelabels.data.modal.Status

class ExpireModel : MyViewModel() {

    var feedbackResponse = MutableLiveData<Status>()

    /**
     * A successful Status goes to feedbackResponse and a failure message to getApiError, and the
     * HTTP code is ignored; a null activity means no request is sent.
     */
    fun shareFeedback(activity: Activity?, authToken: String?, expireFeedbackRequest: ExpireFeedbackRequest?) {
        isLoading().value = true
        activity?.let {
            ExpireRepository.shareFeedback(
                { status-> isLoading().value = false
                    feedbackResponse.value = status
                },
                { message,_ -> isLoading().value = false
                    getApiError().value = message
                },
                it,
                authToken,
                expireFeedbackRequest
            )
        }
    }
}
