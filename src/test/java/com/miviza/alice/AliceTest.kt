/*
 * Drives the ALICE chat and request screens inside DashboardActivity, started on Ann's key screen
 * by KeyScreen.start. It checks both what the screens show and what Alice recorded: reservations,
 * requests with their messages, and open sockets per UUID. Each test starts with Screens and Alice
 * reset and AliceManager.ALICE_UUID cleared, so the chat links a reservation from the start and
 * stores a new alice_uuid. Sockets, loading and list drawing finish after the calls that start
 * them, so each check waits through Screens.waitUntil or drawUntil.
 */
package com.miviza.alice

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.miviza.alice.fragments.AliceChatFragment
import com.miviza.alice.view_models.AliceViewModel
import com.miviza.whitelabels.R
import com.miviza.whitelabels.fragments.ExistingRequestsFragment
import com.miviza.whitelabels.fragments.NewRequestFragment
import com.miviza.whitelabels.fragments.RequestsFragment
import com.miviza.whitelabels.help.Preferences
import com.miviza.whitelabels.help.singleton.GetBooking
import com.miviza.whitelabels.ui.Screens
import com.miviza.whitelabels.ui.activities.dashbaord.DashboardActivity
import com.miviza.whitelabels.ui.fragments.BaseFragment
import com.miviza.whitelabels.ui.fragments.key_active.KeyActiveFragment
import com.miviza.whitelabels.ui.fragments.key_active.KeyScreen
import com.miviza.whitelabels.ui.fragments.settings.SettingsFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import services.NotificationsMessagingService
import standin.Alice

/** The concierge chat and service requests through ALICE, for Ann (signed in at Queens). */
@RunWith(RobolectricTestRunner::class)
class AliceTest {

    private lateinit var app: ActivityController<DashboardActivity>
    private lateinit var dashboard: DashboardActivity

    @Before
    fun setUp() {
        Screens.reset()
        Alice.reset()
        // Cleared together with Alice's records so that each test begins with no linked chat.
        AliceManager.ALICE_UUID = null
        app = KeyScreen.start(KeyScreen.ANN)
        dashboard = app.get()
    }

    /**
     * The view of the fragment Screens reports as shown; the !! and requireView fail the test when
     * there is no shown fragment or view.
     */
    private fun screen() = Screens.shown(dashboard)!!.requireView()

    private fun type(id: Int, text: String, button: Int) {
        screen().findViewById<EditText>(id).setText(text)
        screen().findViewById<View>(button).performClick()
    }

    /**
     * The new fragment is attached from whichever fragment is shown at the moment.
     */
    private fun open(fragment: BaseFragment) {
        (Screens.shown(dashboard) as BaseFragment).attachFragment(fragment, true)
        // The wait checks for the view as well, since the fragment can count as shown before its
        // view has been created.
        Screens.waitUntil { Screens.shown(dashboard) === fragment && fragment.view != null }
    }

    /**
     * Null until the chat has linked a reservation and stored its UUID.
     */
    private fun uuid() = Preferences.prefs!!.getString("alice_uuid", null)

    /** Opens the chat as the key screen does, and waits until its web socket is open. */
    private fun openChat() {
        open(AliceChatFragment(GetBooking.getInstance().booking))
        // The chat counts as open only once its UUID is stored and Alice holds at least one socket
        // under that UUID.
        Screens.waitUntil { uuid() != null && Alice.sockets[uuid()].orEmpty().isNotEmpty() }
    }

    /** Leaves the screen for Settings until its view is gone, then comes back to it with back. */
    private fun leaveAndComeBack(left: BaseFragment) {
        open(SettingsFragment())
        // Waits until the left screen's view is destroyed and its socket is closed, so that coming
        // back has to rebuild both.
        Screens.drawUntil(dashboard) { left.view == null && Alice.sockets[uuid()].orEmpty().isEmpty() }
        dashboard.onBackPressed()
    }

    private fun spinner() = screen().findViewById<Spinner>(R.id.requestsSpinner)

    private fun labels() = (0 until spinner().adapter.count).map { spinner().adapter.getItem(it) }

