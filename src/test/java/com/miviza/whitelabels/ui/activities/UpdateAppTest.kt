/*
 * Checks the dashboard's version check against GuestBackend. When the server reports a newer
 * version, the dashboard finishes and starts UpdateAppActivity, and that activity's update button
 * opens the store page for the app's package. When the version is the same, the dashboard stays
 * open and starts nothing. Screens.reset runs before each test, so a version set in one test does
 * not carry into the next.
 */
package com.miviza.whitelabels.ui.activities

import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.miviza.whitelabels.R
import com.miviza.whitelabels.ui.Screens
import com.miviza.whitelabels.ui.activities.dashbaord.DashBoardModel
import com.miviza.whitelabels.ui.activities.dashbaord.DashboardActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.GuestBackend

/** The dashboard asks the server for the app's version and offers the update when it is newer. */
@RunWith(RobolectricTestRunner::class)
class UpdateAppTest {

    @Before
    fun setUp() = Screens.reset()

    @Test
    fun anUpdateIsOfferedWhenTheServersVersionIsNewer() {
        // Set before the dashboard is built, because the check runs during setup; the second test
        // leaves the value as reset leaves it and expects no offer.
        GuestBackend.androidVersion = "1.0.1"
        val dashboard = Robolectric.buildActivity(DashboardActivity::class.java).setup().get()
        // The dashboard finishing marks the hand-off to the update screen, so the started intent
        // is read only after that.
        Screens.waitUntil { dashboard.isFinishing }

        val offer = shadowOf(dashboard).nextStartedActivity
        assertEquals(UpdateAppActivity::class.java.name, offer.component?.className)
        // The offered intent is passed to the new UpdateAppActivity, so it gets whatever extras
        // the dashboard put in it.
        val update = Robolectric.buildActivity(UpdateAppActivity::class.java, offer).setup().get()
        update.findViewById<View>(R.id.btnUpdate).performClick()
        val store = shadowOf(update).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals(Uri.parse("market://details?id=com.miviza.whitelabels"), store.data)
    }

    @Test
    fun noUpdateIsOfferedForTheSameVersion() {
        val dashboard = Robolectric.buildActivity(DashboardActivity::class.java).setup().get()
        // ViewModelProvider keyed by the dashboard gives the same DashBoardModel the dashboard
        // uses. Waiting for updateVersionResponse to be set makes sure the answer has been
        // handled, so the asserts below cannot pass just because the answer was late.
        val model = ViewModelProvider(dashboard).get(DashBoardModel::class.java)
        Screens.waitUntil { model.updateVersionResponse.value != null }

        assertFalse(dashboard.isFinishing)
        assertNull(shadowOf(dashboard).nextStartedActivity)
    }
}
