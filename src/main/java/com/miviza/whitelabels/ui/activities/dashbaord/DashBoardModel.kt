/*
 * Exposes three remote calls to the dashboard, each as a pair of LiveData fields: one for the
 * result and one for the error. Each method passes success and failure lambdas to a repository,
 * and those lambdas write into their pair. For HTTP 401 and 404 the error field holds the status
 * code as text instead of a message, so observers can tell those cases apart. createSession is
 * guarded by a global flag that LauncherActivity clears.
 */
package com.miviza.whitelabels.ui.activities.dashbaord

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import com.miviza.sdk.api.response.session.SessionResponse
import com.miviza.whitelabels.data.MyViewModel
import com.miviza.whitelabels.data.modal.Status
import com.miviza.whitelabels.data.modal.create_session.CreateSessionResponse
import com.miviza.whitelabels.help.utils.Constants
import com.miviza.whitelabels.ui.fragments.key_active.KeyActiveRepository

class DashBoardModel : MyViewModel() {
    var sessionResponse: MutableLiveData<SessionResponse> = MutableLiveData()
    var sessionApiError: MutableLiveData<String> = MutableLiveData()
    var updateVersionResponse: MutableLiveData<Status> = MutableLiveData()
    var versionApiError: MutableLiveData<String> = MutableLiveData()
    var createSessionResponse: MutableLiveData<CreateSessionResponse> = MutableLiveData()
    var createSessionApiError: MutableLiveData<String> = MutableLiveData()

    fun getBooking(activity: Activity?, sdkToken: String?) {
        DashBoardRepository.getBooking({
            // Assigning value rather than calling postValue requires these callbacks to arrive on
            // the main thread.
            sessionResponse.value = it
        }, { it, code ->
            if (code == 401 || code == 404) {
                // For example, code 401 gives "401", code 500 gives the internal-error message,
                // and a transport failure (code 0) gives the exception message.
                sessionApiError.value = code.toString()
            } else {
                sessionApiError.value = it
            }
        }, activity, sdkToken)
    }

    fun createSession(activity: Activity?, authToken: String?) {
        if (!Constants.IS_CREATE_SESSION_ALREADY_HIT) {
            // The flag is set before the request is made, so later calls do nothing whatever the
            // first call's outcome, until the launcher clears it.
            Constants.IS_CREATE_SESSION_ALREADY_HIT = true
            activity?.let {
                KeyActiveRepository.createSession({
                    createSessionResponse.value = it
                }, { it, code ->
                    if (code == 401 || code == 404) {
                        createSessionApiError.value = code.toString()
                    } else {
                        createSessionApiError.value = it
                    }
                }, activity, authToken)
            }
        }
    }

    fun checkVersion(activity: Activity?) {
        // With a null activity no request is made and neither LiveData changes.
        activity?.let {
            DashBoardRepository.checkVersion({
                updateVersionResponse.value = it
            }, {
                versionApiError.value = it
            }, activity)
        }
    }
}
