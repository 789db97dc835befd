/*
 * One additional module: id, mac and room, each possibly null.
 */
package com.miviza.okmobilekeysdk.data.model.fetchKey

data class AdditionalModule(
    val id: Int?,
    val mac: String?,
    val room: String?
)
