/*
 * Exercises KeyActiveFragment for a guest signed in through KeyScreen.open. The tests cover the
 * room and checkout date, opening a door against a Locks module, checkout, the bill through the
 * check-in form or a saved reservation, a hotel's Wi-Fi page, and leaving mid-operation. Every
 * test starts from Screens.reset with no lock in range, so a test that opens a door places the
 * module first. stay looks up the guest's active booking in Stays on each use, and screen and text
 * read from whichever fragment is shown at the time.
 */
package com.miviza.whitelabels.ui.fragments.key_active

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.net.ConnectivityManager
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.miviza.mycheck.fragments.CheckInFragment
import com.miviza.mycheck.fragments.MobileCheckInFragment
import com.miviza.whitelabels.R
import com.miviza.whitelabels.help.Preferences
import com.miviza.whitelabels.help.singleton.GetBooking
import com.miviza.whitelabels.ui.Screens
import com.miviza.whitelabels.ui.activities.dashbaord.DashboardActivity
import com.miviza.whitelabels.ui.fragments.WebView
import com.miviza.whitelabels.ui.fragments.expired.ExpireScreenFragment
import com.miviza.whitelabels.ui.fragments.response_status.ResponseStatusFragment
import com.miviza.whitelabels.ui.fragments.settings.SettingsFragment
import interfaces.WebViewEventHandler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.Locks
import standin.Stays
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone
import java.util.concurrent.TimeUnit

/** The key screen of a signed-in guest: the stay, the door, checkout and the bill. */
@RunWith(RobolectricTestRunner::class)
class KeyActiveFragmentTest {

    private lateinit var dashboard: DashboardActivity
    private val prefs get() = Preferences.prefs!!
    /**
     * Re-read on each use; the !! fail the test if the guest or the active booking is missing.
     */
    private val stay get() = Stays.activeBooking(Stays.guestByPhone(KeyScreen.ANN)!!)!!

    @Before
    fun setUp() {
        Screens.reset()
        // Emptied so that no lock placed by an earlier test is still in range.
        Locks.inRange.clear()
        // Returns once the key screen is up, for the guest that KeyScreen.open defaults to.
        dashboard = KeyScreen.open()
    }

    private fun screen(): View = Screens.shown(dashboard)!!.requireView()

    private fun text(id: Int) = screen().findViewById<TextView>(id).text.toString()

    /** Bluetooth on and location allowed, then a tap on the open button. */
    private fun tapOpen() {
        // Bluetooth and the location permission are switched on right before the click, so the tap
        // always goes ahead with both in place.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        shadowOf(dashboard.application).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
        screen().findViewById<View>(R.id.imgOpenBtn).performClick()
    }

    @Test
    fun showsTheStayAndAStoredKeyAfterSignIn() {
        // Formatted with the pattern and time zone the screen's date text is expected to match.
        val checkOut = SimpleDateFormat("dd MMM yyyy").apply { timeZone = TimeZone.getTimeZone("Europe/London") }
            .format(stay.checkOut)

        assertEquals("204", text(R.id.txtRoomNumber))
        assertEquals(checkOut, text(R.id.txtCheckOutDate))
        assertEquals("Tap to open room 204", text(R.id.txtOpenBtnMsg))
        // The SDK token saved in preferences must resolve to this very booking in Stays.
        assertEquals(stay, Stays.booking(prefs.getString("stanford_court_sdk_token", "")))
        // Status 3 here is the key issued and stored on the device.
        assertEquals(3, GetBooking.getInstance().booking?.data?.mobileKeyStatusId)
    }

    @Test
    fun theDoorOpensAgainstTheStandInLock() {
        // placeOkModule puts a lock for the room's door in range, and the returned door's opened
        // counter counts successful openings.
        val door = Locks.placeOkModule(stay.room.door)

        tapOpen()
        KeyScreen.waitUntil { door.opened == 1 }
        val reveal = screen().findViewById<View>(R.id.reveal)
        // The success sign appears inside the reveal view after the lock has opened.
        KeyScreen.waitUntil { reveal.findViewById<View>(R.id.btnSuccess).visibility == View.VISIBLE }

        assertEquals(dashboard.getString(R.string.open_lock_msg), reveal.findViewById<TextView>(R.id.txt_tap_phone).text.toString())
        // A successful open must show no dialog.
        assertEquals(null, KeyScreen.dialogMessage())
    }

