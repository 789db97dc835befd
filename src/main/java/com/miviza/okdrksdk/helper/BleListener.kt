package com.miviza.okdrksdk.helper

import android.bluetooth.le.ScanResult
import com.miviza.okmobilekeysdk.blessed.BluetoothPeripheral

/**
 * What the DRK BleHandler reports: scanned devices, the lock's nonce, open/close feedback and
 * battery.
 */
interface BleListener {

    fun onDeviceList(scanresult: ScanResult, peripheral: BluetoothPeripheral)

    fun onEcuDeviceList(scanresult: ScanResult, peripheral: BluetoothPeripheral)

    fun onNonce()

    fun onFeedback(type: String, status: Boolean)

    fun onBatteryUpdate(battery: String, isOpen: String)

    fun onScanStopped()

    fun onRetryCall(status: Int)
}
