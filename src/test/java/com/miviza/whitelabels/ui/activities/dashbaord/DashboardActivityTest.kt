/*
 * Drives DashboardActivity through tapped pushes, back presses and late network answers, then
 * checks which fragment Screens.shown reports. A push type reaches the dashboard in one of two
 * ways: through the global Constants.NOTIFICATION_TYPE, set between pause and resume, or through
 * the notification_type extra of the content intent that NotificationsMessagingService puts on its
 * notification. Tests that need the key screen sign in with Screens.signInWithKey. They then
 * either write key status 3 onto the booking themselves or wait for the key server to set it.
 * Screens.holding keeps matching requests back until its latch is counted down, which lets a test
 * place an answer before or after a user action.
 */
package com.miviza.whitelabels.ui.activities.dashbaord

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.view.KeyEvent
import androidx.lifecycle.ViewModelProviders
import com.miviza.alice.fragments.AliceChatFragment
import com.miviza.whitelabels.R
import com.miviza.whitelabels.help.Preferences
import com.miviza.whitelabels.help.singleton.GetBooking
import com.miviza.whitelabels.help.utils.Constants
import com.miviza.whitelabels.ui.Screens
import com.miviza.whitelabels.ui.activities.LauncherActivity
import com.miviza.whitelabels.ui.fragments.home_screen.HomeScreenFragment
import com.miviza.whitelabels.ui.fragments.hotel_detail.HotelDetailFragment
import com.miviza.whitelabels.ui.fragments.key_active.KeyActiveFragment
import com.miviza.whitelabels.ui.fragments.key_active.KeyActiveModel
import com.miviza.whitelabels.ui.fragments.key_active.KeyScreen
import com.miviza.whitelabels.ui.fragments.settings.SettingsFragment
import com.miviza.whitelabels.ui.fragments.share_key.ShareKeyFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import services.NotificationsMessagingService
import standin.Stays

@RunWith(RobolectricTestRunner::class)
class DashboardActivityTest {

    /**
     * One phone number serves both to sign in and to look up the guest in Stays.
     */
    private val ann = "+14155550101"

    @Before
    fun setUp() = Screens.reset()

    /** Signed in earlier: the key was issued and is on the device. */
    private fun signInWithIssuedKey() {
        // Writing status 3 straight onto the active booking means the dashboard starts with the
        // key already issued, with no handover from the key server. Either !! fails the test if
        // sign-in left no guest or no booking.
        Screens.signInWithKey(ann)
        Stays.activeBooking(Stays.guestByPhone(ann)!!)!!.mobileKeyStatusId = 3
    }

    /**
     * Returns the controller rather than the activity, so callers can pause, resume and destroy
     * it. Returns only once KeyActiveFragment is the shown screen.
     */
    private fun keyScreen() = Robolectric.buildActivity(DashboardActivity::class.java).setup().also { controller ->
        Screens.waitUntil { Screens.shown(controller.get()) is KeyActiveFragment }
    }

    /** The key screen once the key server has handed the key over. */
    private fun keyScreenWithKey() = keyScreen().also {
        // Waits on the app's GetBooking singleton rather than on Stays, because status 3 there
        // means the key screen has received and stored the key.
        KeyScreen.waitUntil { GetBooking.getInstance().booking?.data?.mobileKeyStatusId == 3 }
    }

    @Test
    fun aPushTappedWhileTheKeyScreenShowsOpensWhatItsTypeSays() {
        Screens.signInWithKey(ann)
        val controller = keyScreen()

        // A share-key push (7) tapped while the app was away.
        controller.pause()
        // Set while paused, so resume is the point where the dashboard meets the new type, as when
        // a notification is tapped with the app in the background.
        Constants.NOTIFICATION_TYPE = "7"
        controller.resume()

        Screens.waitUntil { Screens.shown(controller.get()) is ShareKeyFragment }
    }

    @Test
    fun backFromAChatThatAPushOpenedShowsTheKeyScreen() {
        Screens.signInWithKey(ann)
        val controller = keyScreenWithKey()
        // This exact fragment is kept so the wait below can check that its own view was destroyed,
        // not just that another screen is shown.
        val keyScreen = Screens.shown(controller.get())!!
        controller.pause()
        Constants.NOTIFICATION_TYPE = "10"
        controller.resume()
        // The guest reads the chat: the key screen's exit ends, and its view goes.
        Screens.drawUntil(controller.get()) { Screens.shown(controller.get()) is AliceChatFragment && keyScreen.view == null }

        // Back from the chat must land on the key screen. settle(1000) lets the back transition
        // and any delayed work finish before the check.
        controller.get().onBackPressed()
        Screens.settle(1000)

        assertTrue(Screens.shown(controller.get()) is KeyActiveFragment)
    }

    @Test
    fun aChatPushTappedAfterTheKeyWasHandedOverKeepsTheChatOpen() {
        Screens.signInWithKey(ann)
        // Pausing, stopping and destroying the activity closes the app, so the tap below starts a
        // brand new dashboard.
        keyScreenWithKey().pause().stop().destroy()
        // The app is closed; a push comes and its notification is tapped.
        val push = Intent().putExtra("notification_type", "10").putExtra("title", "Front desk").putExtra("body", "Hello")
        // startCommand hands the push intent to the service as a delivered message; the service
        // posts the notification whose content intent is read next.
        Robolectric.buildService(NotificationsMessagingService::class.java, push).create().startCommand(0, 1)
        val manager = RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // last() picks the notification just posted, and savedIntent is the intent its
        // PendingIntent would launch when tapped.
        val tap = shadowOf(shadowOf(manager).allNotifications.last().contentIntent).savedIntent
        val dashboard = Robolectric.buildActivity(DashboardActivity::class.java, tap).setup().get()
        Screens.waitUntil { Screens.shown(dashboard) is AliceChatFragment }

        // Once the chat is shown, settle(3000) lets late work from the key screen run; the assert
        // checks that none of it replaced the chat.
        Screens.settle(3000)

        assertTrue(Screens.shown(dashboard) is AliceChatFragment)
    }

