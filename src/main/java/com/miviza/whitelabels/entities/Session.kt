/*
 * Declares a Room entity whose every column, including the key, is nullable, so any field may be
 * absent.
 */
package com.miviza.whitelabels.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * With autoGenerate, inserting a row with a null id makes Room assign a new key.
 */
@Entity
data class Session(
    @PrimaryKey(autoGenerate = true) val id: Int?,
    val check_in: String?,
    val check_out: String?,
    val created: String?,
    val guest_id: Int?,
    val hotel_id: Int?,
    val hotel_room_id: Int?,
    val is_personalized: Boolean?,
    val last_door_opened: Boolean?,
    val mobile_key_status_id: Int?,
    val modified: String?,
    val parent_session_id: Int?,
    val pincode: String?
)
