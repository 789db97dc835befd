/*
 * Room access for the guest table: saving replaces any row with the same primary key, and reading
 * returns one row in no set order.
 */
package com.miviza.whitelabels.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.miviza.whitelabels.entities.Guest

@Dao
interface GuestDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun saveGuest(guest: Guest)

    @Query("SELECT * FROM guest limit 1")
    fun getGuest(): Guest
}
