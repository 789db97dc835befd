/*
 * Covers how the launcher starts. After three seconds of main-looper time it shows
 * PushNotificationFragment on a first start. It instead starts DashboardActivity and finishes when
 * stanford_court_is_notification is already true. Accepting the prompt through its dialog saves
 * that flag and starts the dashboard, which opens on VerifyPhoneNumberFragment. The last two tests
 * check the delayed step across a recreated launcher and a destroyed one.
 */
package com.miviza.whitelabels.ui.activities

import android.os.Bundle
import android.os.Looper
import android.view.View
import com.miviza.whitelabels.R
import com.miviza.whitelabels.help.Dialogs
import com.miviza.whitelabels.help.Preferences
import com.miviza.whitelabels.ui.Screens
import com.miviza.whitelabels.ui.activities.dashbaord.DashboardActivity
import com.miviza.whitelabels.ui.fragments.push_notification.PushNotificationFragment
import com.miviza.whitelabels.ui.fragments.verification.VerifyPhoneNumberFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LauncherActivityTest {

    @Before
    fun setUp() = Screens.reset()

    private fun launch(): LauncherActivity {
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        // Three seconds of looper time let the launcher's delayed step run; these tests rely on
        // that delay being no longer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        return launcher
    }

    @Test
    fun startShowsThePushPromptThenTheDashboard() {
        val launcher = launch()
        val prompt = Screens.shown(launcher)
        assertTrue(prompt is PushNotificationFragment)

        prompt!!.requireView().findViewById<View>(R.id.btnNext).performClick()
        // btnNext opens Dialogs' notification dialog, and its positive button accepts.
        Dialogs.dialog!!.findViewById<View>(R.id.txtDialogPosBtn).performClick()

        assertTrue(Preferences.prefs!!.getBoolean("stanford_court_is_notification", false))
        val next = shadowOf(launcher).nextStartedActivity
        assertEquals(DashboardActivity::class.java.name, next.component?.className)
        // The dashboard is built from the very intent the launcher sent.
        val dashboard = Robolectric.buildActivity(DashboardActivity::class.java, next).setup().get()
        assertTrue(Screens.shown(dashboard) is VerifyPhoneNumberFragment)
    }

    @Test
    fun aLaterStartGoesStraightToTheDashboard() {
        Preferences.prefs!!.saveValue("stanford_court_is_notification", true)

        val launcher = launch()

        // With the flag already saved, the prompt is never added, so the container stays empty.
        assertNull(Screens.shown(launcher))
        assertEquals(DashboardActivity::class.java.name, shadowOf(launcher).nextStartedActivity.component?.className)
        assertTrue(launcher.isFinishing)
    }

    @Test
    fun nextOnThePromptOnceAcceptedGoesToTheDashboard() {
        val launcher = launch()
        // The flag is saved after the prompt is showing. Next must still lead to the dashboard, so
        // it reads the flag when clicked.
        Preferences.prefs!!.saveValue("stanford_court_is_notification", true)

        Screens.shown(launcher)!!.requireView().findViewById<View>(R.id.btnNext).performClick()

        assertEquals(DashboardActivity::class.java.name, shadowOf(launcher).nextStartedActivity?.component?.className)
    }

    @Test
    fun aLauncherTurnedWithinThreeSecondsGoesOnToThePrompt() {
        val state = Bundle()
        // This launcher is destroyed straight after setup, well before three seconds pass; its
        // saved state seeds the next one.
        Robolectric.buildActivity(LauncherActivity::class.java).setup().pause().stop().saveInstanceState(state).destroy()

        val turned = Robolectric.buildActivity(LauncherActivity::class.java).setup(state).get()
        // The recreated launcher still reaches the prompt once the delay has passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))

        assertTrue(Screens.shown(turned) is PushNotificationFragment)
    }

    @Test
    fun aLauncherLeftWithinThreeSecondsOpensNothing() {
        Preferences.prefs!!.saveValue("stanford_court_is_notification", true)
        val controller = Robolectric.buildActivity(LauncherActivity::class.java).setup()

        // Destroyed before the delay ends. Idling afterwards shows the pending step starts no
        // activity from this launcher.
        controller.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))

        assertNull(shadowOf(controller.get()).nextStartedActivity)
    }
}
