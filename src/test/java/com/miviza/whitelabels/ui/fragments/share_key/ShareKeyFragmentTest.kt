/*
 * Tests sharing the key from the key screen. openShareKey signs a guest in, taps the share entry,
 * and waits until the screen's model holds the first list of shared guests. Only then does a test
 * type a name and number and tap add. Rows are counted from the list's adapter. Shares are found
 * in Stays.bookings as the booking whose parentId is not 0. One test adds and removes a share; the
 * other checks that the input field goes away once the room's guest limit is reached.
 */
package com.miviza.whitelabels.ui.fragments.share_key

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.miviza.whitelabels.R
import com.miviza.whitelabels.help.Dialogs
import com.miviza.whitelabels.ui.Screens
import com.miviza.whitelabels.ui.activities.dashbaord.DashboardActivity
import com.miviza.whitelabels.ui.fragments.key_active.KeyScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.Stays

/** Sharing the key from the key screen: the room's guest limit holds. */
@RunWith(RobolectricTestRunner::class)
class ShareKeyFragmentTest {

    private lateinit var dashboard: DashboardActivity

    @Before
    fun setUp() {
        Screens.reset()
    }

    private fun screen(): View = Screens.shown(dashboard)!!.requireView()

    /**
     * Reads the adapter's item count fresh each time, so it follows the list after a share or a
     * removal.
     */
    private fun rows() = screen().findViewById<RecyclerView>(R.id.recylerShareGuest).adapter!!.itemCount

    /** From the key screen's bottom bar to the share screen with its list loaded. */
    private fun openShareKey(phone: String) {
        dashboard = KeyScreen.open(phone)
        screen().findViewById<View>(R.id.txtShareKey).performClick()
        KeyScreen.waitUntil { Screens.shown(dashboard) is ShareKeyFragment }
        // A guest types only after the list asked for on resume has come: a share made sooner
        // sends a second list request, whose answer may arrive before the first one's.
        val model = ViewModelProvider(Screens.shown(dashboard)!!)[ShareKeyModel::class.java]
        KeyScreen.waitUntil { model.shareGuestListResponse.value != null }
    }

    private fun share(name: String, mobile: String) {
        screen().findViewById<EditText>(R.id.edtName).setText(name)
        screen().findViewById<EditText>(R.id.edtMobile).setText(mobile)
        screen().findViewById<View>(R.id.imgAddBtn).performClick()
    }

    @Test
    fun aGuestIsSharedAndRemoved() {
        openShareKey(KeyScreen.ANN)
        assertEquals("You can share your key with 3 additional guest(s).", screen().findViewById<TextView>(R.id.txtMsg).text.toString())

        // The number is typed without a country code. The backend stores it with +1 in front, as
        // the check on the share's phone shows.
        share("Bea Park", "4155550199")
        KeyScreen.waitUntil { rows() == 1 }
        val share = Stays.bookings.values.single { it.parentId != 0 }
        assertEquals("+14155550199", share.guest.phone)
        // Closes the dialog that follows a successful share, so the list row can be reached.
        Dialogs.dialog!!.findViewById<View>(R.id.btnClose).performClick()

        val list = screen().findViewById<RecyclerView>(R.id.recylerShareGuest)
        KeyScreen.waitUntil { list.findViewHolderForAdapterPosition(0) != null }
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Bea Park", row.findViewById<TextView>(R.id.txtName).text.toString())
        row.findViewById<View>(R.id.imgDelete).performClick()
        // The dialog that follows a removal is closed before waiting for the list to empty. The
        // removed share's booking is then checked out.
        Dialogs.dialog!!.findViewById<View>(R.id.btnClose).performClick()
        KeyScreen.waitUntil { rows() == 0 }

        assertTrue(share.checkedOut)
    }

    @Test
    fun theInputClosesOnceTheRoomsLimitIsReached() {
        // OMAR's room has space for one more guest, so one share hides the input field that was
        // visible before.
        openShareKey(KeyScreen.OMAR)
        val input = screen().findViewById<View>(R.id.constraintInputField)
        assertEquals(View.VISIBLE, input.visibility)

        share("Lina Haddad", "7700900123")
        KeyScreen.waitUntil { rows() == 1 }

        assertEquals(View.GONE, input.visibility)
    }
}
