/*
 * Walks the sign-in flow on a fresh DashboardActivity: the phone number screen, then
 * GetMyKeyFragment for the code, then KeyActiveFragment. type fills an EditText on the currently
 * shown fragment and clicks a button. dialogMessage reads the error text of the dialog held in
 * Dialogs, but only while it shows. The successful path checks what sign-in left in Preferences
 * and that the stored tokens match a guest and a booking in Stays and a Pusher device interest.
 */
package com.miviza.whitelabels.ui.fragments

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.miviza.whitelabels.R
import com.miviza.whitelabels.help.Dialogs
import com.miviza.whitelabels.help.Preferences
import com.miviza.whitelabels.help.singleton.GetBooking
import com.miviza.whitelabels.ui.Screens
import com.miviza.whitelabels.ui.activities.dashbaord.DashboardActivity
import com.miviza.whitelabels.ui.fragments.get_my_key.GetMyKeyFragment
import com.miviza.whitelabels.ui.fragments.key_active.KeyActiveFragment
import com.miviza.whitelabels.ui.fragments.verification.VerifyPhoneNumberFragment
import com.pusher.pushnotifications.PushNotifications
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import standin.GuestBackend
import standin.Stays

/** Phone number, then the code the stand-in sent, then the key screen. */
@RunWith(RobolectricTestRunner::class)
class SignInTest {

    private lateinit var dashboard: DashboardActivity

    @Before
    fun setUp() {
        Screens.reset()
        // Built after reset in every test, so each test starts on the phone number screen.
        dashboard = Robolectric.buildActivity(DashboardActivity::class.java).setup().get()
    }

    private fun type(id: Int, text: String, button: Int) {
        // Views are looked up on whichever fragment is shown at the time of the call, so after a
        // screen change the next call finds the new screen's fields.
        val screen = Screens.shown(dashboard)!!.requireView()
        screen.findViewById<EditText>(id).setText(text)
        screen.findViewById<View>(button).performClick()
    }

    private fun askCode(number: String) {
        type(R.id.edtEnterPhoneNumber, number, R.id.btnGetVerifyCode)
        Screens.waitUntil { Screens.shown(dashboard) is GetMyKeyFragment }
    }

    /**
     * Returns null when there is no dialog or it is hidden, so waitUntil can use it as a check
     * that the dialog has appeared.
     */
    private fun dialogMessage(): String? =
        Dialogs.dialog?.takeIf { it.isShowing }?.findViewById<TextView>(R.id.txtErrorMsg)?.text?.toString()

    @Test
    fun aNewGuestSignsInWithTheSentCodeAndReachesTheKeyScreen() {
        // Typed without a country prefix; the phone stored after sign-in is expected as the same
        // number with +1 in front.
        askCode("4155550101")
        // codeFor gives the code GuestBackend issued for that number, as a guest would read it
        // from the message.
        type(R.id.edtEnterVerifyCode, GuestBackend.codeFor("+14155550101"), R.id.btnGetMyKey)
        Screens.waitUntil { Screens.shown(dashboard) is KeyActiveFragment }
        // and the key screen has fetched and stored the key (the key server's answers are all in)
        Screens.waitUntil { GetBooking.getInstance().booking?.data?.mobileKeyStatusId == 3 }

        val prefs = Preferences.prefs!!
        assertEquals("+14155550101", prefs.getString("stanford_court_logged_in_phone", ""))
        // The stored token carries a "Token " prefix; removing it gives the key used in
        // Stays.authTokens.
        val auth = prefs.getString("stanford_court_auth_token", "")!!.removePrefix("Token ")
        assertEquals("Ann", Stays.authTokens[auth]?.firstName)
        assertNotNull(Stays.booking(prefs.getString("stanford_court_sdk_token", "")))
        // The interest uses only the token's first 32 characters: a 40-character token gives
        // "guest-" followed by its first 32 characters.
        assertTrue(PushNotifications.getDeviceInterests().contains("guest-" + auth.take(32)))
    }

    @Test
    fun aWrongCodeIsRefusedWithTheServersMessage() {
        askCode("4155550101")
        // This code was not issued for the number, so the server's refusal text is expected in the
        // dialog.
        type(R.id.edtEnterVerifyCode, "12345678", R.id.btnGetMyKey)
        Screens.waitUntil { dialogMessage() != null }

        assertEquals("The verification code is not valid.", dialogMessage())
        // The guest stays on the code screen and can try again.
        assertTrue(Screens.shown(dashboard) is GetMyKeyFragment)
    }

    @Test
    fun anEmptyNumberIsRefusedWithTheScreensOwnMessage() {
        // There is no wait here: the dialog is expected right after the click, because the screen
        // refuses the empty number itself.
        type(R.id.edtEnterPhoneNumber, "", R.id.btnGetVerifyCode)

        assertEquals(dashboard.getString(R.string.please_enter_mobile_number), dialogMessage())
        assertTrue(Screens.shown(dashboard) is VerifyPhoneNumberFragment)
    }
}