    /** The chat's rows as "guest: text" / "hotel: text". */
    private fun chat(): List<String> {
        val list = screen().findViewById<RecyclerView>(R.id.aliceChatRecyclerView)
        // Only the rows laid out at the moment are read; a row without guestMessage is taken as a
        // hotel row.
        return (0 until list.childCount).map { list.getChildAt(it) }.map { row ->
            row.findViewById<TextView?>(R.id.guestMessage)?.let { "guest: ${it.text}" }
                ?: "hotel: ${row.findViewById<TextView>(R.id.hotelMessage).text}"
        }
    }

    @Test
    fun theChatLinksTheReservationSendsAndShowsTheStaffReplyThenReloadsTheHistory() {
        openChat()
        // single() also proves that opening the chat linked exactly one reservation, with Ann's
        // name and phone.
        assertEquals("Ann", Alice.reservations.single().firstname)
        assertEquals("+14155550101", Alice.reservations.single().phone)

        type(R.id.messageInputField, "Could I have more towels?", R.id.sendMessageBtn)
        Screens.waitUntil { chat().size == 1 }
        // Alice sends the staff reply down the chat's open socket; the test needs the call to
        // return true.
        assertTrue(Alice.staffMessage(uuid()!!, "They are on their way."))
        Screens.waitUntil { chat().size == 2 }
        assertEquals(listOf("guest: Could I have more towels?", "hotel: They are on their way."), chat())

        // Back on the key screen and into the chat again: the same reservation and chat, from history
        dashboard.onBackPressed()
        Screens.waitUntil { Screens.shown(dashboard) is KeyActiveFragment }
        openChat()
        Screens.waitUntil { chat().size == 2 }
        assertEquals(listOf("guest: Could I have more towels?", "hotel: They are on their way."), chat())
        // Coming back reused the first reservation and request, so neither count grew to 2.
        assertEquals(1, Alice.reservations.size)
        assertEquals(1, Alice.requests.size)
    }

    @Test
    fun aBlankMessageIsRefused() {
        openChat()
        // Three spaces count as blank, and settle lets the toast post before it is read.
        type(R.id.messageInputField, "   ", R.id.sendMessageBtn)
        Screens.settle()

        assertEquals("Cannot send blank message", ShadowToast.getTextOfLatestToast())
        // The refused message never reached Alice.
        assertTrue(Alice.requests.single().messages.isEmpty())
    }

    @Test
    fun aRequestIsCreatedFromTheOptionsAndListed() {
        var linked = false
        // Links the booking straight through AliceManager, with no chat screen; the callback sets
        // linked once that is done.
        AliceManager.init(GetBooking.getInstance().booking!!, { linked = true })
        Screens.waitUntil { linked }

        val session = GetBooking.getInstance().booking
        open(NewRequestFragment(session, AliceViewModel()))
        val spinner = screen().findViewById<Spinner>(R.id.requestsSpinner)
        // The options load after the screen opens; six labels come from Alice.
        Screens.waitUntil { (spinner.adapter?.count ?: 0) == 6 }
        val labels = (0 until spinner.adapter.count).map { spinner.adapter.getItem(it) }
        // The option is picked by its label, so the order in which Alice returns them does not
        // matter.
        spinner.setSelection(labels.indexOf("Housekeeping Pillows"))
        Screens.settle()
        screen().findViewById<EditText>(R.id.quantityET).setText("2")
        screen().findViewById<EditText>(R.id.commentsET).setText("Two soft ones")
        screen().findViewById<View>(R.id.btnSubmitRequest).performClick()
        // Submitting moves on to RequestsFragment, which offers the check-status button.
        Screens.waitUntil { Screens.shown(dashboard) is RequestsFragment }
        assertTrue(screen().findViewById<View?>(R.id.checkStatusBtn) != null)
        // The comments field is stored on the request as info.
        assertEquals("Two soft ones", Alice.requests.single().info)

        // The booking id goes in as text; with no session or id it would be the string "null".
        open(ExistingRequestsFragment(AliceViewModel(), "${session?.data?.id}", null, null))
        val list = screen().findViewById<RecyclerView>(R.id.existingRequestsRecyclerView)
        Screens.waitUntil { list.childCount == 1 }
        val row = list.getChildAt(0)
        assertEquals("Housekeeping Pillows", row.findViewById<TextView>(R.id.requestType).text)
        assertEquals("InProgress", row.findViewById<TextView>(R.id.status).text)
        // The ticket column shows the request's id with "#" before it: id 7 gives "#7".
        assertEquals("#${Alice.requests.single().id}", row.findViewById<TextView>(R.id.ticketNumber).text)
    }

