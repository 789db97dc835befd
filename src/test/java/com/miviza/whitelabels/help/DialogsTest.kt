/*
 * Checks Dialogs' error and notification dialogs over a LauncherActivity: the views they fill in,
 * which CustomDialogCallBack method each button calls, and that buttons dismiss. The callback
 * appends "positive" or "ok" to answers, so the order of calls can be asserted. Dialogs.dialog is
 * a static slot holding the latest dialog. Screens.reset in setUp dismisses and clears it, so a
 * dialog from one test does not carry into the next.
 */
package com.miviza.whitelabels.help

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.miviza.whitelabels.R
import com.miviza.whitelabels.callbacks.CustomDialogCallBack
import com.miviza.whitelabels.ui.activities.LauncherActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class DialogsTest {

    private lateinit var activity: LauncherActivity
    /**
     * JUnit makes a new instance for each test method, so answers starts empty in every test.
     */
    private val answers = mutableListOf<String>()
    private val callback = object : CustomDialogCallBack {
        override fun posBtnClickHandling() { answers.add("positive") }
        override fun okButtonClickHandling() { answers.add("ok") }
    }

    @Before
    fun setUp() {
        com.miviza.whitelabels.ui.Screens.reset()
        activity = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction()
            .replace(com.miviza.sutton.R.id.container, Fragment()).commitNow()
    }

    @Test
    fun errorDialogOpensAndItsButtonAnswers() {
        // With these arguments the cancel button is GONE, and btnClose reports through
        // okButtonClickHandling.
        Dialogs.showDialogForError(activity, true, "Alert", "No internet", "OK", "", false, true, callback)

        val dialog = Dialogs.dialog!!
        assertTrue(dialog.isShowing)
        assertEquals("Alert", dialog.findViewById<TextView>(R.id.txtErrorTitle).text.toString())
        assertEquals("No internet", dialog.findViewById<TextView>(R.id.txtErrorMsg).text.toString())
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.btnCancel).visibility)

        // Close both answers "ok" and dismisses the dialog.
        dialog.findViewById<View>(R.id.btnClose).performClick()
        assertEquals(listOf("ok"), answers)
        assertFalse(dialog.isShowing)

        // The notification dialog takes over Dialogs.dialog, so the lookup below reads the new
        // dialog. Its positive button calls posBtnClickHandling and then dismisses.
        Dialogs.showAlertDialogForNotification(activity, "Notifications", "Allow?", callback)
        Dialogs.dialog!!.findViewById<View>(R.id.txtDialogPosBtn).performClick()
        assertEquals(listOf("ok", "positive"), answers)
        assertFalse(Dialogs.dialog!!.isShowing)
    }

    @Test
    fun errorDialogWithoutKeyCallsTheHotelAndStaysAwayBehindTheExpiryDialog() {
        Preferences.prefs!!.saveValue("stanford_court_hotel_phone", "+441242514724")
        // Called with different flags than above: the close button dials the number saved under
        // stanford_court_hotel_phone, and the callback is not called at all.
        Dialogs.showDialogForError(activity, false, "Error", "Key failed", "Call", "", false, false, callback)
        Dialogs.dialog!!.findViewById<View>(R.id.btnClose).performClick()

        val dial = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals(Uri.parse("tel:+441242514724"), dial.data)
        assertTrue(answers.isEmpty())

        // Once the expiry-dialog flag is true, a further error dialog is not shown. The count of
        // shown dialogs stays the same.
        Preferences.prefs!!.saveValue("stanford_court_expire_dilog_visible", true)
        val shown = ShadowDialog.getShownDialogs().size
        Dialogs.showDialogForError(activity, true, "Alert", "Hidden", "OK", "", false, true, callback)
        assertEquals(shown, ShadowDialog.getShownDialogs().size)
        // nextStartedActivity removes the intent it returns, so the dial read above is gone. A
        // null here shows the hidden dialog started nothing new.
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun aSecondNotificationDialogClosesTheFirst() {
        Dialogs.showAlertDialogForNotification(activity, "Notifications", "Allow?", callback)
        val first = Dialogs.dialog!!
        // The second call dismisses the dialog held in the slot before storing its own.
        Dialogs.showAlertDialogForNotification(activity, "Notifications", "Allow?", callback)

        assertFalse(first.isShowing)
        assertTrue(Dialogs.dialog!!.isShowing)
    }
}
