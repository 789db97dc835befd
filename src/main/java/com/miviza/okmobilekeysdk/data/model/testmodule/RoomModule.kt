/*
 * Mutable pair of nullable MAC and room strings, both reassignable after construction.
 */
package com.miviza.okmobilekeysdk.data.model.testmodule

data class RoomModule (

    var mac: String?,
    var room: String?
)
