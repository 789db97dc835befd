/*
 * Room access for the session table: saving replaces a row with the same primary key, and reading
 * returns one row.
 */
package com.miviza.whitelabels.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.miviza.whitelabels.entities.Session

@Dao
interface SessionDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun saveSession(session: Session)

    @Query("SELECT * FROM session limit 1")
    fun getSession(): Session
}
