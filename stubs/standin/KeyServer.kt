// Stand-in for the key server of the OK-module SDK (okmobilekeysdk data.Api.WebService): a guest's
// modules for their SDK token (from Stays), a door key for a lock's signed nonce, the offline
// elevator key, and the battery levels the app reports. Module secrets are made here and shared
// with the OK module stand-ins.
package standin

import com.google.gson.Gson
import com.miviza.okmobilekeysdk.data.model.fetchKey.AdditionalModule
import com.miviza.okmobilekeysdk.data.model.fetchKey.Data
import com.miviza.okmobilekeysdk.data.model.fetchKey.Elevator
import com.miviza.okmobilekeysdk.data.model.fetchKey.ElevatorModule
import com.miviza.okmobilekeysdk.data.model.fetchKey.FetchKeyResponse
import com.miviza.okmobilekeysdk.data.model.fetchKey.Module
import com.miviza.okmobilekeysdk.data.model.testmodule.TestModuleRequest
import com.miviza.v2programmer.model.battery.BatteryRequest
import com.miviza.v2programmer.model.login.testmodule.TestModuleResponse
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import java.security.SecureRandom
import java.util.concurrent.ConcurrentHashMap
import com.miviza.okmobilekeysdk.data.model.testmodule.Data as KeyData

object KeyServer : StandInService {
    private const val PREFIX = "/api/sdk/guest/v2/"
    private const val ELEVATOR = "Elevator"
    private val gson = Gson()
    private val secrets = ConcurrentHashMap<Int, ByteArray>()
    private val elevatorSecrets = ConcurrentHashMap<Int, ByteArray>()

    /** Battery level last reported for each module id. */
    val batteryLevels = ConcurrentHashMap<Int, Double>()

    /** The key a module shares with this server. */
    fun secret(moduleId: Int): ByteArray = secrets.getOrPut(moduleId) { ByteArray(32).also { SecureRandom().nextBytes(it) } }

    /** The key a hotel's elevator modules share with this server. */
    fun elevatorSecret(hotelId: Int): ByteArray = elevatorSecrets.getOrPut(hotelId) { ByteArray(32).also { SecureRandom().nextBytes(it) } }

    /** A module is listed (as its mac) under the name it advertises: OK: and its Bluetooth address. */
    fun advertisedName(module: Stays.Module) = "OK:" + module.mac

    override fun handle(request: RecordedRequest, path: String): MockResponse? {
        if (!path.startsWith(PREFIX)) return null
        val route = request.method + " " + path.removePrefix(PREFIX).substringBefore('?')
        val booking = Stays.booking(request.getHeader("Authorization"))
        if (route !in ROUTES) return null
        booking ?: return error(401, "Unauthorized")
        val room = booking.room
        return when (route) {
            "GET keys" -> {
                // Handed over: the guest backend reports this stay's key as issued from now on.
                booking.mobileKeyStatusId = 3
                ok(FetchKeyResponse(Data(
                    Module(room.door.id, advertisedName(room.door), room.hotelId, room.title),
                    room.sharedDoors.mapIndexed { i, door -> AdditionalModule(door.id, advertisedName(door), sharedDoorTitle(i)) },
                    room.elevator.takeIf { it.isNotEmpty() }?.let { modules ->
                        Elevator(ELEVATOR, modules.map { ElevatorModule(it.id, advertisedName(it)) })
                    }
                )))
            }
            "POST keys/door" -> {
                val body = gson.fromJson(request.body.readUtf8(), TestModuleRequest::class.java)
                val lock = (listOf(room.door) + room.sharedDoors).firstOrNull { it.id == body?.lockId }
                    ?: return error(403, "This key does not open that lock")
                val nonce = body.nonce ?: return error(422, "Nonce missing")
                if (body.signature != OkModule.signature(secret(lock.id), nonce)) return error(422, "Nonce not signed by the lock")
                ok(TestModuleResponse(KeyData(OkModule.doorKey(secret(lock.id), nonce)), true))
            }
            "GET keys/elevator" -> {
                if (room.elevator.isEmpty()) return error(404, "No elevator for this room")
                ok(TestModuleResponse(KeyData(OkModule.elevatorKey(elevatorSecret(room.hotelId), room.title)), true))
            }
            "POST modules/battery" -> {
                val body = gson.fromJson(request.body.readUtf8(), BatteryRequest::class.java)
                val lockId = body?.lockId
                val level = body?.level
                val known = (listOf(room.door) + room.sharedDoors + room.elevator).any { it.id == lockId }
                if (lockId == null || level == null || !known) return error(404, "Unknown module")
                batteryLevels[lockId] = level
                StandInServer.json(200, "{\"success\":true}")
            }
            else -> null
        }
    }

    private val ROUTES = setOf("GET keys", "POST keys/door", "GET keys/elevator", "POST modules/battery")

    private fun sharedDoorTitle(index: Int) = if (index == 0) "Entrance" else "Entrance ${index + 1}"

    private fun ok(body: Any) = StandInServer.json(200, gson.toJson(body))

    private fun error(code: Int, message: String) =
        StandInServer.json(code, gson.toJson(mapOf("success" to false, "message" to message)))
}
