/*
 * Drives DashboardActivity's service-request screens against the Synergy handler of StandInServer.
 * A guest is opened through KeyScreen.open; the requests entry becomes visible once the Synergy
 * flags are saved. Tests then choose spinner options, submit, and compare what
 * Synergy.workRequests recorded and what the ExistingRequestsFragment rows show. Every helper
 * looks views up in the fragment currently in the container (screen()), so each must be called
 * only once the screen it needs is shown. That is why openNewRequest, submit and the tests wait on
 * Screens.waitUntil between steps.
 */
package com.miviza.whitelabels.fragments

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.miviza.whitelabels.R
import com.miviza.whitelabels.help.Preferences
import com.miviza.whitelabels.help.singleton.GetBooking
import com.miviza.whitelabels.help.utils.Constants
import com.miviza.whitelabels.ui.Screens
import com.miviza.whitelabels.ui.activities.dashbaord.DashboardActivity
import com.miviza.whitelabels.ui.fragments.key_active.KeyScreen
import com.miviza.whitelabels.ui.fragments.settings.SettingsFragment
import custom_views.OKBottomNavigation
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.Synergy
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/** Service requests through Synergy (the build's default) for a guest at Queens, a Synergy hotel. */
@RunWith(RobolectricTestRunner::class)
class RequestsTest {

    private lateinit var dashboard: DashboardActivity

    @Before
    fun setUp() {
        // Screens.reset comes first because it restarts the server and clears the booking and
        // hotel singletons. Synergy's recorded requests and sites are emptied after it, and only
        // then is a dashboard opened.
        Screens.reset()
        Synergy.reset()
        // Set false ahead of every KeyScreen.open in this class. The flags test then expects
        // showRequests and synergy_id to have been written by the dashboard opened here.
        Constants.IS_SYNERGY_FLAGS_REQUESTED = false
        // Ann picked Queens (hotel 59) before signing in; her room there is 204
        Preferences.prefs!!.saveValue("hotel_id", 59)
        dashboard = KeyScreen.open(KeyScreen.ANN)
    }

    /**
     * Always the fragment shown at the moment of the call. A view looked up while another screen
     * is up throws, or comes back null.
     */
    private fun screen() = Screens.shown(dashboard)!!.requireView()

    private fun requestsEntry() = screen().findViewById<OKBottomNavigation>(R.id.bottomNavigation).requests

    private fun spinner() = screen().findViewById<Spinner>(R.id.requestsSpinner)

    private fun openNewRequest() {
        // The entry stays hidden until the flags arrive, so clicking it earlier would do nothing.
        Screens.waitUntil { requestsEntry().visibility == View.VISIBLE }
        requestsEntry().performClick()
        Screens.waitUntil { Screens.shown(dashboard) is RequestsFragment }
        screen().findViewById<View>(R.id.newRequestBtn).performClick()
        // The spinner's first item is the "Select" placeholder. A count above one means the
        // options have loaded from Synergy.
        Screens.waitUntil { Screens.shown(dashboard) is NewRequestFragment && (spinner().adapter?.count ?: 0) > 1 }
    }

    private fun choose(option: String) {
        // The index is found by comparing each adapter item with the given text, so the option
        // must be one of the spinner's labels exactly.
        spinner().setSelection((0 until spinner().adapter.count).indexOfFirst { spinner().adapter.getItem(it) == option })
        // Lets the selection listener run, so views such as quantityETBlock are updated before the
        // next step.
        Screens.settle()
    }

    private fun submit() {
        screen().findViewById<View>(R.id.btnSubmitRequest).performClick()
        // A submission counts as done once a RequestsFragment with a checkStatusBtn is shown
        // again.
        Screens.waitUntil { Screens.shown(dashboard) is RequestsFragment && screen().findViewById<View?>(R.id.checkStatusBtn) != null }
    }

