/*
 * Checks that Preferences.saveValue and the typed getters round-trip strings, booleans and ints.
 * It also checks that saving null, or calling clearValue, removes a key, so readers get their
 * default. Both tests use the instance MainApplication set up, reached through getPrefs() or
 * prefs.
 */
package com.miviza.whitelabels.help

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PreferencesTest {

    @Before
    fun setUp() {
        standin.StandInServer.start()
    }

    @Test
    fun valuesOfEachKindComeBackAsSaved() {
        // MainApplication.onCreate has set the store up.
        val prefs = Preferences.getPrefs()!!
        prefs.saveValue("stanford_court_auth_token", "Token abc")
        prefs.saveValue("stanford_court_device_have_key", true)
        prefs.saveValue("stanford_court_guest_id", 42)
        // Saved as an Int, yet the assertion below reads it with getString and expects "175". This
        // key is stored as text.
        prefs.saveValue("hotel_id", 175)

        assertEquals("Token abc", prefs.getString("stanford_court_auth_token", ""))
        assertTrue(prefs.getBoolean("stanford_court_device_have_key", false))
        assertEquals(42, prefs.getInt("stanford_court_guest_id", 0))
        // Hotel ids are saved as Int and read back as text by the views.
        assertEquals("175", Preferences.prefs?.getString("hotel_id", ""))
    }

    @Test
    fun nullSaveAndClearRemoveTheValue() {
        val prefs = Preferences.prefs!!
        prefs.saveValue("reserved_hotel_id", 59)
        // Saving null removes the key: getString then returns its default null rather than a
        // value.
        prefs.saveValue("reserved_hotel_id", null as Int?)
        assertNull(prefs.getString("reserved_hotel_id", null))

        prefs.saveValue("stanford_court_expire_dilog_visible", true)
        prefs.clearValue("stanford_court_expire_dilog_visible")
        assertFalse(prefs.getBoolean("stanford_court_expire_dilog_visible", false))
        // last_msg_id is not saved in this test, so getInt returns the given default of 2.
        assertEquals(2, prefs.getInt("last_msg_id", 2))
    }
}
