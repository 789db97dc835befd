/*
 * Pairs a lock id with its battery level; either value may be null.
 */
package com.miviza.v2programmer.model.battery

data class BatteryRequest(
    var lockId: Int?,
    var level: Double?
)
