// Stand-in for a DRK lock: sends a nonce when notifications are turned on, takes a CRC32-framed
// payload that starts with that nonce (signed r||s for the lock's key when it has one), then reports
// opened and, on closing again, closed with its battery.
package standin

import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.security.PublicKey
import java.security.SecureRandom
import java.security.Signature
import java.util.UUID
import java.util.zip.CRC32

class DrkLock(override val name: String, override val address: String, private val publicKey: PublicKey?) : Locks.GattDevice {
    override var rssi = -55
    override val services = mapOf(SERVICE to listOf(WRITE, NOTIFY))

    /** Battery as the lock reports it (two bytes, millivolts). */
    var batteryMillivolts = 3000
    /** How many times a payload opened the lock. */
    var opened = 0
        private set

    private var nonce: ByteArray? = null
    private val frames = ByteArrayOutputStream()

    override fun onConnected(link: Locks.GattLink) {
        nonce = null
        frames.reset()
    }

    override fun onNotifyChanged(link: Locks.GattLink, characteristic: UUID, enabled: Boolean) {
        if (characteristic != NOTIFY || !enabled) return
        val fresh = ByteArray(16).also { SecureRandom().nextBytes(it) }
        nonce = fresh
        link.notify(NOTIFY, fresh)
    }

    /** Frames: 0300 payload crc (whole), or 0000 first part then 0201 rest crc. */
    override fun onWrite(link: Locks.GattLink, characteristic: UUID, value: ByteArray) {
        if (characteristic != WRITE || value.size < 2) return
        val head = (value[0].toInt() and 0xff shl 8) or (value[1].toInt() and 0xff)
        when (head) {
            0x0000 -> { frames.reset(); frames.write(value, 2, value.size - 2); return }
            0x0201 -> frames.write(value, 2, value.size - 2)
            0x0300 -> { frames.reset(); frames.write(value, 2, value.size - 2) }
            else -> return
        }
        val framed = frames.toByteArray()
        frames.reset()
        if (accepts(framed)) {
            opened++
            link.notify(NOTIFY, byteArrayOf(0x03, 0x00, 0x11, 0x80.toByte()))
            link.notify(NOTIFY, byteArrayOf(0x03, 0x00, 0x11, 0x00, (batteryMillivolts shr 8).toByte(), batteryMillivolts.toByte()))
        } else {
            link.notify(NOTIFY, byteArrayOf(0x03, 0x00, 0x11, 0x01))
        }
        nonce = null
    }

    /** The CRC32 (little-endian) must match, the payload must start with the nonce and carry a good signature. */
    private fun accepts(framed: ByteArray): Boolean {
        val current = nonce ?: return false
        if (framed.size < 4) return false
        val payload = framed.copyOfRange(0, framed.size - 4)
        val crc = ByteBuffer.wrap(framed, framed.size - 4, 4).order(ByteOrder.LITTLE_ENDIAN).int.toLong() and 0xffffffffL
        if (CRC32().apply { update(payload) }.value != crc) return false
        if (payload.size < current.size || !payload.copyOfRange(0, current.size).contentEquals(current)) return false
        if (publicKey == null) return true
        if (payload.size < current.size + 64) return false
        val signed = payload.copyOfRange(0, payload.size - 64)
        return runCatching {
            Signature.getInstance("SHA256withECDSAinP1363Format").run {
                initVerify(publicKey)
                update(signed)
                verify(payload.copyOfRange(payload.size - 64, payload.size))
            }
        }.getOrDefault(false)
    }

    companion object {
        val SERVICE: UUID = UUID.fromString("eee20001-5242-4c88-9e57-86b154322679")
        val WRITE: UUID = UUID.fromString("eee20002-5242-4c88-9e57-86b154322679")
        val NOTIFY: UUID = UUID.fromString("eee20003-5242-4c88-9e57-86b154322679")
    }
}
