/*
 * Room access for hotels: saving replaces a row that shares the primary key, and reading returns
 * one row whose is_active is 1.
 */
package com.miviza.whitelabels.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.miviza.whitelabels.entities.Hotel

@Dao
interface HotelDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun saveHotel(hotel: Hotel)

    @Query("SELECT * FROM hotel where is_active = 1 limit 1")
    fun getHotel(): Hotel
}
