/*
 * Callback that receives an integer event type together with a list of ChatModel and one
 * ReceiverModel.
 */
package com.miviza.whitelabels.callbacks

import com.miviza.whitelabels.chat_kit.chat_view.ChatModel
import com.miviza.whitelabels.chat_kit.chat_view.ReceiverModel
import java.util.ArrayList

interface ChatResponseCallBack {
    fun CallBackResponseEvent(type: Int,data: ArrayList<ChatModel>,model: ReceiverModel)
}
