package com.miviza.whitelabels.ui.side_menu

import android.os.Looper
import android.view.View
import androidx.core.view.GravityCompat
import androidx.recyclerview.widget.RecyclerView
import com.miviza.whitelabels.R
import com.miviza.whitelabels.help.Preferences
import com.miviza.whitelabels.ui.Screens
import com.miviza.whitelabels.ui.activities.dashbaord.DashboardActivity
import com.miviza.whitelabels.ui.fragments.WebView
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
import standin.Stays
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SideMenuTest {

    private lateinit var dashboard: DashboardActivity

    @Before
    fun setUp() = Screens.reset()

    private fun start() {
        dashboard = Robolectric.buildActivity(DashboardActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun entries(): List<String> {
        val list = dashboard.findViewById<RecyclerView>(R.id.sideMenuList)
        return (0 until list.adapter!!.itemCount).map {
            list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<android.widget.TextView>(R.id.sideMenuItemName).text.toString()
        }
    }

    /** Opens the menu, taps the entry, and gives the screen it opens. */
    private fun open(entry: String): Any? {
        val drawer = dashboard.findViewById<SideMenuLayout>(R.id.drawer)
        dashboard.openCloseSideMenu()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(drawer.isDrawerOpen(GravityCompat.START))
        val list = dashboard.findViewById<RecyclerView>(R.id.sideMenuList)
        list.findViewHolderForAdapterPosition(entries().indexOf(entry))!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertFalse(drawer.isDrawerOpen(GravityCompat.START))
        return Screens.shown(dashboard)
    }

    private fun page(screen: Any?) = ((screen as WebView).arguments!!.getString("url"))

    @Test
    fun signedOutTheMenuOpensEachEntryAndTheLinks() {
        start()
        assertEquals(listOf(dashboard.getString(R.string.search_hotels), dashboard.getString(R.string.lear_more)), entries())

        assertTrue(open(dashboard.getString(R.string.search_hotels)) is HotelSearchFragment)
        assertEquals("https://collection.example", page(open(dashboard.getString(R.string.lear_more))))

        dashboard.findViewById<View>(R.id.txtPolicy).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("file:///android_asset/policy.html", page(Screens.shown(dashboard)))
    }

    @Test
    fun signedInWithoutAKeyTheMenuAddsSettings() {
        // Tom's stay is over: signed in, no session to make.
        Stays.authTokens["a".repeat(40)] = Stays.guestByPhone("+14155550103")!!
        Preferences.prefs!!.saveValue("stanford_court_auth_token", "Token " + "a".repeat(40))
        start()

        assertEquals(3, entries().size)
        assertTrue(open(dashboard.getString(R.string.search_hotels)) is HotelSearchFragment)
        assertTrue(open(dashboard.getString(R.string.settings_upper)) is SettingsFragment)
        assertEquals("https://collection.example", page(open(dashboard.getString(R.string.lear_more))))
    }
}
