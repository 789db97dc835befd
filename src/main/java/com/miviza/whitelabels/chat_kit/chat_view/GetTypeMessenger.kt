/*
 * Gives the chat fragment its back end: getChatType always returns a new KipsoMessenger built from
 * the listener, whatever other arguments are passed.
 */
package com.miviza.whitelabels.chat_kit.chat_view

import android.content.Context
import com.miviza.whitelabels.callbacks.ChatCallBack
import com.miviza.whitelabels.callbacks.ChatResponseCallBack
import com.miviza.whitelabels.chat_kit.KipsoMessenger

class GetTypeMessenger {
    fun getChatType(type: String? , mListener: ChatResponseCallBack, context: Context, guestSessionIdModel: ChatUserSessionIDModel) : ChatCallBack?{

        return KipsoMessenger(mListener)



    }
}
