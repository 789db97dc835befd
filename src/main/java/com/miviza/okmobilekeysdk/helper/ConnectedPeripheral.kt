package com.miviza.okmobilekeysdk.helper

import com.miviza.okmobilekeysdk.blessed.BluetoothPeripheral

/**
 * The peripheral a BleHandler is connected to, with the nonce (and its signature) the lock sent on
 * this connection.
 */
class ConnectedPeripheral(val peripheral: BluetoothPeripheral) {
    var nonce: String? = null
    var signature: String? = null
}