    @Test
    fun aDoorThatRefusesTheKeyShowsTheUnableToOpenDialog() {
        val door = Locks.placeOkModule(stay.room.door)
        // With its key secret replaced, the lock refuses the phone's key, so opened stays at 0.
        door.keySecret = ByteArray(32)

        tapOpen()
        KeyScreen.waitUntil { KeyScreen.dialogMessage() != null }

        assertEquals(dashboard.getString(R.string.unable_to_open_lock), KeyScreen.dialogMessage())
        assertEquals(0, door.opened)
    }

    @Test
    fun checkoutFromTheBottomMenuEndsTheStay() {
        val booking = stay
        // Checkout asks for confirmation on ResponseStatusFragment before anything is ended.
        screen().findViewById<View>(R.id.txtCheckout).performClick()
        KeyScreen.waitUntil { Screens.shown(dashboard) is ResponseStatusFragment }
        assertEquals(dashboard.getString(R.string.want_to_be_checkout), text(R.id.txtErrorMsg))

        screen().findViewById<View>(R.id.btnCheckOut).performClick()
        KeyScreen.waitUntil { Screens.shown(dashboard) is ExpireScreenFragment }

        // After the confirmation, the booking is marked checked out, the SDK token is emptied and
        // GetBooking holds no booking.
        assertTrue(booking.checkedOut)
        assertEquals("", prefs.getString("stanford_court_sdk_token", ""))
        assertEquals(null, GetBooking.getInstance().booking)
    }

    @Test
    fun theBillAsksForTheReservationThenShowsThePage() {
        screen().findViewById<View>(R.id.txtViewBill).performClick()
        KeyScreen.waitUntil { Screens.shown(dashboard) is MobileCheckInFragment }
        // The reservation and last name must match a booking in Stays for the bill page to open.
        screen().findViewById<EditText>(R.id.edtReservationId).setText("MC1001")
        screen().findViewById<EditText>(R.id.edtLastName).setText("Lee")
        screen().findViewById<View>(R.id.btnCheckInSubmit).performClick()
        KeyScreen.waitUntil { Screens.shown(dashboard) is CheckInFragment }

        val page = shadowOf(screen().findViewById<android.webkit.WebView>(R.id.checkInWebView)).lastLoadedUrl
        // page is passed as the assert message, so a failure prints the URL that was actually
        // loaded.
        assertTrue(page, page.contains("/the.mycheckapp.com/bill/"))
        // The reservation details are saved only after the server accepts them; the refusal test
        // checks that myCheckId stays unset.
        assertEquals("MC1001", prefs.getString("myCheckId", null))
        assertEquals("Lee", prefs.getString("myCheckLastName", null))
    }

    @Test
    fun aWrongReservationIsRefusedWithTheServersMessage() {
        screen().findViewById<View>(R.id.txtViewBill).performClick()
        KeyScreen.waitUntil { Screens.shown(dashboard) is MobileCheckInFragment }
        screen().findViewById<EditText>(R.id.edtReservationId).setText("MC1002")
        screen().findViewById<EditText>(R.id.edtLastName).setText("Lee")
        screen().findViewById<View>(R.id.btnCheckInSubmit).performClick()
        KeyScreen.waitUntil { KeyScreen.dialogMessage() != null }

        assertEquals("No reservation matches this confirmation number and last name.", KeyScreen.dialogMessage())
        // A refused reservation leaves myCheckId unset, so the next visit shows the form again.
        assertEquals(null, prefs.getString("myCheckId", null))
    }

    @Test
    fun aKnownReservationOpensTheBillWhosePageCanEndTheStay() {
        // Saved ahead of time, so the bill skips the form and opens the WebView directly.
        prefs.saveValue("myCheckId", "MC1001")
        prefs.saveValue("myCheckLastName", "Lee")

        screen().findViewById<View>(R.id.txtViewBill).performClick()
        KeyScreen.waitUntil { Screens.shown(dashboard) is WebView }
        val page = shadowOf(screen().findViewById<android.webkit.WebView>(R.id.webView))
        assertTrue(page.lastLoadedUrl.contains("/the.mycheckapp.com/bill/"))

        (page.getJavascriptInterface("Android") as WebViewEventHandler).postMessage("{\"type\":\"CLEAR_DEVICE_ID\"}")
        // A CLEAR_DEVICE_ID message from the bill page ends the stay: the expiry screen shows and
        // the SDK token is emptied.
        KeyScreen.waitUntil { Screens.shown(dashboard) is ExpireScreenFragment }
        assertEquals("", prefs.getString("stanford_court_sdk_token", ""))
    }

