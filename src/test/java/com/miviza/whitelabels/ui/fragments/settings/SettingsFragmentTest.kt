/*
 * Tests the settings form that sends the guest's name and e-mail to the backend. Each test opens
 * the key screen for KeyScreen.ANN, attaches SettingsFragment to the dashboard and waits until it
 * is shown. update then fills both fields and taps the update button. Results are read from the
 * backend's guest record and from the stored preferences.
 */
package com.miviza.whitelabels.ui.fragments.settings

import android.view.View
import android.widget.EditText
import com.miviza.whitelabels.R
import com.miviza.whitelabels.help.Preferences
import com.miviza.whitelabels.ui.Screens
import com.miviza.whitelabels.ui.activities.dashbaord.DashboardActivity
import com.miviza.whitelabels.ui.fragments.key_active.KeyScreen
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.Stays

/** The guest's name and e-mail on the settings screen, sent to the backend. */
@RunWith(RobolectricTestRunner::class)
class SettingsFragmentTest {

    private lateinit var dashboard: DashboardActivity
    /**
     * A getter, so each read sees the guest record as the backend holds it at that moment.
     */
    private val ann get() = Stays.guestByPhone(KeyScreen.ANN)!!

    @Before
    fun setUp() {
        Screens.reset()
    }

    private fun openSettings() {
        dashboard = KeyScreen.open()
        dashboard.attachFragment(SettingsFragment(), true)
        KeyScreen.waitUntil { Screens.shown(dashboard) is SettingsFragment }
    }

    private fun update(name: String, email: String) {
        val screen = Screens.shown(dashboard)!!.requireView()
        screen.findViewById<EditText>(R.id.edtGuestName).setText(name)
        screen.findViewById<EditText>(R.id.edtEmail).setText(email)
        screen.findViewById<View>(R.id.btnUpdate).performClick()
    }

    @Test
    fun nameAndEmailAreUpdated() {
        openSettings()
        assertEquals("Ann Lee", Screens.shown(dashboard)!!.requireView().findViewById<EditText>(R.id.edtGuestName).text.toString())

        // The whole name goes into one field. The record then gets the first word as the first
        // name and the rest as the last name. The e-mail is stored with its surrounding spaces
        // trimmed, both on the backend and in preferences.
        update("Ann Marie Lee", " ann.marie@mail.example ")
        KeyScreen.waitUntil { KeyScreen.dialogMessage() != null }

        assertEquals("Your details have been saved.", KeyScreen.dialogMessage())
        assertEquals(listOf("Ann", "Marie Lee", "ann.marie@mail.example"), listOf(ann.firstName, ann.lastName, ann.email))
        assertEquals("ann.marie@mail.example", Preferences.prefs!!.getString("stanford_court_guest_email", ""))
    }

    @Test
    fun aGuestWithoutALastNameIsCalledByTheFirstName() {
        // Set before the screen opens, so the name field is filled from a record that has no last
        // name.
        ann.lastName = null
        openSettings()

        assertEquals("Ann", Screens.shown(dashboard)!!.requireView().findViewById<EditText>(R.id.edtGuestName).text.toString())
    }

    @Test
    fun aBadEmailIsRefused() {
        openSettings()
        update("Ann Lee", "ann.lee@")

        // Checked before any wait, so the message comes from the form's own check and not from a
        // backend answer.
        assertEquals(dashboard.getString(R.string.please_enter_valid_email), KeyScreen.dialogMessage())
        KeyScreen.waitUntil { true }
        assertEquals("ann.lee@mail.example", ann.email)
    }
}
