// Stand-in for the BLE library's peripheral (the library is not served by any registry): a GATT
// connection to one stand-in device (standin.Locks.GattDevice).
package com.miviza.okmobilekeysdk.blessed

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothProfile
import android.os.Handler
import standin.Locks
import java.util.UUID

class BluetoothPeripheral internal constructor(
    private val device: Locks.GattDevice,
    private val centralCallback: BluetoothCentralCallback,
    private val handler: Handler
) : Locks.GattLink {
    private var callback: BluetoothPeripheralCallback? = null
    private val notifying = HashSet<UUID>()
    private val services = device.services.map { (service, characteristics) ->
        BluetoothGattService(service, BluetoothGattService.SERVICE_TYPE_PRIMARY).apply {
            // Characteristics get properties and permissions of 0 in this stub, so getProperties()
            // shows no notify or write flag, unlike those found by the library's service
            // discovery, which carry the device's own flags.
            for (uuid in characteristics) addCharacteristic(BluetoothGattCharacteristic(uuid, 0, 0))
        }
    }

    var state = BluetoothProfile.STATE_DISCONNECTED
        private set

    val name: String get() = device.name

    fun getService(uuid: UUID): BluetoothGattService? = services.firstOrNull { it.uuid == uuid }

    fun getCharacteristic(service: UUID, characteristic: UUID): BluetoothGattCharacteristic? =
        getService(service)?.getCharacteristic(characteristic)

    fun setNotify(characteristic: BluetoothGattCharacteristic?, enable: Boolean) {
        characteristic ?: return
        handler.post {
            if (state != BluetoothProfile.STATE_CONNECTED) return@post
            if (enable) notifying.add(characteristic.uuid) else notifying.remove(characteristic.uuid)
            callback?.onNotificationStateUpdate(this, characteristic, BluetoothGatt.GATT_SUCCESS)
            device.onNotifyChanged(this, characteristic.uuid, enable)
        }
    }

    /**
     * writeType is ignored in this stub, and every write made while connected is reported as
     * GATT_SUCCESS, unlike the library, which sets the write type on the characteristic before
     * writing.
     */
    fun writeCharacteristic(characteristic: BluetoothGattCharacteristic?, value: ByteArray, writeType: Int) {
        characteristic ?: return
        val bytes = value.copyOf()
        handler.post {
            if (state != BluetoothProfile.STATE_CONNECTED) return@post
            device.onWrite(this, characteristic.uuid, bytes)
            callback?.onCharacteristicWrite(this, bytes, characteristic, BluetoothGatt.GATT_SUCCESS)
        }
    }

    internal fun connect(peripheralCallback: BluetoothPeripheralCallback) {
        if (state == BluetoothProfile.STATE_CONNECTED) return
        if (device !in Locks.inRange) {
            centralCallback.onConnectionFailed(this, GATT_ERROR)
            return
        }
        callback = peripheralCallback
        state = BluetoothProfile.STATE_CONNECTED
        device.onConnected(this)
        centralCallback.onConnectedPeripheral(this)
        handler.post { if (state == BluetoothProfile.STATE_CONNECTED) peripheralCallback.onServicesDiscovered(this) }
    }

    internal fun disconnected(status: Int) {
        if (state != BluetoothProfile.STATE_CONNECTED) return
        state = BluetoothProfile.STATE_DISCONNECTED
        notifying.clear()
        device.onDisconnected(this)
        centralCallback.onDisconnectedPeripheral(this, status)
    }

    /** The device sends a notification; it arrives only while notifications are on for it. */
    override fun notify(characteristic: UUID, value: ByteArray) {
        val bytes = value.copyOf()
        handler.post {
            if (state != BluetoothProfile.STATE_CONNECTED || characteristic !in notifying) return@post
            val gattCharacteristic = services.firstNotNullOfOrNull { it.getCharacteristic(characteristic) } ?: return@post
            callback?.onCharacteristicUpdate(this, bytes, gattCharacteristic, BluetoothGatt.GATT_SUCCESS)
        }
    }

    /** The device ends the connection. */
    override fun disconnect(status: Int) {
        handler.post { disconnected(status) }
    }

    override fun toString() = "BluetoothPeripheral(${device.name}, ${device.address})"

    private companion object {
        const val GATT_ERROR = 133
    }
}
