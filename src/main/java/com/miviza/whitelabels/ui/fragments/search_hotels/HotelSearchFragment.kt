/*
 * Shows a fixed list of three hotels and, when one is tapped, opens its detail screen with the
 * hotel id that matches the current build type. The list is built in code rather than fetched, and
 * it is handed to HotelSearchAdapter together with the click lambda. Views are wired in
 * onViewCreated, after inflation, which is what lets the view!! calls below succeed.
 */
package com.miviza.whitelabels.ui.fragments.search_hotels

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.miviza.sutton.getSuttonCountryCode
import com.miviza.whitelabels.BuildConfig
import com.miviza.whitelabels.R
import com.miviza.whitelabels.adapter.HotelSearchAdapter
import com.miviza.whitelabels.data.modal.HotelSearch
import com.miviza.whitelabels.ui.activities.dashbaord.DashboardActivity
import com.miviza.whitelabels.ui.fragments.BaseFragment
import com.miviza.whitelabels.ui.fragments.hotel_detail.HotelDetailFragment
import kotlinx.android.synthetic.main.fragment_hotel_search.view.*

class HotelSearchFragment: BaseFragment() {
    private var adapter: HotelSearchAdapter? = null
    // Each entry's hotelIds needs at least three ids, in the order the click lambda reads them, or
    // the get calls below throw.
    private val hotels = arrayListOf(
        HotelSearch(
            name = "Queens Hotel Cheltenham",
            address = "Cheltenham, United Kingdom",
            imageResourceId = R.drawable.queens_hotel_top,
            hotelIds = arrayListOf(
                59,
                173,
                507
            )
        ),
        HotelSearch(
            name = "Castle Hotel Windsor",
            address = "Windsor, United Kingdom",
            imageResourceId = R.drawable.castle_hotel,
            hotelIds = arrayListOf(
                135,
                174,
                508
            )
        ),
        HotelSearch(
            name = "Francis Hotel Bath",
            address = "Bath, United Kingdom",
            imageResourceId = R.drawable.queens_hotel_bottom,
            hotelIds = arrayListOf(
                110,
                175,
                506
            )

        )
    )

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_hotel_search, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        initEventListeners()
    }

    private fun initViews() {
        // If the fragment has no context yet, the adapter stays null and the list shows no rows.
        adapter = context?.let {
            HotelSearchAdapter(
                hotels,
                it,
                { hotel ->
                    // Each hotel lists its ids per build type: debug, staging, release
                    val hotelId = when (BuildConfig.BUILD_TYPE) {
                        "debug" -> {
                            hotel.hotelIds!!.get(0)
                        }
                        "staging" -> {
                            // For example, tapping Castle Hotel Windsor in a staging build picks
                            // index 1, so hotel id 174 is opened.
                            hotel.hotelIds!!.get(1)
                        }
                        "release" -> {
                            hotel.hotelIds!!.get(2)
                        }
                        else -> null
                    }

                    // For any other build type, hotelId is null and is still passed to
                    // HotelDetailFragment and to getSuttonCountryCode.
                    addFragment(
                        HotelDetailFragment(
                            hotelId,
                            context?.let { it.getSuttonCountryCode(hotelId) }
                        ), true
                    )
                })
        }
        // This runs only from onViewCreated, so view is already set here.
        view!!.hotelSearchRecyclerView.layoutManager = LinearLayoutManager(context)
        view!!.hotelSearchRecyclerView.adapter = adapter
    }

    private fun initEventListeners() {
        // The cast needs this fragment to be hosted by DashboardActivity; any other host throws
        // ClassCastException when the menu is tapped.
        view!!.hotelSearchMenu.setOnClickListener {
            (activity as DashboardActivity).openCloseSideMenu()
        }
    }
}
