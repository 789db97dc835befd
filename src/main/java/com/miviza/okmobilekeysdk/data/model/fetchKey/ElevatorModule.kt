/*
 * One elevator module by id and mac; either may be null.
 */
package com.miviza.okmobilekeysdk.data.model.fetchKey

data class ElevatorModule(
    val id: Int?,
    val mac: String?
)