    @Test
    fun theWifiOfAHotelWhoseWifiIsAWebPageOpensThatPage() {
        // A new stay at Francis, whose Wi-Fi is a page of its site.
        val tom = Stays.guestByPhone(KeyScreen.TOM)!!
        // Adds a stay that starts now and ends a day later, in a room of the hotel whose Wi-Fi
        // info is a web address.
        Stays.addBooking(tom, Stays.rooms[3]!!, 0, "MC1004", Date(), Date(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(1)))
        // Reopened for this guest, replacing the dashboard built in setUp.
        dashboard = KeyScreen.open(KeyScreen.TOM)
        // The tap below depends on wifi_info already holding the page URL.
        KeyScreen.waitUntil { prefs.getString("wifi_info", "") == "https://www.francishotel.example/wifi" }

        screen().findViewById<View>(R.id.bottomNavigation).findViewById<View>(R.id.txtWifi).performClick()
        KeyScreen.waitUntil { Screens.shown(dashboard) is WebView }

        assertEquals("https://www.francishotel.example/wifi", shadowOf(screen().findViewById<android.webkit.WebView>(R.id.webView)).lastLoadedUrl)
    }

    @Test
    fun leavingWhileTheScanWaitsForTheKeyServerOutlastsItsTimeout() {
        // Key server requests are held, so the scan started by the tap waits for the server's
        // answer.
        Screens.holding({ it.contains("keyservice.example/") }) { held ->
            val keyScreen = Screens.shown(dashboard)!!
            tapOpen()
            dashboard.attachFragment(SettingsFragment(), true)
            // != true also covers a view that is already null. settle(12000) then lets the scan's
            // timeout pass while the answer is still held back.
            Screens.drawUntil(dashboard) { keyScreen.view?.isAttachedToWindow != true }
            Screens.settle(12000)

            // The key server answers; the scan finds no lock.
            held.countDown()
            // Released late, the answer leads to the no-lock dialog, and settings must still be
            // the shown screen.
            KeyScreen.waitUntil { KeyScreen.dialogMessage() != null }
        }

        assertTrue(Screens.shown(dashboard) is SettingsFragment)
    }

    @Test
    fun leavingJustAfterTheDoorOpenedOutlastsTheSuccessSign() {
        Locks.placeOkModule(stay.room.door)
        val keyScreen = Screens.shown(dashboard)!!
        tapOpen()
        KeyScreen.waitUntil { screen().findViewById<View>(R.id.btnSuccess).visibility == View.VISIBLE }

        dashboard.attachFragment(SettingsFragment(), true)
        Screens.drawUntil(dashboard) { keyScreen.view == null }
        // settle(2000) lets the success sign's delayed work run after the key screen's view is
        // gone.
        Screens.settle(2000)

        assertTrue(Screens.shown(dashboard) is SettingsFragment)
    }

    @Test
    fun anOkcDoorTappedOfflineTakesTheScanDown() {
        // A new stay at Sutton Court, whose doors have OKC locks.
        val room = Stays.Room(9, 520, "7", 2, Stays.Module(52001, "C0:4B:08:00:CB:21"), emptyList(), emptyList())
        // A one-day stay from now in a room at hotel 520, whose lock module address is given by
        // the Stays.Module above.
        Stays.addBooking(Stays.guestByPhone(KeyScreen.TOM)!!, room, 0, "MC1005", Date(), Date(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(1)))
        dashboard = KeyScreen.open(KeyScreen.TOM)
        // Waits until the app's booking is this stay at hotel 520 with its key stored, so the tap
        // uses the new key.
        KeyScreen.waitUntil { GetBooking.getInstance().booking?.data?.let { it.hotelId == 520 && it.mobileKeyStatusId == 3 } == true }
        // A null active network makes the device look offline to the app.
        shadowOf(dashboard.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)

        tapOpen()
        Screens.settle()

        assertEquals(dashboard.getString(R.string.no_internet), KeyScreen.dialogMessage())
        // GONE on the reveal's screen layout shows that the scan was taken down after the
        // no_internet dialog.
        assertEquals(View.GONE, screen().findViewById<View>(R.id.reveal).findViewById<View>(R.id.screenLayout).visibility)
    }
}
