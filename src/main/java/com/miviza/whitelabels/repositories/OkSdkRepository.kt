/*
 * Authenticates a token with the OpenKeyManager singleton and stores the returned session in the
 * GetBooking singleton, where getBooking reads it. The session comes back through a callback, so
 * getBooking returns whatever was last stored, possibly null, until sessionResponse runs.
 */
package com.miviza.whitelabels.repositories

import com.miviza.sdk.OpenKeyManager
import com.miviza.sdk.api.response.session.SessionResponse
import com.miviza.sdk.interfaces.OpenKeyCallBack
import com.miviza.whitelabels.help.singleton.GetBooking
import com.miviza.whitelabels.help.utils.Constants
import java.util.ArrayList

object OkSdkRepository {
    fun getSession(sdkToken: String) {
        // Passes the token, a callback object and Constants.ENV to authenticate.
        OpenKeyManager.getInstance().authenticate(sdkToken, object : OpenKeyCallBack{
            override fun initializationSuccess() {}

            override fun sessionResponse(sessionResponse: SessionResponse?) {
                // Overwrites any earlier session; a null response clears the stored booking.
                GetBooking.getInstance().booking = sessionResponse
            }

            // Failures are ignored, leaving the previously stored session unchanged.
            override fun sessionFailure(errorCode: String?, errorMessage: String?) {}

            override fun getOKCandOkModuleMobileKeysResponse(
                moduleMobileKeys: ArrayList<String>?,
                value: Boolean?
            ) {
            }

            override fun fetchDrkSubModules(submoduleList: ArrayList<String>?) {}

            override fun isKeyAvailable(isAvailable: Boolean, drk: String?) {}

            override fun initializationFailure(message: String?) {}

            override fun stopScan(scanResult: Boolean, message: String?) {}

        }, Constants.ENV)
    }

    /**
     * Only reads the shared value and never authenticates; call getSession first.
     */
    fun getBooking(): SessionResponse? {
      return GetBooking.getInstance().booking
    }
}
