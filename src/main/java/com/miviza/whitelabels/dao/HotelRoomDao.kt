/*
 * Room access for hotel_room: saving replaces a row with the same primary key, and reading takes
 * one row with no ordering to pick which.
 */
package com.miviza.whitelabels.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.miviza.whitelabels.entities.HotelRoom

@Dao
interface HotelRoomDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun saveHotelRoom(hotelRoom: HotelRoom)

    @Query("SELECT * FROM hotel_room limit 1")
    fun getHotelRoom(): HotelRoom
}
