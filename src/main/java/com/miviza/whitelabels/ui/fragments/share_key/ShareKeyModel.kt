/*
 * Runs the guest-sharing actions (list, remove, add) for the UI and publishes their outcomes as
 * LiveData. Each method sets the inherited isLoading to true, then passes the Activity, token and
 * request to ShareKeyRepository along with a success lambda and a failure lambda. Both lambdas
 * clear isLoading. On success the result goes to that action's own LiveData; on failure the
 * message goes to the inherited apiError, which all three actions share.
 */
package com.miviza.whitelabels.ui.fragments.share_key

import android.app.Activity

import androidx.lifecycle.MutableLiveData

import com.miviza.whitelabels.data.MyViewModel
import com.miviza.whitelabels.data.modal.Status
import com.miviza.whitelabels.data.modal.share_guest.AddGuestRequest
import com.miviza.whitelabels.data.modal.share_guest.RemoveGuestRequest
import com.miviza.whitelabels.data.modal.share_guest.ShareGuest

class ShareKeyModel : MyViewModel() {

    /**
     * Holds the most recent guest list; a failed fetch writes only apiError, so observers keep the
     * previous list.
     */
    var shareGuestListResponse = MutableLiveData<ShareGuest>()
    var addShareGuestResponse = MutableLiveData<Status>()
    var removeShareGuestResponse = MutableLiveData<Status>()

    fun getShareGuestList(activity: Activity?, authToken: String?) {
        isLoading.value = true
        activity?.let {
            ShareKeyRepository.getShareGuestList(
                { response ->
                    isLoading.value = false
                    shareGuestListResponse.value = response
                },
                { errorString, _ ->
                    isLoading.value = false
                    // The status code in the failure callback is discarded, so a transport failure
                    // (code 0) and an HTTP error look alike here; only the message text reaches
                    // apiError.
                    apiError.value = errorString
                },
                it,
                authToken
            )
        }
    }

    /**
     * The request, null included, is forwarded as is; the model does no checking of its own.
     */
    fun removeShareGuest(activity: Activity?, authToken: String?, removeGuestRequest: RemoveGuestRequest?) {
        isLoading.value = true
        activity?.let {
            ShareKeyRepository.removeShareGuest(
                { response ->
                    isLoading.value = false
                    // Remove and add results go to separate LiveData so that an observer can tell
                    // which action has completed.
                    removeShareGuestResponse.value=response
                },
                { errorString, _ ->
                    isLoading.value = false
                    apiError.value = errorString
                },
                it,
                authToken,
                removeGuestRequest
            )
        }
    }

    fun addShareGuest(activity: Activity?, authToken: String?, addGuestRequest: AddGuestRequest?) {
        isLoading.value = true
        activity?.let {
            ShareKeyRepository.addShareGuest(
                { response ->
                    isLoading.value = false
                    addShareGuestResponse.value = response
                },
                { errorString, _ ->
                    isLoading.value = false
                    apiError.value = errorString
                },
                it,
                authToken,
                addGuestRequest
            )
        }
    }
}
