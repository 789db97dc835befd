// Stand-in for the BLE library's central callback (the library is not served by any registry).
package com.miviza.okmobilekeysdk.blessed

import android.bluetooth.le.ScanResult

/** What a BluetoothCentral reports; every method does nothing unless overridden. */
abstract class BluetoothCentralCallback {
    open fun onConnectedPeripheral(peripheral: BluetoothPeripheral) {}

    open fun onConnectionFailed(peripheral: BluetoothPeripheral, status: Int) {}

    open fun onDisconnectedPeripheral(peripheral: BluetoothPeripheral, status: Int) {}

    open fun onDiscoveredPeripheral(peripheral: BluetoothPeripheral, scanResult: ScanResult) {}

    /** Called once a running scan has been stopped. */
    open fun onScannedStop() {}
}
