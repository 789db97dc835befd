/*
 * Room entity for one hotel row, with every column nullable. Room fills instances from the table
 * and stores them back, with the id assigned on insert.
 */
package com.miviza.whitelabels.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class Hotel(
        val address: String?,
        val app_id: Int?,
        val booking_url: String?,
        val check_in: String?,
        val check_out: String?,
        val city: String?,
        val country_id: Int?,
        val created: String?,
        val deleted: Boolean?,
        val email: String?,
        val hotel_code: String?,
        @PrimaryKey(autoGenerate = true) val id: Int?,
        val is_rxt: Boolean?,
        val is_searchable: Boolean?,
        val late_check_out: String?,
        val lock_vendor_id: Int?,
        val lock_vendor_model_id: Int?,
        val logo_url: String?,
        val manager: String?,
        val manager_email: String?,
        val manager_phone: String?,
        val manager_title: String?,
        val messenger_id: Int?,
        val modified: String?,
        val name: String?,
        val nearby_cities: String?,
        val phone: String?,
        val pms_type_id: Int?,
        val review_url: String?,
        val sms_phone: String?,
        val state: String?,
        val status: Int?,
        val timezone: String?,
        val wifi: String?
) {
        /**
         * Declared outside the constructor, so the data class's equals, hashCode, copy and
         * toString ignore it. Two hotels that differ only here compare equal, and copy resets it
         * to null.
         */
        @JvmField var is_active: Boolean? = null
}
