// Stands in for the push library's messaging service base (Firebase delivery can't run here): hands each delivered message to onMessageReceived.
package com.pusher.pushnotifications.fcm

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.google.firebase.messaging.RemoteMessage

/**
 * A message arrives as the extras of the intent that starts the service (the data of the push,
 * one string per key), as the push system delivers it to the app.
 */
abstract class MessagingService : Service() {

    abstract fun onMessageReceived(remoteMessage: RemoteMessage)

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val extras = intent?.extras
        if (extras != null) {
            onMessageReceived(RemoteMessage(extras.keySet().associateWith { extras.get(it)?.toString() ?: "" }))
        }
        stopSelf(startId)
        return START_NOT_STICKY
    }
}
