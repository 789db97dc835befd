// Stand-in for the BLE library's central (the library is not served by any registry): scans and
// connects to the stand-in devices in range (standin.Locks), reporting on the given Handler.
package com.miviza.okmobilekeysdk.blessed

import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanResult
import android.content.Context
import android.os.Handler
import android.os.SystemClock
import standin.Locks

class BluetoothCentral(context: Context, private val callback: BluetoothCentralCallback, private val handler: Handler) {
    private val adapter = (context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
    private val peripherals = HashMap<Locks.GattDevice, BluetoothPeripheral>()
    private var scanning = false

    /** The library's hack to make the pairing dialog show in front; there is nothing to pair here. */
    fun startPairingPopupHack() {}

    /** Reports every device in range whose advertised name contains one of [names]. */
    fun scanForPeripheralsWithNames(names: Array<String>) {
        scanning = true
        for (device in Locks.inRange) {
            if (names.none { device.name.contains(it) }) continue
            val peripheral = peripheral(device)
            val bluetoothDevice = adapter.getRemoteDevice(device.address)
            Locks.advertise(bluetoothDevice, device.name)
            val result = ScanResult(bluetoothDevice, null, device.rssi, SystemClock.elapsedRealtimeNanos())
            handler.post { if (scanning) callback.onDiscoveredPeripheral(peripheral, result) }
        }
    }

    fun stopScan() {
        if (!scanning) return
        scanning = false
        handler.post { callback.onScannedStop() }
    }

    /** Connecting a peripheral that is already connected does nothing. */
    fun connectPeripheral(peripheral: BluetoothPeripheral, peripheralCallback: BluetoothPeripheralCallback) {
        handler.post { peripheral.connect(peripheralCallback) }
    }

    fun cancelConnection(peripheral: BluetoothPeripheral) {
        handler.post { peripheral.disconnected(0) }
    }

    private fun peripheral(device: Locks.GattDevice) =
        peripherals.getOrPut(device) { BluetoothPeripheral(device, callback, handler) }
}
