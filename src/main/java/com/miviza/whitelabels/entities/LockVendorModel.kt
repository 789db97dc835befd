/*
 * Stores lock models as lock_vendor_model rows; lock_vendor_id is an ordinary Int column with no
 * declared foreign key.
 */
package com.miviza.whitelabels.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "lock_vendor_model")
data class LockVendorModel ( @PrimaryKey(autoGenerate = true) val id:Int?, val created:String?, val is_rxt:Boolean?,
val key_screen_phrase:String?, val lock_vendor_id:Int?, val modified:String?, val stay_screen_phrase:String?,
val title:String?, val video_url:String?)
