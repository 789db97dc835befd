package com.miviza.okmobilekeysdk.callbackmodule

/**
 * Results of OKMobileKeyManager: init, the fetched rooms, the scan and the door.
 */
interface OKMobileKeyCallBack {

    fun initializationSuccess()

    fun fetchKeySuccess(rooms: ArrayList<String>?, value: Boolean)

    fun fetchKeyFailure(message: String?)

    fun scanResult(isFound: Boolean)

    fun openDoorSuccess(message: String)

    fun openDoorFailure(message: String?)
}
