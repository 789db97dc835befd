/*
 * Stores lock vendors as lock_vendor rows; created and modified are plain strings that need no
 * type converter.
 */
package com.miviza.whitelabels.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "lock_vendor")
data class LockVendor
(
    @PrimaryKey(autoGenerate = true) val id:Int?,
    val created:String?,
    val deleted:Boolean?,
    val modified:String?,
    val title:String?,
    val video_url:String?
)
