// Stand-in for the Synergy work-request integration: which hotels use Synergy (and under which synergy id),
// each one's active task codes, equipment and locations (the hotel's rooms in Stays), and the work requests
// guests create, listed by session. Everything in memory.
package standin

import com.google.gson.Gson
import com.google.gson.JsonObject
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object Synergy : StandInService {
    /** A hotel's Synergy set-up: its synergy id, task codes (code → description) and equipment (serial → description). */
    class Site(val hotelId: Int, val synergyId: String, val taskCodes: Map<String, String>, val equipments: Map<String, String>)

    val sites = LinkedHashMap<String, Site>()
    /** Created work requests, as the JSON the server answers with. */
    val workRequests = ArrayList<Map<String, Any?>>()
    private var nextId = 1
    private val gson = Gson()

    init {
        reset()
    }

    /** Puts the Synergy hotels back (Queens and Francis; Castle has none) and forgets the work requests. */
    @Synchronized
    fun reset() {
        sites.clear()
        workRequests.clear()
        nextId = 1
        listOf(
            Site(59, "83", mapOf("HK-TOWEL" to "Extra towels", "FB-ICE" to "Ice bucket", "ENG-AC" to "Air conditioning"),
                mapOf("AC-204-01" to "Room 204 air conditioner")),
            Site(110, "84", mapOf("HK-TOWEL" to "Extra towels", "HK-PILLOW" to "Extra pillows"),
                mapOf("AC-301-01" to "Room 301 air conditioner", "AC-302-01" to "Room 302 air conditioner")),
        ).forEach { sites[it.synergyId] = it }
    }

    @Synchronized
    override fun handle(request: RecordedRequest, path: String): MockResponse? {
        val url = request.requestUrl ?: return null
        val p = path.substringBefore('?').trim('/').removePrefix("integrations/synergy").trim('/').split('/')
        if (p[0] == "getSynergyInfo") {
            val hotelId = url.queryParameter("hotel_id")
            val site = sites.values.firstOrNull { it.hotelId.toString() == hotelId }
            return json(200, mapOf("id" to (hotelId?.toIntOrNull() ?: 0), "attributes" to mapOf(
                "showScheduleFor" to (site != null), "showSynergy" to (site != null), "synergy_id" to site?.synergyId)))
        }
        val site = sites[url.queryParameter("synergy_id")] ?: return error(404, "Unknown synergy_id", null)
        return when {
            p[0] == "activeTaskCodes" -> json(200, site.taskCodes.map { mapOf("taskCode" to it.key, "description" to it.value) })
            p[0] == "equipments" -> json(200, site.equipments.map { mapOf("serial_no" to it.key, "description" to it.value) })
            p[0] == "locations" -> json(200, Stays.rooms.values.filter { it.hotelId == site.hotelId }
                .map { mapOf("location" to it.title, "room_id" to it.id) })
            p[0] == "createWorkRequest" && request.method == "POST" -> create(site, gson.fromJson(request.body.readUtf8(), JsonObject::class.java))
            p[0] == "workRequests" && p.size == 2 -> json(200, workRequests.filter {
                it["synergy_id"] == site.synergyId && it["session_id"] == p[1]
            }.map { it - "synergy_id" })
            else -> null
        }
    }

    private fun create(site: Site, body: JsonObject): MockResponse {
        fun s(name: String) = body.get(name)?.takeIf { !it.isJsonNull }?.asString
        val details = gson.fromJson(body, Map::class.java).toMutableMap()
        val sessionId = s("session_id") ?: return error(422, "The session id field is required.", details)
        val taskCode = s("taskCode")
        if (taskCode == null || taskCode !in site.taskCodes) return error(422, "The selected task code is invalid.", details)
        val id = nextId++
        val created = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH)
            .apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date())
        details.putAll(mapOf("status" to "0", "wr_id" to "WR$id", "wr_number" to (10000 + id).toString(),
            "niceName" to site.taskCodes[taskCode]))
        val workRequest = mapOf("id" to id, "created_at" to created, "updated_at" to created, "session_id" to sessionId,
            "wr_id" to "WR$id", "integratable_id" to site.hotelId, "details" to details, "synergy_id" to site.synergyId)
        workRequests.add(workRequest)
        return json(200, workRequest - "synergy_id")
    }

    private fun json(code: Int, value: Any?) = StandInServer.json(code, gson.toJson(value))

    /** Synergy's error shape: the refused details, and the message under "0". */
    private fun error(code: Int, message: String, details: Map<*, *>?) =
        json(code, mapOf("details" to details, "message" to mapOf("0" to message), "session_id" to details?.get("session_id")))
}
