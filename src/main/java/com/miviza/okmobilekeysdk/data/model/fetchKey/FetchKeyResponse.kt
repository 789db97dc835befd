/*
 * Top-level body of the keys call; data null when absent.
 */
package com.miviza.okmobilekeysdk.data.model.fetchKey

data class FetchKeyResponse(
    val data: Data?
)
