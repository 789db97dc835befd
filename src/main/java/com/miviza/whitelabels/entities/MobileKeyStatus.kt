/*
 * Stores key statuses as mobile_key_status rows, where status is free String text rather than an
 * enum.
 */
package com.miviza.whitelabels.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "mobile_key_status")
data class MobileKeyStatus(@PrimaryKey(autoGenerate = true) val id:Int?,
                           val created:String?,
                           val deleted:Boolean?,
                           val modified:String?,
                           val status:String?)
