/*
 * Holds an already-submitted request's details; every field is nullable and defaults to null.
 */
package com.miviza.whitelabels.models

import com.miviza.sdk.api.response.session.SessionResponse

data class ExistingRequest(
    val session: SessionResponse? = null,
    val sessionId: String? = null,
    val ticketNumber: String? = null,
    val status: String? = null,
    val requestType: String? = null,
    val requestCreatedTime: String? = null
)
