/*
 * Stores and reads mobile key status through Room; REPLACE overwrites a row with a matching
 * primary key, and the read takes one row.
 */
package com.miviza.whitelabels.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.miviza.whitelabels.entities.MobileKeyStatus

@Dao
interface MobileKeyStatusDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun saveMobileKeyStatus(mobileKeyStatus: MobileKeyStatus)

    @Query("SELECT * FROM mobile_key_status limit 1")
    fun getMobileKeyStatus(): MobileKeyStatus
}
