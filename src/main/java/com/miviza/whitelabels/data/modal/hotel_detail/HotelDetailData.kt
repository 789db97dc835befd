/*
 * Holds one hotel's detail record as Gson maps it from JSON; the amenity, country and image item
 * types are shared with the hotel search models, and promotions are parsed with the same item type
 * as layouts.
 */
package com.miviza.whitelabels.data.modal.hotel_detail

import com.google.gson.annotations.SerializedName
import com.miviza.whitelabels.data.modal.search_hotel.Amenity
import com.miviza.whitelabels.data.modal.search_hotel.Country
import com.miviza.whitelabels.data.modal.search_hotel.HotelImagesItem

data class HotelDetailData(
    @field:SerializedName("amenities") val amenities: List<Amenity>? = null,
    @field:SerializedName("country") val country: Country? = null,
    @field:SerializedName("address") val address: String? = null,
    @field:SerializedName("booking_url") val bookingUrl: String? = null,
    @field:SerializedName("city") val city: String? = null,
    @field:SerializedName("logo_url") val logoUrl: String? = null,
    @field:SerializedName("timezone") val timezone: String? = null,
    @field:SerializedName("created") val created: String? = null,
    @field:SerializedName("hotel_images") val hotelImages: ArrayList<HotelImagesItem?>? = null,
    @field:SerializedName("check_in") val checkIn: String? = null,
    @field:SerializedName("late_check_out") val lateCheckOut: String? = null,
    @field:SerializedName("hotel_announcements") val hotelAnnouncements: ArrayList<HotelAnnouncementsItem?>? = null,
    @field:SerializedName("lock_vendor_id") val lockVendorId: Int? = null,
    @field:SerializedName("pms_type_id") val pmsTypeId: Int? = null,
    @field:SerializedName("check_out") val checkOut: String? = null,
    @field:SerializedName("deleted") val deleted: Any? = null,
    @field:SerializedName("name") val name: String? = null,
    @field:SerializedName("modified") val modified: String? = null,
    @field:SerializedName("id") val id: Int? = null,
    @field:SerializedName("state") val state: String? = null,
    @field:SerializedName("phone") val phone: String? = null,
    @field:SerializedName("sms_phone") val smsPhone: String? = null,
    @field:SerializedName("wifi") val wifi: String? = null,
    @field:SerializedName("review_url") val reviewUrl: String? = null,
    @field:SerializedName("manager_phone") val managerPhone: String? = null,
    @field:SerializedName("manager_email") val managerEmail: String? = null,
    @field:SerializedName("manager_title") val managerTitle: String? = null,
    @field:SerializedName("hotel_restaurants") val hotelRestaurants: ArrayList<HotelRestaurantsItem?>? = null,
    @field:SerializedName("hotel_layouts") val hotelLayouts: ArrayList<HotelLayout?>? = null,
    @field:SerializedName("hotel_promotions") val hotelPromotions: ArrayList<HotelLayout?>? = null,
    @field:SerializedName("app_id") val appId: Int? = null,
    @field:SerializedName("hotel_social") val hotelSocial: HotelSocial,
    @field:SerializedName("country_id") val countryId: Int? = null
)
