package com.miviza.alice.services

import com.google.gson.Gson
import com.miviza.alice.models.Message
import com.miviza.alice.models.WSSMessage
import okhttp3.WebSocket
import okhttp3.WebSocketListener

/**
 * Listens on the reservation's web socket. Each text frame is a WSSMessage; its payload becomes a
 * chat Message (the actor is the author type) handed to onMessage, on OkHttp's socket thread.
 */
class WebSocketService(private val onMessage: (Message) -> Unit) : WebSocketListener() {

    override fun onMessage(webSocket: WebSocket, text: String) {
        val frame = Gson().fromJson(text, WSSMessage::class.java)
        onMessage(
            Message(
                authorType = frame.actor,
                dateCreated = frame.timestamp,
                id = frame.data?.messageId,
                text = frame.data?.text
            )
        )
    }
}
