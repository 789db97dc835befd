package com.miviza.alice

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
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import standin.Alice

/** The concierge chat and service requests through ALICE, for Ann (signed in at Queens). */
@RunWith(RobolectricTestRunner::class)
class AliceTest {

    private lateinit var dashboard: DashboardActivity

    @Before
    fun setUp() {
        Screens.reset()
        Alice.reset()
        AliceManager.ALICE_UUID = null
        dashboard = KeyScreen.open(KeyScreen.ANN)
    }

    private fun screen() = Screens.shown(dashboard)!!.requireView()

    private fun type(id: Int, text: String, button: Int) {
        screen().findViewById<EditText>(id).setText(text)
        screen().findViewById<View>(button).performClick()
    }

    private fun open(fragment: BaseFragment) {
        (Screens.shown(dashboard) as BaseFragment).attachFragment(fragment, true)
        Screens.waitUntil { Screens.shown(dashboard) === fragment && fragment.view != null }
    }

    private fun uuid() = Preferences.prefs!!.getString("alice_uuid", null)

    /** Opens the chat as the key screen does, and waits until its web socket is open. */
    private fun openChat() {
        open(AliceChatFragment(GetBooking.getInstance().booking))
        Screens.waitUntil { uuid() != null && Alice.sockets[uuid()].orEmpty().isNotEmpty() }
    }

    /** The chat's rows as "guest: text" / "hotel: text". */
    private fun chat(): List<String> {
        val list = screen().findViewById<RecyclerView>(R.id.aliceChatRecyclerView)
        return (0 until list.childCount).map { list.getChildAt(it) }.map { row ->
            row.findViewById<TextView?>(R.id.guestMessage)?.let { "guest: ${it.text}" }
                ?: "hotel: ${row.findViewById<TextView>(R.id.hotelMessage).text}"
        }
    }

    @Test
    fun theChatLinksTheReservationSendsAndShowsTheStaffReplyThenReloadsTheHistory() {
        openChat()
        assertEquals("Ann", Alice.reservations.single().firstname)
        assertEquals("+14155550101", Alice.reservations.single().phone)

        type(R.id.messageInputField, "Could I have more towels?", R.id.sendMessageBtn)
        Screens.waitUntil { chat().size == 1 }
        assertTrue(Alice.staffMessage(uuid()!!, "They are on their way."))
        Screens.waitUntil { chat().size == 2 }
        assertEquals(listOf("guest: Could I have more towels?", "hotel: They are on their way."), chat())

        // Back on the key screen and into the chat again: the same reservation and chat, from history
        dashboard.onBackPressed()
        Screens.waitUntil { Screens.shown(dashboard) is KeyActiveFragment }
        openChat()
        Screens.waitUntil { chat().size == 2 }
        assertEquals(listOf("guest: Could I have more towels?", "hotel: They are on their way."), chat())
        assertEquals(1, Alice.reservations.size)
        assertEquals(1, Alice.requests.size)
    }

    @Test
    fun aBlankMessageIsRefused() {
        openChat()
        type(R.id.messageInputField, "   ", R.id.sendMessageBtn)
        Screens.settle()

        assertEquals("Cannot send blank message", ShadowToast.getTextOfLatestToast())
        assertTrue(Alice.requests.single().messages.isEmpty())
    }

    @Test
    fun aRequestIsCreatedFromTheOptionsAndListed() {
        var linked = false
        AliceManager.init(GetBooking.getInstance().booking!!, { linked = true })
        Screens.waitUntil { linked }

        val session = GetBooking.getInstance().booking
        open(NewRequestFragment(session, AliceViewModel()))
        val spinner = screen().findViewById<Spinner>(R.id.requestsSpinner)
        Screens.waitUntil { (spinner.adapter?.count ?: 0) == 6 }
        val labels = (0 until spinner.adapter.count).map { spinner.adapter.getItem(it) }
        spinner.setSelection(labels.indexOf("Housekeeping Pillows"))
        Screens.settle()
        screen().findViewById<EditText>(R.id.commentsET).setText("Two soft ones")
        screen().findViewById<View>(R.id.btnSubmitRequest).performClick()
        Screens.waitUntil { Screens.shown(dashboard) is RequestsFragment }
        assertTrue(screen().findViewById<View?>(R.id.checkStatusBtn) != null)
        assertEquals("Two soft ones", Alice.requests.single().info)

        open(ExistingRequestsFragment(AliceViewModel(), "${session?.data?.id}", null, null))
        val list = screen().findViewById<RecyclerView>(R.id.existingRequestsRecyclerView)
        Screens.waitUntil { list.childCount == 1 }
        val row = list.getChildAt(0)
        assertEquals("Housekeeping Pillows", row.findViewById<TextView>(R.id.requestType).text)
        assertEquals("InProgress", row.findViewById<TextView>(R.id.status).text)
        assertEquals("#${Alice.requests.single().id}", row.findViewById<TextView>(R.id.ticketNumber).text)
    }
}
