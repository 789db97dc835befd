/*
 * Mutable pair of a guest id and a session id, both nullable and defaulting to null.
 */
package com.miviza.whitelabels.chat_kit.chat_view

data class ChatUserSessionIDModel(
        var guestId: String? = null,
        var sessionId: String? = null,
)
