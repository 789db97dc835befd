/*
 * An elevator's title and modules; the list or entries may be null.
 */
package com.miviza.okmobilekeysdk.data.model.fetchKey

data class Elevator(
    val title: String?,
    val elevator_modules: List<ElevatorModule?>?
)
