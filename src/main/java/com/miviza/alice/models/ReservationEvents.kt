/*
 * Holds two event URLs read from JSON, one for long polling and one for a websocket; either may be
 * null.
 */
package com.miviza.alice.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ReservationEvents(
        @SerializedName("longPollingUrl")
        @Expose
        val longPollingUrl: String?,
        @SerializedName("websocketUrl")
        @Expose
        val websocketUrl: String?
)
