/*
 * Requests an auth code for a phone number through VerifyPhoneNumberRepository and publishes the
 * result, errors and loading state as LiveData for the fragment to observe.
 */
package com.miviza.whitelabels.ui.fragments.verification

import androidx.lifecycle.MutableLiveData
import com.miviza.whitelabels.data.MyViewModel
import com.miviza.whitelabels.data.modal.Status
import com.miviza.whitelabels.data.modal.authenticate.AuthRequest

class VerifyPhoneNumberModel : MyViewModel() {

    /**
     * Holds the latest successful Status from the repository.
     */
    var response: MutableLiveData<Status> = MutableLiveData()

    fun getAuthCode(phone: String) {
        val request = AuthRequest(phone)
        // Loading is set before the call and cleared in both callbacks, so the loader closes on
        // success or failure. Assigning value must happen on the main thread.
        isLoading().value = true
        VerifyPhoneNumberRepository.getAuthCode(
            {
                isLoading().value = false
                response.value = it
            },
            {
                isLoading().value = false
                getApiError().value = it
            },
            request
        )

    }
}
