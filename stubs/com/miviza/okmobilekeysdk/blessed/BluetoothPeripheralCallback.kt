// Stand-in for the BLE library's peripheral callback (the library is not served by any registry).
package com.miviza.okmobilekeysdk.blessed

import android.bluetooth.BluetoothGattCharacteristic

/** What a connected BluetoothPeripheral reports; every method does nothing unless overridden. */
abstract class BluetoothPeripheralCallback {
    open fun onServicesDiscovered(peripheral: BluetoothPeripheral) {}

    open fun onNotificationStateUpdate(peripheral: BluetoothPeripheral, characteristic: BluetoothGattCharacteristic, status: Int) {}

    open fun onCharacteristicWrite(peripheral: BluetoothPeripheral, value: ByteArray, characteristic: BluetoothGattCharacteristic, status: Int) {}

    open fun onCharacteristicUpdate(peripheral: BluetoothPeripheral, value: ByteArray, characteristic: BluetoothGattCharacteristic, status: Int) {}
}
