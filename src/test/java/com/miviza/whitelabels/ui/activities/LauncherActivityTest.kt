package com.miviza.whitelabels.ui.activities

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
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        return launcher
    }

    @Test
    fun startShowsThePushPromptThenTheDashboard() {
        val launcher = launch()
        val prompt = Screens.shown(launcher)
        assertTrue(prompt is PushNotificationFragment)

        prompt!!.requireView().findViewById<View>(R.id.btnNext).performClick()
        Dialogs.dialog!!.findViewById<View>(R.id.txtDialogPosBtn).performClick()

        assertTrue(Preferences.prefs!!.getBoolean("stanford_court_is_notification", false))
        val next = shadowOf(launcher).nextStartedActivity
        assertEquals(DashboardActivity::class.java.name, next.component?.className)
        val dashboard = Robolectric.buildActivity(DashboardActivity::class.java, next).setup().get()
        assertTrue(Screens.shown(dashboard) is VerifyPhoneNumberFragment)
    }

    @Test
    fun aLaterStartGoesStraightToTheDashboard() {
        Preferences.prefs!!.saveValue("stanford_court_is_notification", true)

        val launcher = launch()

        assertNull(Screens.shown(launcher))
        assertEquals(DashboardActivity::class.java.name, shadowOf(launcher).nextStartedActivity.component?.className)
        assertTrue(launcher.isFinishing)
    }
}
