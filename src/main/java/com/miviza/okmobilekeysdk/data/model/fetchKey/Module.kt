/*
 * Immutable record pairing an integer id and property id with a MAC string and room label.
 */
package com.miviza.okmobilekeysdk.data.model.fetchKey

data class Module(
    val id: Int,
    val mac: String,
    val property_id: Int,
    val room: String
)
