/*
 * Stores hotel rooms as hotel_room rows, with columns named after the snake_case properties.
 */
package com.miviza.whitelabels.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A null id on insert lets Room generate the key.
 */
@Entity(tableName = "hotel_room")
data class HotelRoom(
    @PrimaryKey(autoGenerate = true) val id:Int?,
    val battery_level:Int?,
    val created:String?,
    val deleted:Boolean?,
    val entrava:String?,
    val guests_limit:Int?,
    val hotel_id:Int?,
    val is_suite:Boolean?,
    val modified:String?,
    val pms_title:String?,
    val title:String?
)
