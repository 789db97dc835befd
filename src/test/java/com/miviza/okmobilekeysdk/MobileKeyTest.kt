/*
 * Drives OpenKeyManager as the key screen does, against KeyServer, Stays and OK modules placed
 * through Locks, and records each OpenKeyCallBack call as a string in events. signIn resets stays,
 * modules in range and battery levels, then signs Ann in with a new SDK token. It waits for her
 * session and for initialization before each test runs. Tests fetch keys or scan for a room name,
 * wait for the matching event, then check a module's opened count or the battery level the key
 * server received.
 */
package com.miviza.okmobilekeysdk

import android.os.Looper
import com.miviza.sdk.OpenKeyManager
import com.miviza.sdk.api.response.session.SessionResponse
import com.miviza.sdk.enums.EnvironmentType
import com.miviza.sdk.interfaces.OpenKeyCallBack
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.KeyServer
import standin.Locks
import standin.OkModule
import standin.StandInServer
import standin.Stays
import java.time.Duration
import java.util.concurrent.TimeUnit

/** The key screen's calls (OpenKeyManager) through OKMobileKeyManager and BleHandler to the stand-in key server and OK modules. */
@RunWith(RobolectricTestRunner::class)
class MobileKeyTest {

    private val events = ArrayList<String>()
    private val sdk = OpenKeyManager.getInstance()
    private lateinit var room: Stays.Room

    private val callBack = object : OpenKeyCallBack {
        override fun initializationSuccess() { events.add("initialized") }
        override fun initializationFailure(errorDescription: String?) { events.add("initializationFailure $errorDescription") }
        // Records the room title, so Ann's session shows as "session 204".
        override fun sessionResponse(sessionResponse: SessionResponse?) { events.add("session ${sessionResponse?.data?.hotelRoom?.title}") }
        override fun sessionFailure(errorDescription: String?, errorCode: String?) { events.add("sessionFailure $errorCode") }
        override fun getOKCandOkModuleMobileKeysResponse(mobileKeys: ArrayList<String>?, isSuccess: Boolean?) { events.add("keys $mobileKeys") }
        override fun fetchDrkSubModules(subModules: ArrayList<String>?) {}
        override fun isKeyAvailable(haveKey: Boolean, description: String?) { events.add("key available $haveKey") }
        // The door tests wait for "stopScan true open door success" or "stopScan false open door
        // failure" from this callback.
        override fun stopScan(isLockOpened: Boolean, description: String?) { events.add("stopScan $isLockOpened $description") }
    }

    /** Ann's stay (room 204 of hotel 59) with an SDK token, signed in and set up as the key screen does it. */
    @Before
    fun signIn() {
        StandInServer.start()
        Stays.reset()
        Locks.inRange.clear()
        KeyServer.batteryLevels.clear()
        val stay = Stays.activeBooking(Stays.guestByPhone("+14155550101")!!)!!
        room = stay.room
        // Registers a random token for Ann's stay, so authenticate finds the stay by that token.
        val token = java.util.UUID.randomUUID().toString().also { Stays.sdkTokens[it] = stay }
        sdk.init(RuntimeEnvironment.getApplication(), "test-app")
        // authenticate must finish with a session before initialize is called, so each step is
        // awaited in turn.
        sdk.authenticate(token, callBack, EnvironmentType.DEV)
        waitFor("session 204")
        sdk.initialize(callBack)
        waitFor("initialized")
    }

    private fun waitFor(event: String) {
        val end = System.nanoTime() + TimeUnit.SECONDS.toNanos(15)
        while (event !in events) {
            check(System.nanoTime() < end) { "no \"$event\" in $events" }
            // Runs main-thread work in 100 ms steps and sleeps 10 ms for the network threads,
            // failing after 15 s with the events seen so far.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(10)
        }
    }

    @Test
    fun keysFetchedForAGuestTokenListItsRooms() {
        sdk.getKey(callBack)
        waitFor("key available true")

        // The key list holds Ann's room and its shared entrance and elevator, in that order.
        assertEquals("keys [204, Entrance, Elevator]", events.first { it.startsWith("keys") })
    }

    @Test
    fun theDoorOpensWithTheKeyIssuedForTheModulesNonce() {
        val door = Locks.placeOkModule(room.door)
        // The shared door is placed as well, so the scan for "204" must pick Ann's own door among
        // two modules.
        Locks.placeOkModule(room.sharedDoors[0])

        sdk.startScanning(callBack, "204")
        waitFor("stopScan true open door success")

        assertEquals(1, door.opened)
    }

    @Test
    fun theDoorOpensWhenTheModuleSendsInPackets() {
        // The module sends its replies in 20-byte pieces, which the SDK has to join before
        // checking them.
        val door = Locks.placeOkModule(room.door).apply { packetSize = 20 }

        sdk.startScanning(callBack, "204")
        waitFor("stopScan true open door success")

        assertEquals(1, door.opened)
    }

    @Test
    fun theDoorStaysShutForAnotherKey() {
        val door = Locks.placeOkModule(room.door)
        // With its key secret replaced, the module refuses the issued key and stopScan reports
        // failure.
        door.keySecret = ByteArray(32)

        sdk.startScanning(callBack, "204")
        waitFor("stopScan false open door failure")

        assertEquals(0, door.opened)
    }

    @Test
    fun theElevatorKeyIsWrittenOnConnect() {
        val elevator = Locks.placeOkModule(room.elevator[0])

        // The elevator is found by its name, and the key is written once the connection is made.
        sdk.startScanning(callBack, "Elevator")
        waitFor("stopScan true open door success")

        assertEquals(1, elevator.opened)
    }

    @Test
    fun theModulesBatteryLevelIsReported() {
        Locks.placeOkModule(room.door).battery = 29

        sdk.startScanning(callBack, "204")
        waitFor("stopScan true open door success")
        // The battery report reaches KeyServer after the door opens, so it is polled for up to 5
        // s.
        val end = System.nanoTime() + TimeUnit.SECONDS.toNanos(5)
        while (KeyServer.batteryLevels[room.door.id] == null && System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(10)
        }

        // The module's 29 arrives at the key server as 2.9.
        assertEquals(2.9, KeyServer.batteryLevels[room.door.id]!!, 0.001)
    }
}
