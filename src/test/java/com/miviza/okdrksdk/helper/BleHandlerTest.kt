/*
 * Runs the BleHandler singleton from BleHandler.getInstance against DRK locks placed through
 * Locks, and records the handler's BleListener calls as strings in events. found keeps the
 * peripheral the last scan listed, and later tests connect to it. Each test scans by lock name,
 * connects where needed, and waits in waitFor. waitFor moves the main looper on in 100 ms steps
 * for up to 10 s and reports the events seen so far on timeout.
 */
package com.miviza.okdrksdk.helper

import android.bluetooth.BluetoothProfile
import android.bluetooth.le.ScanResult
import android.os.Looper
import com.miviza.okmobilekeysdk.blessed.BluetoothPeripheral
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.Locks
import standin.StandInServer
import java.math.BigInteger
import java.security.KeyPairGenerator
import java.security.Signature
import java.time.Duration
import java.util.concurrent.TimeUnit

/** The DRK BleHandler against a stand-in DRK lock that takes only payloads signed for it. */
@RunWith(RobolectricTestRunner::class)
class BleHandlerTest {

    private val events = ArrayList<String>()
    private var found: BluetoothPeripheral? = null

    private val listener = object : BleListener {
        // The listed peripheral is kept for connectDevices instead of being added to events.
        override fun onDeviceList(scanresult: ScanResult, peripheral: BluetoothPeripheral) { found = peripheral }
        override fun onEcuDeviceList(scanresult: ScanResult, peripheral: BluetoothPeripheral) {}
        override fun onNonce() { events.add("nonce") }
        override fun onFeedback(type: String, status: Boolean) { events.add("$type $status") }
        override fun onBatteryUpdate(battery: String, isOpen: String) { events.add("battery $battery $isOpen") }
        override fun onScanStopped() { events.add("scan stopped") }
        override fun onRetryCall(status: Int) {}
    }

    private fun waitFor(condition: () -> Boolean) {
        val end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10)
        while (!condition()) {
            // Checked before each step, so a failed wait lists what the handler did report.
            check(System.nanoTime() < end) { "timed out: $events" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
    }

    /**
     * The signature goes to the lock as r then s, 32 bytes each. The one used here has an r below
     * 2^252, so its hex form needs a leading zero to fill its half (about one signature in 16).
     */
    @Test
    fun opensALockWithASignedPayloadAndReportsItsBattery() {
        StandInServer.start()
        val keys = KeyPairGenerator.getInstance("EC").apply { initialize(256) }.generateKeyPair()
        val lock = Locks.placeDrkLock("DRK-0204", "C0:4B:3B:00:D2:04", keys.public)
        lock.batteryMillivolts = 3012
        val handler = BleHandler.getInstance(RuntimeEnvironment.getApplication(), listener)

        handler.scan("DRK-0204")
        waitFor { "scan stopped" in events }
        handler.connectDevices(found!!, -55, "DRK-0204")
        waitFor { "nonce" in events }
        // The payload is hex text: the lock's nonce with "01" after it.
        val payload = handler.connectedPeripheral.nonce + "01"
        // Turns each two hex digits into one byte, so "a1ff" gives 0xA1, 0xFF.
        val bytes = payload.chunked(2).map { it.toInt(16).toByte() }.toByteArray()
        val signature = generateSequence {
            Signature.getInstance("SHA256withECDSA").run { initSign(keys.private); update(bytes); sign() }
        }.first { BigInteger(1, it.copyOfRange(4, 4 + it[3])).bitLength() <= 252 }
        handler.sendPayload(payload, signature)
        waitFor { "closed true" in events }

        // The events before "nonce" come from scanning and are dropped; 3012 mV is reported as
        // "0bc4", which is 0x0BC4, with the open flag true.
        assertEquals(listOf("nonce", "opened true", "battery 0bc4 true", "closed true"), events.drop(events.indexOf("nonce")))
        assertEquals(1, lock.opened)
    }

    /** Places a DRK lock that takes any payload; the handler reports to this test's listener. */
    private fun handlerFinding(name: String): BleHandler {
        // The address comes from the last four characters of the name: "DRK-0301" gives
        // C0:4B:3B:00:03:01.
        Locks.placeDrkLock(name, "C0:4B:3B:00:" + name.takeLast(4).chunked(2).joinToString(":"), null)
        return BleHandler.getInstance(RuntimeEnvironment.getApplication(), listener)
    }

    /** The first listener is a screen's that was closed since. */
    @Test
    fun aNewListenerGetsTheScan() {
        // That listener belongs to a throwaway instance, so found here is set only if the second
        // getInstance call switches the handler to this test's listener.
        BleHandler.getInstance(RuntimeEnvironment.getApplication(), BleHandlerTest().listener)
        handlerFinding("DRK-0301").scan("DRK-0301")
        waitFor { found != null }
    }

    @Test
    fun aPlainScanAfterAConnectingScanThatFoundNothingListsTheLock() {
        val handler = handlerFinding("DRK-0302")
        // No lock named DRK-0999 is placed, so this scan stops having found nothing.
        handler.scanWithConnect(arrayListOf("DRK-0999"))
        waitFor { "scan stopped" in events }
        handler.scan("DRK-0302")
        waitFor { found != null }
    }

    @Test
    fun resetAndDisconnectDropsTheLink() {
        val handler = handlerFinding("DRK-0303")
        handler.scan("DRK-0303")
        waitFor { "scan stopped" in events }
        handler.connectDevices(found!!, -55, "DRK-0303")
        waitFor { "nonce" in events }
        handler.resetAndDisconnect()
        // Runs the posted disconnect work before the peripheral's state is read.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(BluetoothProfile.STATE_DISCONNECTED, found!!.state)
    }
}