    @Test
    fun aChatBackFromTheBackgroundScrollsWhileItReloadsAndShowsAPushedMessage() {
        openChat()
        // Pausing closes the socket, so the 20 staff notes that follow can reach the chat only
        // through its history.
        app.pause()
        Screens.waitUntil { Alice.sockets[uuid()].orEmpty().isEmpty() }
        repeat(20) { Alice.staffMessage(uuid()!!, "Note $it") }
        app.resume()
        val list = screen().findViewById<RecyclerView>(R.id.aliceChatRecyclerView)
        // Position 19 is the twentieth note, so the whole history loaded on resume.
        Screens.waitUntil { list.findViewHolderForAdapterPosition(19) != null }

        app.pause().resume()
        // A second pause and resume reloads the history while the list is scrolled up; the count
        // must settle at 20 and not double.
        list.scrollBy(0, -5000)
        Screens.waitUntil { list.adapter!!.itemCount == 20 }
        // Type "10" with no "data" extra: in NotificationsMessagingService the parsed data is then
        // null and the row's text falls back to "body".
        val push = Intent().putExtra("notification_type", "10").putExtra("title", "Front desk").putExtra("body", "Your taxi is here")
        Robolectric.buildService(NotificationsMessagingService::class.java, push).create().startCommand(0, 1)
        // Position 20 is the row after the 20 loaded notes.
        Screens.waitUntil { list.findViewHolderForAdapterPosition(20) != null }
        assertEquals("Your taxi is here", list.findViewHolderForAdapterPosition(20)!!.itemView.findViewById<TextView>(R.id.hotelMessage).text.toString())
    }

    @Test
    fun aChatShownAgainAfterAnotherScreenShowsEachMessageOnce() {
        openChat()
        type(R.id.messageInputField, "Could I have more towels?", R.id.sendMessageBtn)
        Screens.waitUntil { chat().size == 1 }
        // Leaves for Settings until the chat's view and socket are gone, then returns and waits
        // for a new socket.
        leaveAndComeBack(Screens.shown(dashboard) as AliceChatFragment)
        Screens.waitUntil { Screens.shown(dashboard) is AliceChatFragment && Alice.sockets[uuid()].orEmpty().isNotEmpty() }

        assertTrue(Alice.staffMessage(uuid()!!, "They are on their way."))
        Screens.waitUntil { chat().lastOrNull() == "hotel: They are on their way." }
        // After the screen was shown again the reply appears once and the earlier message is not
        // repeated.
        assertEquals(listOf("guest: Could I have more towels?", "hotel: They are on their way."), chat())
        assertEquals(1, Alice.requests.size)
    }

    @Test
    fun theRequestOptionsLoadAgainWhenTheirScreenIsShownAgain() {
        val request = NewRequestFragment(GetBooking.getInstance().booking, AliceViewModel())
        open(request)
        // Six options means the first load is complete before the screen is left.
        Screens.waitUntil { (spinner().adapter?.count ?: 0) == 6 }
        val first = labels()
        leaveAndComeBack(request)
        val shown = spinner().adapter

        // A new adapter instance shows the options were loaded again rather than kept from before.
        Screens.waitUntil { spinner().adapter !== shown }
        assertEquals(first, labels())
    }

    @Test
    fun theRequestOptionsShowTheErrorWhenTheServicesCannotBeHad() {
        // With the facility closed, Alice refuses the services call and the screen shows "Client
        // Error" in a dialog.
        Alice.facilityOpen = false
        open(NewRequestFragment(GetBooking.getInstance().booking, AliceViewModel()))

        Screens.waitUntil { KeyScreen.dialogMessage() != null }
        assertEquals("Client Error", KeyScreen.dialogMessage())
    }
}
