/*
 * Stores and reads the lock vendor through Room; REPLACE overwrites a row with a matching primary
 * key instead of failing on the conflict.
 */
package com.miviza.whitelabels.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.miviza.whitelabels.entities.LockVendor

@Dao
interface LockVendorDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun saveLockVendor(lockVendor: LockVendor)

    @Query("SELECT * FROM lock_vendor limit 1")
    fun getLockVendor(): LockVendor
}
