package com.miviza.whitelabels.help.singleton

import com.miviza.sdk.api.response.session.SessionResponse

/**
 * Process-wide holder for the current session response; booking stays null until something assigns
 * it.
 */
class GetBooking private constructor() {

    var booking: SessionResponse? = null

    companion object {
        private var mInstance: GetBooking? = null

        /**
         * Created lazily on first call with an unsynchronized check, then the same instance is
         * returned.
         */
        fun getInstance(): GetBooking {
            if (mInstance == null) {
                mInstance = GetBooking()
            }
            return mInstance!!
        }
    }

}
