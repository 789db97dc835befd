/*
 * Feeds NotificationsMessagingService push data as intent extras under Robolectric. Each push is
 * checked for the type stored in Constants.NOTIFICATION_TYPE, the title of the last posted
 * notification, and the calls that reach listeners set on the service. Each listener appends a tag
 * to heard, so one list comparison checks both which calls happen and their order.
 */
package services

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.core.app.NotificationCompat
import com.miviza.alice.models.Message
import com.miviza.whitelabels.callbacks.AliceCallback
import com.miviza.whitelabels.callbacks.UpdateListener
import com.miviza.whitelabels.help.utils.Constants
import com.miviza.whitelabels.ui.side_menu.RemoveSideMenuItemCallback
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NotificationsMessagingServiceTest {

    /**
     * Filled by the listeners in call order; JUnit builds a new test instance for each test, so
     * each test starts with it empty.
     */
    private val heard = ArrayList<String>()

    private fun push(vararg data: Pair<String, String>) {
        val intent = Intent()
        data.forEach { (key, value) -> intent.putExtra(key, value) }
        Robolectric.buildService(NotificationsMessagingService::class.java, intent).create().startCommand(0, 1)
        // Runs whatever the service posted to the main thread, so listener calls and notifications
        // are done before the assertions.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun lastNotificationTitle(): String? {
        val manager = RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // last() throws if nothing was posted, so a missing notification fails here rather than
        // showing up as a null title.
        return shadowOf(manager).allNotifications.last().extras.getString(NotificationCompat.EXTRA_TITLE)
    }

    @Test
    fun aPushRecordsItsTypeAndReachesTheListenerAsItsTypeSays() {
        NotificationsMessagingService.setUpdateListener(object : UpdateListener, RemoveSideMenuItemCallback {
            override fun update() { heard.add("update") }
            override fun clearPreferences(haveKey: Boolean) { heard.add("clear $haveKey") }
            override fun updateAnnouncement() { heard.add("announcement") }
            override fun addRemoveMyKey() { heard.add("menu") }
        })

        push("notification_type" to "4", "title" to "Checked out", "body" to "Thank you for your stay")
        assertEquals("4", Constants.NOTIFICATION_TYPE)
        assertEquals("Checked out", lastNotificationTitle())

        push("notification_type" to "6", "title" to "News", "body" to "The pool is closed")
        push("notification_type" to "3", "title" to "Booking", "body" to "Your booking changed")
        push("notification_type" to "2", "title" to "Key", "body" to "Your key was revoked")
        assertEquals("2", Constants.NOTIFICATION_TYPE)
        // Type 4 gives "clear true" then "menu", 6 gives "announcement", 3 gives "update", and 2
        // gives "clear false" then "menu".
        assertEquals(listOf("clear true", "menu", "announcement", "update", "clear false", "menu"), heard)
    }

    @Test
    fun aChatPushReachesTheOpenChat() {
        NotificationsMessagingService.setAliceListener(object : AliceCallback {
            override fun onMessage(message: Message) { heard.add("${message.id}: ${message.text}") }
        })

        push(
            "notification_type" to "10", "title" to "Front desk", "body" to "New message",
            "actor" to "employee", "data" to """{"messageId":"7","text":"Your towels are on the way"}""",
        )
        // Unset after the push has been handled, so this test's listener is not left set on the
        // service.
        NotificationsMessagingService.setAliceListener(null)

        assertEquals("10", Constants.NOTIFICATION_TYPE)
        assertEquals(listOf("7: Your towels are on the way"), heard)
    }
}
