// Stand-in for the ALICE concierge server (rest.aliceapp.com): guest reservations, their service requests
// (the chat is one with no service), chat messages, the requests facility's services, and a web socket per
// reservation that carries the staff's chat messages. One hotel with one requests facility, whatever ids
// the app's settings name; everything in memory.
package standin

import com.google.gson.Gson
import com.google.gson.JsonObject
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID

/**
 * Routes each request by its path segments: only paths that start with hotels and have at least
 * three segments are answered, and the hotel segment is never compared. Facility paths serve the
 * fixed service catalogue while facilityOpen holds, and reservation paths find the reservation by
 * uuid before branching to events, socket or service requests. The apikey parameter only has to be
 * present, with any value, and socket upgrades pass without it. Reservations, requests and
 * messages all draw ids from one counter that reset sets back to 100, and handle, reset,
 * staffMessage and the socket listener all lock this object.
 */
object Alice : StandInService {
    class Reservation(val id: Int, val uuid: String, val firstname: String?, val lastname: String?,
                      val email: String?, val phone: String?, val roomNumber: String?)

    /** A field of a service: a dropdown ("items") with its choices, or a free value ("quantity"). */
    class Field(val id: Int, val name: String, val dataType: String, val required: Boolean, val choices: Map<Int, String>)

    class Service(val id: Int, val name: String, val fields: List<Field>)

    class Request(val id: Int, val reservation: Reservation, val service: Service?, val facilityId: Int?, val dueDate: String?,
                  val info: String?, val options: List<Map<String, String?>>, val dateCreated: String) {
        var status = "InProgress"
        val messages = ArrayList<Map<String, Any?>>()
    }

    val reservations = ArrayList<Reservation>()
    val requests = ArrayList<Request>()
    val services = LinkedHashMap<Int, Service>()
    /** Open web sockets by reservation uuid. */
    val sockets = HashMap<String, MutableList<WebSocket>>()
    /** False when the hotel has closed its requests facility: the facility's calls answer 404. */
    @Volatile var facilityOpen = true
    private var nextId = 1
    private val gson = Gson()

    init {
        reset()
    }

    /** Empties the reservations and requests and puts the facility's services back. */
    @Synchronized
    fun reset() {
        reservations.clear()
        requests.clear()
        services.clear()
        services[5] = Service(5, "Housekeeping", listOf(
            Field(9, "items", "dropdown", true, mapOf(1 to "Towels", 2 to "Pillows", 3 to "Blanket")),
            Field(11, "quantity", "number", false, emptyMap())))
        services[6] = Service(6, "Amenities", listOf(
            Field(12, "items", "dropdown", true, mapOf(4 to "Toothbrush", 7 to "Razor"))))
        nextId = 100
        facilityOpen = true
    }

    @Synchronized
    override fun handle(request: RecordedRequest, path: String): MockResponse? {
        val url = request.requestUrl ?: return null
        val p = path.substringBefore('?').trim('/').split('/')
        if (p.size < 3 || p[0] != "hotels") return null
        if (url.queryParameter("apikey") == null && request.getHeader("Upgrade") == null)
            return error(401, "API key missing")
        val post = request.method == "POST"
        if (p[2] == "facilities") return if (facilityOpen) facility(p.drop(3)) else error(404, "Facility not found")
        if (p[2] != "reservations") return null
        if (p.size == 3) return if (post) createReservation(body(request)) else
            json(reservations.filter { Stays.digits(it.phone ?: "") == Stays.digits(url.queryParameter("phone") ?: "-") }.map(::reservationJson))
        val reservation = reservations.firstOrNull { it.uuid == p[3] } ?: return error(404, "Reservation not found")
        return when (p.getOrNull(4)) {
            "events" -> json(mapOf("websocketUrl" to url.newBuilder().query(null)
                .encodedPath("/" + url.pathSegments()[0] + "/hotels/${p[1]}/reservations/${reservation.uuid}/socket").build()
                .toString().replaceFirst("http", "ws")))
            "socket" -> MockResponse().withWebSocketUpgrade(socketListener(reservation.uuid))
            "serviceRequests" -> when {
                p.size == 5 && post -> createRequest(reservation, body(request))
                p.size == 5 -> json(requests.filter { it.reservation === reservation }.map(::requestJson))
                else -> {
                    val ticket = requests.firstOrNull { it.reservation === reservation && it.id.toString() == p[5] }
                        ?: return error(404, "Service request not found")
                    if (p.getOrNull(6) != "messages") null
                    else if (!post) json(ticket.messages)
                    else {
                        val text = body(request).get("text")?.takeIf { !it.isJsonNull }?.asString
                        if (text.isNullOrBlank()) error(400, "Message text missing")
                        else json(addMessage(ticket, reservation.id, "Guest", null, text))
                    }
                }
            }
            else -> null
        }
    }