    /**
     * The date and time pickers are AlertDialogs, so their positive button can be clicked. settle
     * then runs what follows, such as the time picker opening after the date is confirmed.
     */
    private fun clickPositive(dialog: android.app.Dialog) {
        (dialog as android.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Screens.settle()
    }

    @Test
    fun synergyFlagsTurnTheRequestsEntryOnForTheHotel() {
        Screens.waitUntil { requestsEntry().visibility == View.VISIBLE }
        val prefs = Preferences.prefs!!
        // Both values are written to preferences by the dashboard while it handles the Synergy
        // flags for hotel 59.
        assertTrue(prefs.getBoolean("showRequests", false))
        assertEquals("83", prefs.getString("synergy_id", null))
    }

    @Test
    fun aScheduledRequestIsCreatedAndListedWithItsStatus() {
        openNewRequest()
        val labels = (0 until spinner().adapter.count).map { spinner().adapter.getItem(it) }
        // The order is asserted exactly, placeholder first.
        assertEquals(listOf("Select", "Air conditioning", "Extra towels", "Ice bucket"), labels)
        spinner().setSelection(labels.indexOf("Ice bucket"))
        Screens.settle()
        screen().findViewById<EditText>(R.id.quantityET).setText("2")
        screen().findViewById<EditText>(R.id.commentsET).setText("For the balcony")

        // Two hours before check-out, picked in the date and then the time dialog
        val checkOut = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssX", Locale.US).parse(GetBooking.getInstance().booking!!.data!!.checkOut)
        // Calendar.add carries into the date, so a check-out at 01:00 gives 23:00 on the day
        // before.
        val at = Calendar.getInstance().apply { time = checkOut; add(Calendar.HOUR_OF_DAY, -2) }
        screen().findViewById<View>(R.id.scheduleBtn).performClick()
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply {
            // Calendar.MONTH is zero-based, as DatePickerDialog.updateDate expects, so no offset
            // is added.
            updateDate(at.get(Calendar.YEAR), at.get(Calendar.MONTH), at.get(Calendar.DAY_OF_MONTH))
            clickPositive(this)
        }
        (ShadowDialog.getLatestDialog() as TimePickerDialog).apply {
            // The time picker sets only hours and minutes, which is why the check below compares
            // whole minutes.
            updateTime(at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE))
            clickPositive(this)
        }
        screen().findViewById<View>(R.id.btnSubmitRequest).performClick()
        Screens.waitUntil { Screens.shown(dashboard) is RequestsFragment && screen().findViewById<View?>(R.id.checkStatusBtn) != null }

        // The recorded body is a parsed map: numbers come back as Double, and details is a nested
        // map.
        @Suppress("UNCHECKED_CAST")
        val details = Synergy.workRequests.single()["details"] as Map<String, Any?>
        assertEquals("FB-ICE", details["taskCode"])
        // Typed as the text "2", the quantity is sent as a number.
        assertEquals(2.0, details["quantity"])
        // The location is the room number kept for this guest at hotel 59.
        assertEquals("204", details["location"])
        assertEquals(1.0, details["room_id"])
        // Both sides are divided by 60000 ms, so seconds drop out. Instants are compared, so the
        // time zone written in scheduleFor does not matter. For example, 09:00:37 and 09:00:00
        // give the same minute count.
        assertEquals(at.timeInMillis / 60000, SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).parse(details["scheduleFor"] as String).time / 60000)

