// Stand-in for the locks in Bluetooth range of the phone (OK modules and DRK locks): tests and the
// start place them here, and the BLE library stand-in scans and connects to what is placed.
package standin

import android.bluetooth.BluetoothDevice
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

object Locks {
    /** A device seen from its own side: what it advertises, its GATT table and how it answers. */
    interface GattDevice {
        val name: String
        val address: String
        val rssi: Int
        /** Each service with its characteristics. */
        val services: Map<UUID, List<UUID>>
        fun onConnected(link: GattLink) {}
        fun onNotifyChanged(link: GattLink, characteristic: UUID, enabled: Boolean) {}
        fun onWrite(link: GattLink, characteristic: UUID, value: ByteArray) {}
        fun onDisconnected(link: GattLink) {}
    }

    /** The device's end of a connection. */
    interface GattLink {
        fun notify(characteristic: UUID, value: ByteArray)
        fun disconnect(status: Int)
    }

    val inRange = CopyOnWriteArrayList<GattDevice>()

    /** Places the OK module of a module the key server lists (door, shared door or elevator). */
    fun placeOkModule(module: Stays.Module): OkModule = OkModule(module).also { inRange.add(it) }

    /** Places a DRK lock advertising [name]; with a [publicKey] it takes only payloads signed for it. */
    fun placeDrkLock(name: String, address: String, publicKey: java.security.PublicKey?): DrkLock =
        DrkLock(name, address, publicKey).also { inRange.add(it) }

    /** Places the OK modules of every room's doors and elevator, once each. */
    fun placeAllOkModules() {
        Stays.rooms.values.flatMap { listOf(it.door) + it.sharedDoors + it.elevator }
            .distinctBy { it.id }
            .filter { module -> inRange.none { it is OkModule && it.module.id == module.id } }
            .forEach { placeOkModule(it) }
    }

    /**
     * Gives the phone-side device the advertised name. Under Robolectric (which hosts the app here)
     * a device's name lives in its shadow.
     */
    fun advertise(device: BluetoothDevice, name: String) {
        val shadow = Class.forName("org.robolectric.shadow.api.Shadow").getMethod("extract", Any::class.java).invoke(null, device)
        shadow.javaClass.getMethod("setName", String::class.java).invoke(shadow, name)
    }
}
