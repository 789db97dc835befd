/*
 * Opens hotel search from the dashboard's side menu, picks a row, and checks the
 * HotelDetailFragment page against the hotel data in the backend objects, then the full-screen
 * pictures. setUp leaves the search list shown. openHotel checks the list order, clicks a row and
 * waits until the page shows the expected name, since the details arrive after the fragment is
 * shown.
 */
package com.miviza.whitelabels.ui.fragments.hotel_detail

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.miviza.whitelabels.R
import com.miviza.whitelabels.ui.Screens
import com.miviza.whitelabels.ui.activities.dashbaord.DashboardActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The hotel list of the side menu, a hotel's page from the stand-in, and its pictures full screen. */
@RunWith(RobolectricTestRunner::class)
class HotelInfoTest {

    private lateinit var dashboard: DashboardActivity

    @Before
    fun setUp() {
        Screens.reset()
        dashboard = Robolectric.buildActivity(DashboardActivity::class.java).setup().get()
        Screens.settle()
        // Option 0 with the search hotels label opens the list; each settle lets the pending
        // fragment transaction run.
        dashboard.onOptionClicked(0, dashboard.getString(R.string.search_hotels))
        Screens.settle()
    }


    /**
     * Row 1 is opened by default; any other row must be passed together with its expected hotel
     * name.
     */
    private fun openHotel(row: Int = 1, name: String = "Castle Hotel Windsor"): HotelDetailFragment {
        val hotels = Screens.rows(Screens.shown(dashboard)!!.requireView().findViewById(R.id.hotelSearchRecyclerView))
        // The list order is checked first, so a row index always means the same hotel.
        assertEquals(
            listOf("Queens Hotel Cheltenham", "Castle Hotel Windsor", "Francis Hotel Bath"),
            hotels.map { it.findViewById<TextView>(R.id.hotelSearchName).text.toString() },
        )
        hotels[row].performClick()
        Screens.settle()
        val page = Screens.shown(dashboard) as HotelDetailFragment
        // The fragment is shown before its data arrives, so the page is returned only once its
        // name field matches.
        Screens.waitUntil { page.requireView().findViewById<TextView>(R.id.txtHotelName).text == name }
        return page
    }

    @Test
    fun theHotelListAndAHotelsPageShowTheStandInsHotel() {
        val page = openHotel().requireView()

        assertEquals("18 High Street, Windsor SL4 1LJ", page.findViewById<TextView>(R.id.txtHotelAddress).text.toString())
        assertEquals(dashboard.getString(R.string.call_hotel), page.findViewById<TextView>(R.id.txtBtnTextChatHotel).text.toString())
        // Each row is either a header or a restaurant item: the elvis operator takes whichever
        // text view the row has, and mapNotNull drops rows with neither.
        val features = Screens.rows(page.findViewById(R.id.recyclerHotelFeatures))
            .mapNotNull { it.findViewById<TextView>(R.id.txtHeader)?.text?.toString() ?: it.findViewById<TextView>(R.id.txtResturantBarItemName)?.text?.toString() }
        assertEquals(listOf(dashboard.getString(R.string.highlights), dashboard.getString(R.string.dining), "Caleys"), features)
    }

    @Test
    fun aPictureOfTheHotelOpensFullScreen() {
        openHotel().requireView().findViewById<View>(R.id.imgSecond).performClick()
        Screens.settle()

        val pictures = Screens.shown(dashboard) as FullScreenImageFragment
        // This hotel has two pictures, and the full-screen list holds both.
        assertEquals(2, pictures.requireView().findViewById<RecyclerView>(R.id.recyclerFullImage).adapter!!.itemCount)
    }

    @Test
    fun aHotelWithFivePicturesShowsFourAfterAHotelWithTwo() {
        openHotel()
        // Going back and opening another hotel checks that the second page does not keep the first
        // hotel's two-picture layout: with five pictures, the three-image layout and the fourth
        // image must be visible.
        dashboard.onBackPressed()
        Screens.settle()
        val page = openHotel(2, "Francis Hotel Bath").requireView()

        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.layoutThreeImages).visibility)
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.imgFourth).visibility)
    }
}