        screen().findViewById<View>(R.id.checkStatusBtn).performClick()
        Screens.waitUntil { Screens.shown(dashboard) is ExistingRequestsFragment && rows().isNotEmpty() }
        // Each row is ticket number, request type and status joined by spaces. The test's single
        // request must give exactly one row.
        assertEquals(listOf("#10001 Ice bucket Not Dispatched"), rows())
    }

    @Test
    fun submittingWithNothingChosenIsRefused() {
        openNewRequest()
        // The spinner still shows "Select", so the submission must be refused: a toast appears,
        // the screen stays, and nothing reaches Synergy.
        screen().findViewById<View>(R.id.btnSubmitRequest).performClick()
        Screens.settle()

        assertEquals("Select Request", ShadowToast.getTextOfLatestToast())
        assertTrue(Screens.shown(dashboard) is NewRequestFragment)
        assertTrue(Synergy.workRequests.isEmpty())
    }

    @Test
    fun anOptionWithoutAQuantityHidesTheQuantityAndSendsOne() {
        openNewRequest()
        choose("Extra towels")
        // An option with no quantity hides the quantity block; the request still carries a
        // quantity of 1.0 below.
        assertEquals(View.GONE, screen().findViewById<View>(R.id.quantityETBlock).visibility)
        submit()

        assertEquals(1.0, (Synergy.workRequests.single()["details"] as Map<*, *>)["quantity"])
    }

    @Test
    fun existingRequestsShownAgainFromTheBackStackListEachRequestOnce() {
        openNewRequest()
        choose("Extra towels")
        submit()
        screen().findViewById<View>(R.id.checkStatusBtn).performClick()
        Screens.waitUntil { Screens.shown(dashboard) is ExistingRequestsFragment && rows().isNotEmpty() }
        val existing = Screens.shown(dashboard)!!

        // Another screen replaces the list. drawUntil draws frames so the exit animation can
        // finish and the list's view is destroyed.
        dashboard.attachFragment(SettingsFragment(), true)
        Screens.drawUntil(dashboard) { existing.view == null }
        // Back must restore the same fragment instance (===) with a fresh view. Rebuilding the
        // view must not add the loaded requests a second time, so the list still has one row.
        dashboard.onBackPressed()
        Screens.waitUntil { Screens.shown(dashboard) === existing && rows().isNotEmpty() }

        assertEquals(listOf("#10001 Extra towels Not Dispatched"), rows())
    }

    @Test
    fun theFrontDeskOfAHotelWithoutATextNumberCanBeMessaged() {
        // Omar's Castle has no text number; here it takes requests too
        Synergy.sites["85"] = Synergy.Site(135, "85", mapOf("HK-TOWEL" to "Extra towels"), emptyMap())
        // This Site maps the hotel id 135 to Synergy id "85" with one option. The same preference
        // key as in setUp is overwritten before the new dashboard opens.
        Preferences.prefs!!.saveValue("hotel_id", 135)
        Constants.IS_SYNERGY_FLAGS_REQUESTED = false
        // A second dashboard is opened, for another guest, after the flag is cleared again.
        dashboard = KeyScreen.open(KeyScreen.OMAR)
        Screens.waitUntil { requestsEntry().visibility == View.VISIBLE }
        requestsEntry().performClick()
        Screens.waitUntil { Screens.shown(dashboard) is RequestsFragment }
        screen().findViewById<View>(R.id.existingRequestBtn).performClick()
        Screens.waitUntil { Screens.shown(dashboard) is ExistingRequestsFragment }

        screen().findViewById<View>(R.id.msgFrontDeskBtn).performClick()

        // The front-desk button starts an SMS intent. With no text number stored, its recipient is
        // empty, so the data is the bare "smsto:".
        val message = shadowOf(dashboard).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, message.action)
        assertEquals(Uri.parse("smsto:"), message.data)
    }

    @Test
    fun theRequestScreensAreMadeAgainWhenTheDashboardIs() {
        // Built directly rather than through KeyScreen.open; it uses the guest and hotel already
        // set up by setUp.
        val controller = Robolectric.buildActivity(DashboardActivity::class.java).setup()
        dashboard = controller.get()
        openNewRequest()

        // The system ends the dashboard and makes it again from its saved state.
        val state = Bundle()
        // Pausing, stopping, saving and destroying, then building a new activity from the same
        // Bundle, mimics the system recreating the dashboard. The shown fragment must come back
        // under its tag.
        controller.pause().stop().saveInstanceState(state).destroy()
        dashboard = Robolectric.buildActivity(DashboardActivity::class.java).setup(state).get()
        Screens.settle()

        assertTrue(dashboard.supportFragmentManager.findFragmentByTag("NewRequestFragment") is NewRequestFragment)
    }

    /**
     * Reads only the rows the RecyclerView has laid out as children, not every adapter item. That
     * is enough for the one-request lists here.
     */
    private fun rows(): List<String> {
        val list = screen().findViewById<RecyclerView>(R.id.existingRequestsRecyclerView)
        return (0 until list.childCount).map { list.getChildAt(it) }.map { row ->
            listOf(R.id.ticketNumber, R.id.requestType, R.id.status).joinToString(" ") { row.findViewById<TextView>(it).text }
        }
    }
}
