/*
 * Mutable holder for an optional name and two status flags that start false.
 */
package com.miviza.whitelabels.chat_kit.chat_view

data class ReceiverModel(
    var name: String? = null,
    var typingStatus: Boolean = false,
    var onlineStatus: Boolean = false,
)