    @Test
    fun aPushTappedWhileTheAppWasClosedOpensWhatItsTypeSays() {
        signInWithIssuedKey()
        // Saved before the launcher is built, so the value is already in Preferences when setup
        // runs.
        Preferences.prefs!!.saveValue("stanford_court_is_notification", true)
        // A hotel push (6): the notification starts the app with its type.
        val tap = Intent(RuntimeEnvironment.getApplication(), LauncherActivity::class.java).putExtra("notification_type", "6")
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java, tap).setup().get()
        // settle(3000) gives the launcher time to start its next activity. The test then builds a
        // dashboard from that started intent and expects it to reach HotelDetailFragment.
        Screens.settle(3000)

        val dashboard = Robolectric.buildActivity(DashboardActivity::class.java, shadowOf(launcher).nextStartedActivity).setup().get()

        Screens.waitUntil { Screens.shown(dashboard) is HotelDetailFragment }
    }

    @Test
    fun aPushTappedAfterTheAppsProcessEndedOpensWhatItsTypeSays() {
        signInWithIssuedKey()
        val push = Intent().putExtra("notification_type", "6").putExtra("title", "News").putExtra("body", "The pool is closed")
        Robolectric.buildService(NotificationsMessagingService::class.java, push).create().startCommand(0, 1)
        val manager = RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val tap = shadowOf(shadowOf(manager).allNotifications.last().contentIntent).savedIntent
        // A new process: the type the push left in memory is gone.
        Constants.NOTIFICATION_TYPE = "0"

        // With the in-memory type reset to "0", only the tap intent's notification_type extra can
        // lead the dashboard to HotelDetailFragment.
        val dashboard = Robolectric.buildActivity(DashboardActivity::class.java, tap).setup().get()

        Screens.waitUntil { Screens.shown(dashboard) is HotelDetailFragment }
    }

    @Test
    fun aPushTappedWhileAnotherScreenCoversTheKeyScreenLeavesThatScreen() {
        signInWithIssuedKey()
        val controller = keyScreen()
        // Settings is attached over the key screen, and the wait makes sure it is shown before the
        // push is simulated.
        controller.get().attachFragment(SettingsFragment(), true)
        Screens.waitUntil { Screens.shown(controller.get()) is SettingsFragment }

        controller.pause()
        Constants.NOTIFICATION_TYPE = "6"
        controller.resume()
        // settle() lets the push handling run; settings must still be the shown screen afterwards.
        Screens.settle()

        assertTrue(Screens.shown(controller.get()) is SettingsFragment)
    }

    @Test
    fun backWhileTheKeyIsBeingMadeGoesHomeAndALateAnswerFindsNoScreen() {
        Screens.signInWithKey(ann)
        // Cleared so the loop below can detect the moment the flags answer has been handled.
        Constants.IS_SYNERGY_FLAGS_REQUESTED = false
        // Only the session answer (the key is being made) comes at once; the others wait.
        Screens.holding({ !it.endsWith("/guest/v5/guests/sdk/session") }) { held ->
            val dashboard = keyScreen().get()
            // The device-has-key preference turning false shows that the session answer has come
            // and the key is being made. The default of true keeps the wait going while the value
            // is unset.
            Screens.waitUntil { !Preferences.prefs!!.getBoolean("stanford_court_device_have_key", true) }
            // The request flags' answer reaches the screen's main thread just as the guest goes back.
            held.countDown()
            // Spins in 10 ms steps until the flags answer sets the flag, so the back press lands
            // right after that answer.
            while (!Constants.IS_SYNERGY_FLAGS_REQUESTED) Thread.sleep(10)

            dashboard.onBackPressed()
            // Runs the back navigation's transaction at once, so the flags answer's follow-up work
            // finds the key screen already gone.
            dashboard.supportFragmentManager.executePendingTransactions()

            Screens.waitUntil { Screens.shown(dashboard) is HomeScreenFragment }
        }
    }

    @Test
    fun aKeyRefusedAfterTheHotelsDetailsCameShowsTheKeyErrorAndHome() {
        Screens.signInWithKey(ann)
        lateinit var dashboard: DashboardActivity
        // The key is being made; the key server answers only once the hotel's details have come.
        Screens.holding({ it.contains("keyservice.example/") }) { held ->
            dashboard = keyScreen().get()
            // Using the shown KeyActiveFragment as owner gives the same KeyActiveModel the key
            // screen observes.
            val model = ViewModelProviders.of(Screens.shown(dashboard)!!).get(KeyActiveModel::class.java)
            Screens.waitUntil { model.hotelDetailresponse.value != null }
            // The SDK tokens are emptied only after the hotel details are in and before the held
            // key request is released; the test relies on this to have the key refused.
            Stays.sdkTokens.clear()
            held.countDown()
            KeyScreen.waitUntil { Screens.shown(dashboard) !is KeyActiveFragment }
        }

        assertTrue(Screens.shown(dashboard) is HomeScreenFragment)
        // Both results are required: the home screen is shown and the dialog carries
        // key_error_msg.
        assertEquals(dashboard.getString(R.string.key_error_msg), KeyScreen.dialogMessage())
    }

    @Test
    fun aVolumeKeyIsLeftToTheSystem() {
        val dashboard = Robolectric.buildActivity(DashboardActivity::class.java).setup().get()

        // false means the dashboard did not consume the volume key, leaving it to the system.
        assertFalse(dashboard.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)))
    }
}
