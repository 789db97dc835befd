// Stand-in for an OK module (the Bluetooth door or elevator module the key server lists): it
// advertises its name, sends a signed nonce, lets the door open only for the key the key server
// issues for that nonce (an elevator: for the guest's offline elevator key) and reports its battery.
package standin

import java.security.SecureRandom
import java.util.UUID
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

class OkModule(val module: Stays.Module) : Locks.GattDevice {
    /** Hotel of the elevator this module belongs to, or null for a door. */
    private val elevatorHotel = Stays.rooms.values.firstOrNull { room -> room.elevator.any { it.id == module.id } }?.hotelId
    private val secret = KeyServer.secret(module.id)
    private var nonce: String? = null

    override val name = KeyServer.advertisedName(module)
    override val address = module.mac
    override var rssi = -60
    override val services = mapOf(SERVICE to listOf(WRITE, NOTIFY), BATTERY_SERVICE to listOf(BATTERY_LEVEL))

    /** Battery level as the module reports it, in tenths of a volt. */
    var battery = 36
    /** The secret door keys are checked with: the key server's, unless the module was re-keyed since. */
    var keySecret = secret
    /** Bytes per notification (the link's MTU less 3); a longer message comes in several. */
    var packetSize = Int.MAX_VALUE
    /** How many times a key released the lock. */
    var opened = 0
        private set

    override fun onConnected(link: Locks.GattLink) {
        nonce = null
    }

    override fun onNotifyChanged(link: Locks.GattLink, characteristic: UUID, enabled: Boolean) {
        if (!enabled) return
        if (characteristic == NOTIFY && elevatorHotel == null) {
            val fresh = ByteArray(16).also { SecureRandom().nextBytes(it) }.joinToString("") { "%02x".format(it) }
            nonce = fresh
            send(link, fresh)
        }
        if (characteristic == BATTERY_LEVEL) link.notify(BATTERY_LEVEL, byteArrayOf(battery.toByte()))
    }

    /** A door key is good for the nonce just sent, once; an elevator key names a room and is signed. */
    override fun onWrite(link: Locks.GattLink, characteristic: UUID, value: ByteArray) {
        if (characteristic != WRITE) return
        val key = String(value)
        val granted = if (elevatorHotel != null) {
            val room = key.substringBeforeLast(':')
            key == elevatorKey(KeyServer.elevatorSecret(elevatorHotel), room)
        } else {
            nonce?.let { key == doorKey(keySecret, it) } == true
        }
        nonce = null
        if (granted) opened++
        send(link, "key:" + (if (granted) "0x01" else "0x00") + "0000" + (if (granted) "open" else "deny"))
    }

    /** A message is its text, its 128-character signature, then CR LF. */
    private fun send(link: Locks.GattLink, text: String) {
        (text + signature(secret, text) + "\r\n").toByteArray().asList().chunked(packetSize).forEach { link.notify(NOTIFY, it.toByteArray()) }
    }

    companion object {
        val SERVICE: UUID = UUID.fromString("6E400001-B5A3-F393-E0A9-E50E24DCCA9E")
        val WRITE: UUID = UUID.fromString("6E400002-B5A3-F393-E0A9-E50E24DCCA9E")
        val NOTIFY: UUID = UUID.fromString("6E400003-B5A3-F393-E0A9-E50E24DCCA9E")
        val BATTERY_SERVICE: UUID = UUID.fromString("0000180f-0000-1000-8000-00805f9b34fb")
        val BATTERY_LEVEL: UUID = UUID.fromString("00002a19-0000-1000-8000-00805f9b34fb")

        fun signature(secret: ByteArray, text: String) = hmac("HmacSHA512", secret, text)

        fun doorKey(secret: ByteArray, nonce: String) = hmac("HmacSHA256", secret, "open:$nonce")

        fun elevatorKey(secret: ByteArray, room: String) = room + ":" + hmac("HmacSHA256", secret, "elevator:$room")

        private fun hmac(algorithm: String, secret: ByteArray, text: String): String =
            Mac.getInstance(algorithm).apply { init(SecretKeySpec(secret, algorithm)) }
                .doFinal(text.toByteArray()).joinToString("") { "%02x".format(it) }
    }
}
