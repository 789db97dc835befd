/*
 * Brings DashboardActivity to ExpireScreenFragment by signing in with a booking whose stay has
 * ended, then tests the feedback form. Picking a face makes the comment field visible and submit
 * usable. Submitting shows the thanks dialog and stores the trimmed comment with the face's value
 * on the booking in Stays. Skip starts a new dashboard. Two tests act within the screen's first
 * second to check that the screen's delayed work neither undoes the action nor crashes.
 */
package com.miviza.whitelabels.ui.fragments.expired

import android.view.View
import android.widget.EditText
import com.miviza.whitelabels.R
import com.miviza.whitelabels.ui.Screens
import com.miviza.whitelabels.ui.activities.dashbaord.DashboardActivity
import com.miviza.whitelabels.ui.fragments.key_active.KeyScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import standin.Stays

/** The screen after a stay: a face, a comment, and the feedback sent to the backend. */
@RunWith(RobolectricTestRunner::class)
class ExpireScreenFragmentTest {

    private lateinit var controller: ActivityController<DashboardActivity>
    /**
     * A getter, so it always reads the activity from the controller set in setUp.
     */
    private val dashboard get() = controller.get()

    @Before
    fun setUp() {
        Screens.reset()
        // Tom's stay ended yesterday: the key screen finds the booking gone and shows this screen.
        KeyScreen.signIn(KeyScreen.TOM, Stays.bookings.values.first { it.reservationId == "MC1003" })
        // The controller is kept so the skip test can pause, stop and destroy this dashboard.
        controller = Robolectric.buildActivity(DashboardActivity::class.java).setup()
        // The key screen comes up first and then moves on to this screen, so the wait allows for
        // both steps.
        KeyScreen.waitUntil { Screens.shown(dashboard) is ExpireScreenFragment }
    }

    private fun screen(): View = Screens.shown(dashboard)!!.requireView()

    @Test
    fun feedbackIsSentWithTheChosenFace() {
        val submit = screen().findViewById<View>(R.id.btnWriteSubmitReview)
        // Submit stays disabled until a face is picked.
        assertEquals(false, submit.isEnabled)

        screen().findViewById<View>(R.id.imgSadFace).performClick()
        assertEquals(View.VISIBLE, screen().findViewById<View>(R.id.expireScreenInputFieldLayout).visibility)
        // The trailing space is deliberate: the stored feedback below is expected without it.
        screen().findViewById<EditText>(R.id.edtFeedback).setText("The room was cold ")
        submit.performClick()
        KeyScreen.waitUntil { KeyScreen.dialogMessage() != null }

        assertEquals(dashboard.getString(R.string.thanks_for_stay), KeyScreen.dialogMessage())
        val stay = Stays.bookings.values.first { it.reservationId == "MC1003" }
        // The sad face is stored as "0" alongside the comment, and the list holds exactly this one
        // entry.
        assertEquals(listOf("The room was cold" to "0"), stay.feedback)
    }

    @Test
    fun aFacePickedInTheFirstSecondKeepsSubmitEnabled() {
        screen().findViewById<View>(R.id.imgHappyFace).performClick()
        // settle(1000) lets the screen's first-second work run after the click; submit must still
        // be visible and enabled afterwards.
        Screens.settle(1000)

        val submit = screen().findViewById<View>(R.id.btnWriteSubmitReview)
        assertEquals(View.VISIBLE, submit.visibility)
        assertTrue(submit.isEnabled)
    }

    @Test
    fun skipInTheFirstSecondLeavesWithoutACrash() {
        screen().findViewById<View>(R.id.txtSkip).performClick()
        // The new dashboard clears the task, and this one goes.
        controller.pause().stop().destroy()
        Screens.settle(1000)

        // generateSequence reads nextStartedActivity until it returns null, so the dashboard
        // intent is found among all started activities whatever their order.
        assertTrue(generateSequence { shadowOf(dashboard).nextStartedActivity }.any { it.component?.className == DashboardActivity::class.java.name })
    }
}
