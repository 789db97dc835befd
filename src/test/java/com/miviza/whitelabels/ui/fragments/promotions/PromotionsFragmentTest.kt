/*
 * Tests the promotions screen opened from the key screen's bottom menu, which loads promotions a
 * page at a time. Each test opens the dashboard as a signed-in guest with a stored key, taps the
 * promotions entry and waits until the first page is in the list. One test scrolls to load the
 * next page. One empties the hotel's promotions, restores them and refreshes the screen. One makes
 * the second page fail. The list is looked up again through Screens.shown on every read.
 */
package com.miviza.whitelabels.ui.fragments.promotions

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.miviza.whitelabels.R
import com.miviza.whitelabels.ui.Screens
import com.miviza.whitelabels.ui.activities.dashbaord.DashboardActivity
import com.miviza.whitelabels.ui.fragments.key_active.KeyScreen
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.GuestBackend
import standin.StandInServer
import java.util.concurrent.atomic.AtomicInteger

/** The hotel's promotions from the key screen's bottom menu, a page at a time. */
@RunWith(RobolectricTestRunner::class)
class PromotionsFragmentTest {

    private lateinit var dashboard: DashboardActivity

    @Before
    fun setUp() {
        Screens.reset()
        dashboard = KeyScreen.open()
    }

    /**
     * Looked up on each call, because the shown fragment and its view change after the promotions
     * entry is tapped.
     */
    private fun list() = Screens.shown(dashboard)!!.requireView().findViewById<RecyclerView>(R.id.recyclerView_promotion)

    private fun count() = list().adapter?.itemCount ?: 0

    /**
     * By default the first page must hold five rows. A caller that expects an empty list passes
     * its own check instead.
     */
    private fun openPromotions(loaded: () -> Boolean = { count() == 5 }) {
        Screens.shown(dashboard)!!.requireView().findViewById<View>(R.id.txtPromotion).performClick()
        KeyScreen.waitUntil { Screens.shown(dashboard) is PromotionsFragment && loaded() }
    }

    @Test
    fun promotionsComeAPageAtATimeAsTheListIsScrolled() {
        openPromotions()
        KeyScreen.waitUntil { list().findViewHolderForAdapterPosition(0) != null }
        val first = list().findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Spa day", first.findViewById<TextView>(R.id.txtPromotionTitle).text.toString())

        // Scrolling to the last of the five rows makes the screen ask for page 2. That page adds
        // two rows, so the count goes from 5 to 7.
        list().scrollToPosition(4)
        KeyScreen.waitUntil { count() == 7 }
        list().scrollToPosition(6)
        KeyScreen.waitUntil { list().findViewHolderForAdapterPosition(6) != null }

        assertEquals("Parking", list().findViewHolderForAdapterPosition(6)!!.itemView
            .findViewById<TextView>(R.id.txtPromotionTitle).text.toString())
        // mPage is 2 once the second page has loaded.
        assertEquals(2, (Screens.shown(dashboard) as PromotionsFragment).mPage)
    }

    @Test
    fun promotionsPublishedAfterAnEmptyListShowOnAPullToRefresh() {
        val queens = GuestBackend.hotels.first { it.id == 59 }
        val promotions = queens.promotions
        // Emptied before the screen opens, so the first request finds nothing and the list is
        // hidden. The finally block puts the promotions back even if a wait fails.
        queens.promotions = emptyList()
        try {
            openPromotions { list().visibility == View.GONE }
            queens.promotions = promotions
            // What a pull on the list calls: the screen's own refresh listener.
            val swipe = Screens.shown(dashboard)!!.requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)
            (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
                .get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
            KeyScreen.waitUntil { count() >= 5 }
        } finally {
            queens.promotions = promotions
        }

        assertEquals(View.VISIBLE, list().visibility)
        assertEquals(View.GONE, Screens.shown(dashboard)!!.requireView().findViewById<View>(R.id.txt_noPromotion).visibility)
    }

    @Test
    fun aNextPageThatFailsTakesItsLoadingRowAway() {
        val failed = AtomicInteger()
        Screens.answering({
            // Only the request for page 2 gets a 500. Returning null leaves every other request to
            // the normal answers. The counter proves the failing request was actually made.
            if (it.endsWith("hotel_promotions?page=2")) StandInServer.json(500, "{\"success\":false}").also { failed.incrementAndGet() } else null
        }) {
            openPromotions()
            list().scrollToPosition(4)
            // A count back at 5 after the failure means the loading row added for page 2 was
            // removed again.
            KeyScreen.waitUntil { failed.get() > 0 && count() == 5 }
        }
    }
}
