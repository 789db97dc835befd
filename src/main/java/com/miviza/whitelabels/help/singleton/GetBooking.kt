/*
 * Keeps one SessionResponse in a single lazily built instance that different callers share; the
 * value stays null until something sets it.
 */
package com.miviza.whitelabels.help.singleton

import com.miviza.sdk.api.response.session.SessionResponse

class GetBooking private constructor() {

    @get:JvmName("booking") @set:JvmName("booking")
    var booking: SessionResponse? = null
    fun getBooking() = booking
    fun setBooking(value: SessionResponse?) { booking = value }

    companion object {
        private var mInstance: GetBooking? = null
        @get:JvmName("instance") val instance get() = getInstance()

        /**
         * Builds the instance on the first call and returns that same one on every later call.
         */
        fun getInstance(): GetBooking {
            if (mInstance == null) {
                mInstance = GetBooking()
            }
            return mInstance!!
        }
    }

}
