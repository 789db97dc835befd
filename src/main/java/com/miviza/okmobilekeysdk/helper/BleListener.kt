/*
 * Callback contract for BLE events: scan results with their peripheral, nonce and offline-key
 * events, scan stop, feedback results and battery level.
 */
package com.miviza.okmobilekeysdk.helper

import android.bluetooth.le.ScanResult
import com.miviza.okmobilekeysdk.blessed.BluetoothPeripheral

interface BleListener {

    fun onDeviceList(
        scanresult: ScanResult,
        peripheral: BluetoothPeripheral
    )

    fun onNonce()

    fun onGetOfflineKey()

    fun onScanStopped()

    fun onFeedback(result: BluetoothResult)

    fun onBatteryUpdate(batteryLevel : Double)


}
