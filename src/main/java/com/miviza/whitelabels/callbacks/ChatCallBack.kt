/*
 * Contract for chat operations: room events, sending, deleting, fetching, typing status and
 * connecting.
 */
package com.miviza.whitelabels.callbacks

interface ChatCallBack {

    fun roomEvents()
    fun sendMessaage(message: String)
    fun deleteMessage()
    fun fetchMessage(id: Int)
    fun userTypingStatus()

    fun connectWithChatKit()

}
