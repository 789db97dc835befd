/*
 * Implements ChatCallBack with stub bodies. The room event, send, fetch and connect calls each
 * write one error-level log line tagged KipsoMessenger, and nothing else. The delete and
 * typing-status calls do nothing.
 */
package com.miviza.whitelabels.chat_kit

import android.util.Log
import com.miviza.whitelabels.callbacks.ChatCallBack
import com.miviza.whitelabels.callbacks.ChatResponseCallBack

class KipsoMessenger(mListeners: ChatResponseCallBack) : ChatCallBack {
    override fun deleteMessage() {

    }

    override fun userTypingStatus() {

    }
    override fun roomEvents() {
        Log.e("KipsoMessenger","roomevent")
    }
    override fun sendMessaage(message: String) {
        Log.e("KipsoMessenger","sendmessage")
    }
    override fun fetchMessage(id: Int) {
        Log.e("KipsoMessenger","fetchmessage")
    }
    override fun connectWithChatKit() {
        Log.e("KipsoMessenger","connectwithchatkit")
    }
}
