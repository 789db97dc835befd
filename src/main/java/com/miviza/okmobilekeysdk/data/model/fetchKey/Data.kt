package com.miviza.okmobilekeysdk.data.model.fetchKey

/**
 * The guest's modules: the room's own, the additional ones and the elevator's.
 */
data class Data(
    val module: Module?,
    val additional_modules: List<AdditionalModule>?,
    val elevator: Elevator?
)
