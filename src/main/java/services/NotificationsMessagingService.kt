package services

import android.os.Handler
import android.os.Looper
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import com.miviza.alice.models.ChatMessageNotification
import com.miviza.alice.models.Message
import com.miviza.whitelabels.callbacks.AliceCallback
import com.miviza.whitelabels.callbacks.UpdateListener
import com.miviza.whitelabels.help.utils.NotificationHelper
import com.miviza.whitelabels.ui.side_menu.RemoveSideMenuItemCallback
import com.pusher.pushnotifications.fcm.MessagingService

/**
 * The app's push service. A push carries its type under "notification_type" (the key
 * LauncherActivity reads when a tapped notification starts the app), and "title" and "body".
 * Each push builds its notification through NotificationHelper, which records the type in
 * Constants.NOTIFICATION_TYPE for the screens, and then reaches the listeners on the main thread:
 * 1 key issued, 3 booking changed, 7 key shared: update; 2 key revoked: clearPreferences(false);
 * 4 checked out: clearPreferences(true); 6 hotel announcement: updateAnnouncement; 10 chat
 * message: the open chat's onMessage, built from the push's "data" (ChatMessageNotification.Data
 * as JSON). When a key comes or goes (1, 2, 4) the side menu is rebuilt as well.
 */
class NotificationsMessagingService : MessagingService() {

    companion object {
        private var updateListener: UpdateListener? = null
        private var aliceListener: AliceCallback? = null

        @JvmStatic
        fun setUpdateListener(listener: UpdateListener) {
            updateListener = listener
        }

        @JvmStatic
        fun setAliceListener(listener: AliceCallback?) {
            aliceListener = listener
        }
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        val data = remoteMessage.data
        val type = data["notification_type"]
        NotificationHelper(applicationContext).createNotification(data["title"], data["body"], type)
        Handler(Looper.getMainLooper()).post {
            val listener = updateListener
            when (type) {
                "1", "3", "7" -> listener?.update()
                "2" -> listener?.clearPreferences(false)
                "4" -> listener?.clearPreferences(true)
                "6" -> listener?.updateAnnouncement()
                "10" -> {
                    val chat = Gson().fromJson(data["data"], ChatMessageNotification.Data::class.java)
                    aliceListener?.onMessage(
                        Message(
                            authorType = data["actor"],
                            dateCreated = data["timestamp"],
                            id = chat?.messageId?.toIntOrNull(),
                            text = chat?.text ?: data["body"]
                        )
                    )
                }
            }
            if (type == "1" || type == "2" || type == "4") {
                (listener as? RemoveSideMenuItemCallback)?.addRemoveMyKey()
            }
        }
    }
}
