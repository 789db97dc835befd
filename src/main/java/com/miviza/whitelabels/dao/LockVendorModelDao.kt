/*
 * Stores and reads the lock vendor model through Room; the read is not suspending, so it blocks
 * the thread that calls it.
 */
package com.miviza.whitelabels.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.miviza.whitelabels.entities.LockVendorModel

@Dao
interface LockVendorModelDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun saveLockVendorModel(lockVendorModel: LockVendorModel)

    /**
     * Without ORDER BY, SQLite decides which row LIMIT 1 returns when several exist.
     */
    @Query("SELECT * FROM lock_vendor_model limit 1")
    fun getLockVendorModel(): LockVendorModel
}
