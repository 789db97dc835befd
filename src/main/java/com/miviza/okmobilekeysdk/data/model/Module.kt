package com.miviza.okmobilekeysdk.data.model

import android.bluetooth.le.ScanResult
import com.miviza.okmobilekeysdk.blessed.BluetoothPeripheral

/**
 * A module seen in a scan: its scan result, signal strength (absolute rssi) and peripheral.
 */
class Module(
    val scanResult: ScanResult?,
    var rssi: Int,
    payload: String,
    val peripheral: BluetoothPeripheral?
)
