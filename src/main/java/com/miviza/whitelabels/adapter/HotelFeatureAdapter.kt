/*
 * Feeds a RecyclerView whose list mixes header strings, amenities, hotel layouts, restaurants,
 * announcements and social links. getItemViewType maps each object's class to an integer code,
 * onCreateViewHolder inflates the matching row layout, and onBindViewHolder sends each row to a
 * configure method or to its holder's bind. Amenity and HotelLayout data is not shown in its own
 * row. The first holder bound for each of those kinds is cached, and every later row of that kind
 * adds its object to a shared list shown in that cached holder's nested RecyclerView. Dining and
 * announcement rows also read the hotel id from Preferences, and announcements read the hotel
 * timezone from the GetBooking singleton.
 */
package com.miviza.whitelabels.adapter

import android.app.Activity
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView.Adapter
import androidx.recyclerview.widget.RecyclerView.HORIZONTAL
import androidx.recyclerview.widget.RecyclerView.LayoutManager
import androidx.recyclerview.widget.RecyclerView.ViewHolder

import com.miviza.whitelabels.R
import com.miviza.whitelabels.callbacks.DiningAmentyClickListener
import com.miviza.whitelabels.data.modal.hotel_detail.HotelAnnouncementsItem
import com.miviza.whitelabels.data.modal.hotel_detail.HotelLayout
import com.miviza.whitelabels.data.modal.hotel_detail.HotelRestaurantsItem
import com.miviza.whitelabels.data.modal.hotel_detail.HotelSocial
import com.miviza.whitelabels.data.modal.search_hotel.Amenity
import com.miviza.whitelabels.help.CirclePagerIndicatorDecoration
import com.miviza.whitelabels.help.Preferences
import com.miviza.whitelabels.help.singleton.GetBooking
import com.miviza.whitelabels.help.utils.Utilities
import com.miviza.whitelabels.ui.fragments.hotel_detail.view_holders.AnnouncementsViewHolder
import com.miviza.whitelabels.ui.fragments.hotel_detail.view_holders.DinningViewHolder
import com.miviza.whitelabels.ui.fragments.hotel_detail.view_holders.HeaderViewHolder
import com.miviza.whitelabels.ui.fragments.hotel_detail.view_holders.HighlightViewHolder
import com.miviza.whitelabels.ui.fragments.hotel_detail.view_holders.PropertyMapViewHolder
import com.miviza.whitelabels.ui.fragments.hotel_detail.view_holders.SocialMediaViewHolder

/**
 * context goes to the nested adapters, the layout managers, the page indicator and
 * SocialMediaViewHolder. diningClickListener receives reservation clicks from dining rows and is
 * also handed to the highlights grid.
 */
