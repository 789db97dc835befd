/*
 * Callback contract that hands a Message object to the implementer's onMessage.
 */
package com.miviza.whitelabels.callbacks

import com.miviza.alice.models.Message

interface AliceCallback {
    fun onMessage(message: Message)
}
