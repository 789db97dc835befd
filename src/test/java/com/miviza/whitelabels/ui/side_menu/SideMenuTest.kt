/*
 * Tests the side menu in three sign-in states: signed out, signed in without a key, and signed in
 * with a key. Each test sets up the tokens in preferences and the backend before start builds the
 * dashboard. open slides the drawer open, taps an entry by its label, waits for the drawer to shut
 * and returns the fragment then shown. Web entries are checked by the "url" argument of the
 * WebView they open, and the support entry by the dial intent it starts.
 */
package com.miviza.whitelabels.ui.side_menu

import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.core.view.GravityCompat
import androidx.recyclerview.widget.RecyclerView
import com.miviza.whitelabels.R
import com.miviza.whitelabels.help.Preferences
import com.miviza.whitelabels.help.singleton.GetBooking
import com.miviza.whitelabels.help.singleton.GetHotelDetail
import com.miviza.whitelabels.ui.Screens
import com.miviza.whitelabels.ui.activities.dashbaord.DashboardActivity
import com.miviza.whitelabels.ui.fragments.WebView
import com.miviza.whitelabels.ui.fragments.hotel_detail.HotelDetailFragment
import com.miviza.whitelabels.ui.fragments.key_active.KeyActiveFragment
import com.miviza.whitelabels.ui.fragments.search_hotels.HotelSearchFragment
import com.miviza.whitelabels.ui.fragments.settings.SettingsFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.Stays

/** A screen tall enough that the menu shows all its five entries. */
@Config(qualifiers = "h800dp")
@RunWith(RobolectricTestRunner::class)
class SideMenuTest {

    private lateinit var dashboard: DashboardActivity

    @Before
    fun setUp() = Screens.reset()

    private fun start() {
        dashboard = Robolectric.buildActivity(DashboardActivity::class.java).setup().get()
        Screens.settle()
    }

    /**
     * Labels come in list order, so a label's index here is its adapter position in open.
     */
    private fun entries(): List<String> = Screens.rows(dashboard.findViewById(R.id.sideMenuList)).map {
        it.findViewById<android.widget.TextView>(R.id.sideMenuItemName).text.toString()
    }

    /** Lets the drawer slide to its end: the frames that drive it are not drawn here, so they are run by hand. */
    private fun settle(drawer: SideMenuLayout) {
        // Each round lets 500 ms pass and then steps the drawer's scroll once, because nothing
        // draws frames that would call computeScroll.
        repeat(3) {
            Screens.settle(500)
            drawer.computeScroll()
        }
        Screens.settle()
    }

    /** Opens the menu, taps the entry, and gives the screen it opens. */
    private fun open(entry: String): Any? {
        val drawer = dashboard.findViewById<SideMenuLayout>(R.id.drawer)
        dashboard.openCloseSideMenu()
        settle(drawer)
        // Checked before the tap, so a failure here points at the drawer and not at the entry.
        assertTrue(drawer.isDrawerOpen(GravityCompat.START))
        val list = dashboard.findViewById<RecyclerView>(R.id.sideMenuList)
        // indexOf gives -1 for a missing label. No view holder has that position, so the !! fails
        // the test.
        list.findViewHolderForAdapterPosition(entries().indexOf(entry))!!.itemView.performClick()
        settle(drawer)
        // The drawer shuts after a tap, and the shown screen is read only once it has.
        assertFalse(drawer.isDrawerOpen(GravityCompat.START))
        return Screens.shown(dashboard)
    }

    /**
     * Web pages open in the WebView fragment, with their address in its "url" argument.
     */
    private fun page(screen: Any?) = ((screen as WebView).arguments!!.getString("url"))

    @Test
    fun signedOutTheMenuOpensEachEntryAndTheLinks() {
        start()
        // Signed out, the menu has only two entries: search and the learn-more link.
        assertEquals(listOf(dashboard.getString(R.string.search_hotels), dashboard.getString(R.string.lear_more)), entries())

        assertTrue(open(dashboard.getString(R.string.search_hotels)) is HotelSearchFragment)
        assertEquals("https://collection.example", page(open(dashboard.getString(R.string.lear_more))))

        dashboard.findViewById<View>(R.id.txtPolicy).performClick()
        Screens.settle()
        assertEquals("file:///android_asset/policy.html", page(Screens.shown(dashboard)))
    }

    @Test
    fun signedInWithoutAKeyTheMenuAddsSettings() {
        // Tom's stay is over: signed in, no session to make.
        Stays.authTokens["a".repeat(40)] = Stays.guestByPhone("+14155550103")!!
        // Saved in the same "Token " form that KeyScreen.signIn uses, but with no SDK token and no
        // key flag.
        Preferences.prefs!!.saveValue("stanford_court_auth_token", "Token " + "a".repeat(40))
        start()

        // Three entries: search, settings and the learn-more link.
        assertEquals(3, entries().size)
        assertTrue(open(dashboard.getString(R.string.search_hotels)) is HotelSearchFragment)
        assertTrue(open(dashboard.getString(R.string.settings_upper)) is SettingsFragment)
        assertEquals("https://collection.example", page(open(dashboard.getString(R.string.lear_more))))
    }

    @Test
    fun withAKeyTheMenuAddsMyKeyAndSupport() {
        Screens.signInWithKey("+14155550101")
        start()
        // The hotel's details have come, and the key screen has stored the key.
        Screens.waitUntil(60) { GetHotelDetail.getInstance().hotelInfo != null && GetBooking.getInstance().booking?.data?.mobileKeyStatusId == 3 }

        assertEquals(5, entries().size)
        // With a key, the search entry opens the hotel's details instead of the hotel search.
        assertTrue(open(dashboard.getString(R.string.search_hotels)) is HotelDetailFragment)
        assertTrue(open(dashboard.getString(R.string.settings_upper)) is SettingsFragment)
        assertTrue(open(dashboard.getString(R.string.my_key)) is KeyActiveFragment)
        open(dashboard.getString(R.string.support))
        // Takes started activities one at a time until the first dial intent. If none was started,
        // the sequence ends at null and first throws.
        val dial = generateSequence { shadowOf(dashboard).nextStartedActivity }.first { it.action == Intent.ACTION_DIAL }
        assertEquals(Uri.parse("tel:+441242000059"), dial.data)
    }
}
