/*
 * Mutable record of MAC, payload, weight and room; id accepts any type, room_type_id defaults to
 * 0.
 */
package com.miviza.okmobilekeysdk.data.model.testmodule

data class MacModule (

    var id: Any?,
    var mac: String?,
    var payload: String?,
    var weight: Double?,
    var room: String?,
    var room_type_id: Int? = 0
)
