package com.miviza.whitelabels.entities

/**
 * All fields are nullable; created, modified and last_action remain unparsed strings.
 */
data class Guest(
    val created: String?,
    val deleted: Boolean?,
    val email: String?,
    val first_name: String?,
    val id: Int?,
    val last_action: String?,
    val last_name: String?,
    val modified: String?,
    val phone: String?
)
