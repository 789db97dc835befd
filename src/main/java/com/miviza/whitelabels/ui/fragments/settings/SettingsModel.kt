package com.miviza.whitelabels.ui.fragments.settings

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import com.miviza.whitelabels.data.MyViewModel
import com.miviza.whitelabels.data.modal.Status
import com.miviza.whitelabels.data.modal.update_name.UpdateNameRequest

class SettingsModel : MyViewModel() {
    var updateGuestNameResponse = MutableLiveData<Status>()

    fun updateGuestName(
        activity: Activity?,
        authToken: String?,
        gusetId: Int?,
        updateNameRequest: UpdateNameRequest?
    ) {
        // Both callbacks clear loading before they publish, so observers never see a result while
        // loading is still on. Without an activity no request is sent, so loading stays off.
        isLoading().value = activity != null
        activity?.let {
            SettingsRepository.updateGuestName(
                { statusData ->
                    isLoading().value = false
                    updateGuestNameResponse.value = statusData
                },
                { message, code ->
                    isLoading().value = false
                    // Only the message reaches observers; the response code is dropped.
                    getApiError().value = message
                },
                it,
                authToken,
                gusetId,
                updateNameRequest
            )
        }
    }
}