    /**
     * A staff member answers in the reservation's open chat: the message is kept with the chat and
     * sent to every web socket the reservation has open. Returns false when there is no open chat.
     */
    @Synchronized
    fun staffMessage(reservationUuid: String, text: String, employeeName: String = "Front Desk"): Boolean {
        val chat = requests.lastOrNull {
            it.reservation.uuid == reservationUuid && it.service == null && it.status in listOf("InProgress", "Approved", "Processing")
        } ?: return false
        val message = addMessage(chat, 1, "Staff", employeeName, text)
        val frame = mapOf(
            "actor" to "Staff", "type" to "message", "uuid" to reservationUuid, "timestamp" to message["dateCreated"],
            "data" to mapOf("text" to text, "messageId" to message["id"], "messageType" to "text",
                "reservationId" to chat.reservation.id, "reservationUuid" to reservationUuid,
                "ticketId" to chat.id, "ticketType" to "chat"))
        sockets[reservationUuid]?.forEach { it.send(gson.toJson(frame)) }
        return true
    }

    private fun createReservation(body: JsonObject): MockResponse {
        fun s(name: String) = body.get(name)?.takeIf { !it.isJsonNull }?.asString
        if (s("phone").isNullOrBlank() && s("email").isNullOrBlank()) return error(400, "Phone or email required")
        val reservation = Reservation(nextId++, UUID.randomUUID().toString(), s("firstname"), s("lastname"),
            s("email"), s("phone"), s("roomNumber"))
        reservations.add(reservation)
        return json(reservationJson(reservation))
    }

    private fun createRequest(reservation: Reservation, body: JsonObject): MockResponse {
        fun s(obj: JsonObject, name: String) = obj.get(name)?.takeIf { !it.isJsonNull }?.asString
        val serviceId = s(body, "serviceId")?.toIntOrNull()
        val service = serviceId?.let { services[it] ?: return error(404, "Service not found") }
        val options = ArrayList<Map<String, String?>>()
        body.getAsJsonArray("options")?.forEach { element ->
            val option = element.asJsonObject
            val field = service?.fields?.firstOrNull { it.id.toString() == s(option, "id") }
                ?: return error(400, "Unknown option ${s(option, "id")}")
            val value = s(option, "value")
            val display = if (field.choices.isEmpty()) value else field.choices[value?.toIntOrNull()]
                ?: return error(400, "Unknown choice $value")
            options.add(mapOf("name" to field.name, "displayValue" to display))
        }
        service?.fields?.filter { it.required }?.forEach { field ->
            if (options.none { it["name"] == field.name }) return error(400, "${field.name} required")
        }
        val ticket = Request(nextId++, reservation, service, s(body, "facilityId")?.toIntOrNull(), s(body, "dueDate"), s(body, "info"), options, now())
        requests.add(ticket)
        return json(requestJson(ticket))
    }

    private fun facility(p: List<String>): MockResponse? = when {
        p.size == 2 && p[1] == "services" -> json(services.values.map { mapOf("id" to it.id, "name" to it.name) })
        p.size == 3 && p[1] == "services" -> services[p[2].toIntOrNull()]?.let { service ->
            json(mapOf("id" to service.id, "name" to service.name, "options" to service.fields.map { field ->
                mapOf("id" to field.id, "name" to field.name, "dataType" to field.dataType, "required" to field.required,
                    "options" to field.choices.map { mapOf("id" to it.key, "name" to it.value) })
            }))
        } ?: error(404, "Service not found")
        else -> null
    }

    private fun addMessage(ticket: Request, authorId: Int, authorType: String, employeeName: String?, text: String) =
        mapOf("id" to nextId++, "authorId" to authorId, "authorType" to authorType, "employeeName" to employeeName,
            "dateCreated" to now(), "text" to text).also { ticket.messages.add(it) }

    private fun socketListener(uuid: String) = object : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) {
            synchronized(Alice) { sockets.getOrPut(uuid) { ArrayList() }.add(webSocket) }
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            synchronized(Alice) { sockets[uuid]?.remove(webSocket) }
            webSocket.close(1000, null)
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            synchronized(Alice) { sockets[uuid]?.remove(webSocket) }
        }
    }

    private fun reservationJson(r: Reservation) = mapOf("id" to r.id, "uuid" to r.uuid, "firstname" to r.firstname,
        "lastname" to r.lastname, "email" to r.email, "phone" to r.phone, "roomNumber" to r.roomNumber, "status" to "Active")

    private fun requestJson(r: Request) = mapOf("id" to r.id, "serviceId" to r.service?.id, "serviceName" to r.service?.name, "facilityId" to r.facilityId,
        "status" to r.status, "dateCreated" to r.dateCreated, "options" to r.options, "ticketType" to
            if (r.service == null) "chat" else "request")

    private fun body(request: RecordedRequest): JsonObject =
        gson.fromJson(request.body.readUtf8().ifBlank { "{}" }, JsonObject::class.java)

    private fun now() = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH)
        .apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date())

    private fun json(value: Any?) = StandInServer.json(200, gson.toJson(value))

    private fun error(code: Int, reason: String) = StandInServer.json(code, gson.toJson(mapOf("reason" to reason)))
}
