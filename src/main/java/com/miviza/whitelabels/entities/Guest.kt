/*
 * Defines a Room table in which each Guest, with all fields nullable, is stored as one row.
 */
package com.miviza.whitelabels.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class Guest(
    val created: String?,
    val deleted: Boolean?,
    val email: String?,
    val first_name: String?,
    @PrimaryKey(autoGenerate = true) val id: Int?,
    val last_action: String?,
    val last_name: String?,
    val modified: String?,
    val phone: String?
)
