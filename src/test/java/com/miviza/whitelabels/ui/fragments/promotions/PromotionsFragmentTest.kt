package com.miviza.whitelabels.ui.fragments.promotions

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.miviza.whitelabels.R
import com.miviza.whitelabels.ui.Screens
import com.miviza.whitelabels.ui.activities.dashbaord.DashboardActivity
import com.miviza.whitelabels.ui.fragments.key_active.KeyScreen
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The hotel's promotions from the key screen's bottom menu, a page at a time. */
@RunWith(RobolectricTestRunner::class)
class PromotionsFragmentTest {

    private lateinit var dashboard: DashboardActivity

    @Before
    fun setUp() {
        Screens.reset()
        dashboard = KeyScreen.open()
    }

    private fun list() = Screens.shown(dashboard)!!.requireView().findViewById<RecyclerView>(R.id.recyclerView_promotion)

    private fun count() = list().adapter?.itemCount ?: 0

    @Test
    fun promotionsComeAPageAtATimeAsTheListIsScrolled() {
        Screens.shown(dashboard)!!.requireView().findViewById<View>(R.id.txtPromotion).performClick()
        KeyScreen.waitUntil { Screens.shown(dashboard) is PromotionsFragment && count() == 5 }
        KeyScreen.waitUntil { list().findViewHolderForAdapterPosition(0) != null }
        val first = list().findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Spa day", first.findViewById<TextView>(R.id.txtPromotionTitle).text.toString())

        list().scrollToPosition(4)
        KeyScreen.waitUntil { count() == 7 }
        list().scrollToPosition(6)
        KeyScreen.waitUntil { list().findViewHolderForAdapterPosition(6) != null }

        assertEquals("Parking", list().findViewHolderForAdapterPosition(6)!!.itemView
            .findViewById<TextView>(R.id.txtPromotionTitle).text.toString())
        assertEquals(2, (Screens.shown(dashboard) as PromotionsFragment).mPage)
    }
}
