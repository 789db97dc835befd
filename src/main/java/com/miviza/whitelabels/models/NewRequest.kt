/*
 * Carries the inputs for a new request, including optional schedule and session.
 */
package com.miviza.whitelabels.models

import com.miviza.sdk.api.response.session.SessionResponse
import java.util.Calendar

data class NewRequest(
    val id: String? = null,
    val quantity: Int? = null,
    val comments: String? = null,
    val asap: Boolean? = false,
    val scheduleDateTime: Calendar? = null,
    val token: String? = null,
    val session: SessionResponse? = null
)