class HotelFeatureAdapter(
    private var context: Activity?,
    private var mItemList: ArrayList<Any>?,
    private var diningClickListener: DiningAmentyClickListener?
) : Adapter<ViewHolder?>() {
    /**
     * Created on the first highlight bind and kept for the adapter's lifetime. While it exists,
     * later highlight binds only call notifyDataSetChanged on it.
     */
    private var mHighlightsAdapter: HighlightsAdapter? = null
    /**
     * Same lifecycle as mHighlightsAdapter, but for the hotel layout carousel.
     */
    private var mHotelLayoutAdapter: HotelLayoutAdapter? = null
    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder and
     * onBindViewHolder. None is ever null, so the null checks in those methods always pass.
     */
    private val highLights: Int? = 1
    private val dinnings: Int? = 2
    private val announcements: Int? = 3
    private val propertyMap: Int? = 5
    private val header: Int? = 4
    private val socialMedia: Int? = 6
    /**
     * Holds the first holder bound for a highlight row. Every later Amenity row configures this
     * holder instead of its own, so the grid lives in one place.
     */
    private var highlightViewHolder: HighlightViewHolder? = null
    /**
     * Holds the first property map holder, so all HotelLayout rows feed the same carousel.
     */
    private var propertyMapViewHolder: PropertyMapViewHolder? = null
    /**
     * These lists collect Amenity and HotelLayout items as their rows first bind (a row bound
     * again adds nothing), so all highlights share one nested grid and all layouts share one
     * horizontal carousel.
     */
    private var heightLightList: ArrayList<Amenity?>? = ArrayList()
    private var hotelLayoutList: ArrayList<HotelLayout?>? = ArrayList()


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        var viewHolder: ViewHolder? = null
        val inflater = LayoutInflater.from(parent.context)
        // Each branch inflates with attachToRoot false, leaving the RecyclerView to attach the row
        // itself.
        if (highLights != null && viewType == highLights) {
            val v1 = inflater.inflate(R.layout.item_highlight_recyler, parent, false)
            viewHolder = HighlightViewHolder(v1!!)
        } else if (dinnings != null && viewType == dinnings) {
            val v = inflater.inflate(R.layout.items_resturant_bar, parent, false)
            viewHolder = DinningViewHolder(v!!)
        } else if (propertyMap != null && viewType == propertyMap) {
            val v = inflater.inflate(R.layout.item_property_map_view, parent, false)
            viewHolder = PropertyMapViewHolder(v!!)
        } else if (announcements != null && viewType == announcements) {
            val v = inflater.inflate(R.layout.items_announcements, parent, false)
            viewHolder = AnnouncementsViewHolder(v!!)
        } else if (header != null && viewType == header) {
            val v = inflater.inflate(R.layout.item_hotel_info_header, parent, false)
            viewHolder = HeaderViewHolder(v!!)
        } else if (socialMedia != null && viewType == socialMedia) {
            val v = inflater.inflate(R.layout.item_social_media, parent, false)
            // The social media holder is the only one that receives the activity.
            viewHolder = SocialMediaViewHolder(v!!, context)
        }
        // A viewType outside the six codes leaves viewHolder null, and the !! then throws.
        return viewHolder!!
    }


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        when (holder.itemViewType) {
            highLights -> {

                // The cast happens only on the first highlight-typed bind. Holders passed in on
                // later binds are left unconfigured.
                if (highlightViewHolder == null) {
                    highlightViewHolder = holder as HighlightViewHolder
                }
                val `object` = mItemList?.get(position)
                if (`object` is Amenity) {
                    Log.e("FeatureAdapter Amenties", true.toString() + "")
                    configureHighlightViewHolder(highlightViewHolder, position)
                }

            }

            // String items are section titles. A header row whose item is not a String is left as
            // it was.
            header -> {
                val headerViewHolder = holder as HeaderViewHolder
                val headerObject = mItemList?.get(position)
                if (headerObject is String) {
                    headerViewHolder.bind(headerObject)
                }
            }
            dinnings -> {
                configureDinningViewHolder(holder as DinningViewHolder, position)
            }
            propertyMap -> {


                // Mirrors the highlight case: only the first property map holder is kept and
                // configured.
                if (propertyMapViewHolder == null) {
                    propertyMapViewHolder = holder as PropertyMapViewHolder
                }
                val `object` = mItemList?.get(position)
                if (`object` is HotelLayout) {
                    Log.e("FeatureAdapter Amenties", true.toString() + "")
                    configurePropertyMapViewHolder(propertyMapViewHolder, position)
                }
            }

            announcements -> configureAnnouncementViewHolder(holder as AnnouncementsViewHolder, position)

            // A social row is bound only when its item really is a HotelSocial.
            socialMedia -> {
                val socialViewHolder = holder as SocialMediaViewHolder
                val socialMediaObject = mItemList?.get(position)
                if (socialMediaObject is HotelSocial) {
                    socialViewHolder.bind(socialMediaObject)
                }
            }
        }
    }

    // Here you apply the data to the views
    private fun configureHighlightViewHolder(vh1: HighlightViewHolder?, position: Int) {
        val `object` = mItemList?.get(position)
        // The identity check (===) stops a row that is rebound after scrolling from adding the
        // same Amenity twice. Two equal but distinct objects are both kept.
        if (`object` is Amenity && heightLightList?.none { it === `object` } == true) heightLightList?.add(`object`)
        Log.e("adapter heightLightList", heightLightList?.size.toString() + "")
        // The first call sets up a 4-column grid on the cached holder and gives the adapter the
        // live list. Later additions then appear through notifyDataSetChanged alone.
        if (mHighlightsAdapter == null) {
            val gridLayoutManager: LayoutManager = GridLayoutManager(context, 4)
            vh1?.recyclerHighlight?.setLayoutManager(gridLayoutManager)
            mHighlightsAdapter = HighlightsAdapter(context, heightLightList, diningClickListener)
            vh1?.recyclerHighlight?.setAdapter(mHighlightsAdapter)
        } else {
            mHighlightsAdapter!!.notifyDataSetChanged()
        }
    }

    /**
     * Appends the row's HotelLayout to the shared carousel list, once. A page indicator decoration
     * is shown only while the list holds more than one layout.
     */
    private fun configurePropertyMapViewHolder(vh1: PropertyMapViewHolder?, position: Int) {
        val `object` = mItemList?.get(position)
        if (`object` is HotelLayout && hotelLayoutList?.none { it === `object` } == true) hotelLayoutList?.add(`object`)
        Log.e("adapter hotelLayoutList", hotelLayoutList?.size.toString() + "")
        // On the first call the list holds exactly one layout, so no page indicator is added yet.
        if (mHotelLayoutAdapter == null) {
            val linearLayoutManager: LayoutManager =
                LinearLayoutManager(context, HORIZONTAL, false)
            vh1?.recyclerPropertyMap?.setLayoutManager(linearLayoutManager)
            mHotelLayoutAdapter = HotelLayoutAdapter(context, hotelLayoutList)
            vh1?.recyclerPropertyMap?.setAdapter(mHotelLayoutAdapter)
        } else {
            // With a single layout, any indicator at index 0 is removed.
            if ((hotelLayoutList?.size ?: 0) == 1 && (vh1?.recyclerPropertyMap?.itemDecorationCount ?: 0) > 0) {
                vh1?.recyclerPropertyMap?.removeItemDecorationAt(0)
            }
            // Example: after layouts A and B are bound, the second call finds size 2 and zero
            // decorations, so one indicator is added. The count check keeps later binds from
            // stacking a second one.
            if ((hotelLayoutList?.size ?: 0) > 1 && (vh1?.recyclerPropertyMap?.itemDecorationCount ?: 0) < 1) {
                val pageIndicator = CirclePagerIndicatorDecoration(
                    context
                )
                vh1?.recyclerPropertyMap?.addItemDecoration(pageIndicator)
            }
            mHotelLayoutAdapter!!.notifyDataSetChanged()
        }
    }


    // Here you apply the data to the views
    private fun configureDinningViewHolder(vh1: DinningViewHolder?, position: Int) {
        val `object` = mItemList?.get(position)


        if (`object` is HotelRestaurantsItem) {
            // The hotel id saved under search_hotel_id_global is passed to each text view through
            // setHotelId. When no id is stored, those calls are skipped.
            val hotelId = Preferences.prefs?.getString("search_hotel_id_global", null)
            if (hotelId != null) {
                vh1?.txtResturantBarItemName?.setHotelId(hotelId)
                vh1?.txtResturantBarItemHour?.setHotelId(hotelId)
                vh1?.txtResturantBarItemDesc?.setHotelId(hotelId)
                vh1?.txtBookNow?.setHotelId(hotelId)
            }

            vh1?.txtResturantBarItemName?.setText(`object`.title)
            vh1?.txtResturantBarItemDesc?.setText(`object`.description)
            val url = `object`.reservationUrl
            // Book now shows only for a non-empty reservation URL.
            if (!url.isNullOrEmpty()) {
                vh1?.txtBookNow?.setVisibility(View.VISIBLE)
            } else {
                vh1?.txtBookNow?.setVisibility(View.GONE)
            }
            // The listener is attached whether or not the button is visible. It sends the URL, or
            // an empty string when the URL is null.
            vh1?.txtBookNow?.setOnClickListener(
                View.OnClickListener {
                    diningClickListener?.clickAmentiesDining(`object`.reservationUrl ?: "")
                })
        }
    }

    // Here you apply the data to the views
    private fun configureAnnouncementViewHolder(vh1: AnnouncementsViewHolder?, position: Int) {
        val `object` = mItemList?.get(position)

        if (`object` is HotelAnnouncementsItem) {
            // Same hotel id handling as the dining rows.
            val hotelId = Preferences.prefs?.getString("search_hotel_id_global", null)
            if (hotelId != null) {
                vh1?.txtAnnouncementsTitle?.setHotelId(hotelId)
                vh1?.txtStratAnnouncement?.setHotelId(hotelId)
                vh1?.txtEndAnnouncement?.setHotelId(hotelId)
                vh1?.txtAnnouncementDesc?.setHotelId(hotelId)
            }

            // The hotel timezone comes from the booking held by GetBooking. Any null link in the
            // chain leaves it null.
            val booking = GetBooking.instance.booking
            val hotelTimezone: String? = booking?.data?.hotel?.timezone
            if (`object`.start != null) {
                // The start time is converted with the pattern MM/dd/yyyy hh:mma in the hotel
                // timezone. If the timezone is null, the let block is skipped and the template
                // prints start as the text null.
                val start = hotelTimezone?.let {
                    Utilities.covertStringCountryToStringTime(
                        `object`.start ?: "", "MM/dd/yyyy hh:mma",
                        it
                    )
                }
                val strStart = "Start: $start"
                vh1?.txtStratAnnouncement?.setVisibility(View.VISIBLE)
                vh1?.txtStratAnnouncement?.setText(strStart)
            } else {
                // A null start hides its label entirely, and the end label follows the same rule.
                vh1?.txtStratAnnouncement?.setVisibility(View.GONE)
            }
            if (`object`.end != null) {
                // Converted the same way as start, so a null timezone likewise yields the text
                // null after the label.
                val end = hotelTimezone?.let {
                    Utilities.covertStringCountryToStringTime(
                        `object`.end ?: "",
                        "MM/dd/yyyy hh:mma", it)
                }
                val strEndDate = "End: " + end
                vh1?.txtEndAnnouncement?.setVisibility(View.VISIBLE)
                vh1?.txtEndAnnouncement?.setText(strEndDate)
            } else {
                vh1?.txtEndAnnouncement?.setVisibility(View.GONE)
            }


            // Title and description are set on every bind, whatever the start and end state.
            vh1?.txtAnnouncementsTitle?.setText(`object`.title)
            vh1?.txtAnnouncementDesc?.setText(`object`.description)

        }
    }


    override fun getItemViewType(position: Int): Int {
        // Classes are tested in this fixed order. An object of any other class, a null entry or a
        // null list yields 0.
        val `object` = mItemList?.get(position)
        if (`object` is HotelAnnouncementsItem) {
            return announcements!!
        } else if (`object` is Amenity) {
            return highLights!!
        } else if (`object` is HotelLayout) {
            return propertyMap!!
        } else if (`object` is HotelRestaurantsItem) {
            return dinnings!!
        } else if (`object` is String) {
            return header!!
        } else if (`object` is HotelSocial) {
            return socialMedia!!
        }
        return 0
    }

    override fun getItemCount(): Int {
        // A null list reports zero rows, so no other method reads it.
        return mItemList?.size ?: 0
    }

}
