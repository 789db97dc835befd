// Stand-in for the MyCheck mobile check-in service (WebService.mobileCheckIn; host the.mycheckapp.com):
// a reservation id and the guest's last name give the URL of the stay's bill, a page it also serves.
//   GET hotels/api/v1/reservations/url?id=<reservation id>&lastName=<last name>&isIframe=
//       -> {experienceUrl, status, token}; 404 {origin, code, message, status} when no stay matches
//   GET bill/<token> -> the bill page
// Reservation ids of the demo stays: MC1001 (Lee), MC1002 (Haddad), MC1003 (Byrne); see GuestBackend.
package standin

import com.google.gson.Gson
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import java.util.concurrent.TimeUnit

object MyCheck : StandInService {
    private const val NIGHTLY_RATE = 180

    /** Bill token → the stay it shows. */
    private val bills = HashMap<String, Stays.Booking>()

    override fun handle(request: RecordedRequest, path: String): MockResponse? = synchronized(Stays) {
        val url = request.requestUrl!!
        val route = path.substringBefore('?').trim('/')
        when {
            route == "hotels/api/v1/reservations/url" -> {
                val id = url.queryParameter("id")?.trim()
                val lastName = url.queryParameter("lastName")?.trim()
                val stay = Stays.bookings.values.lastOrNull {
                    it.parentId == 0 && it.reservationId.equals(id, true) && it.guest.lastName?.trim().equals(lastName, true)
                }
                if (stay == null) {
                    StandInServer.json(404, Gson().toJson(mapOf(
                        "origin" to "reservations", "code" to 404, "status" to "error",
                        "message" to "No reservation matches this confirmation number and last name.",
                    )))
                } else {
                    val token = Stays.newToken(24)
                    bills[token] = stay
                    val embedded = if (url.queryParameter("isIframe") == "true") "?embedded=true" else ""
                    val page = "http://${request.getHeader("Host")}/${url.pathSegments()[0]}/bill/$token$embedded"
                    StandInServer.json(200, Gson().toJson(mapOf(
                        "experienceUrl" to page, "status" to if (stay.checkedOut) "CLOSED" else "OPEN", "token" to token,
                    )))
                }
            }
            route.startsWith("bill/") -> bills[route.removePrefix("bill/")]?.let { bill(it) }
            else -> null
        }
    }

    private fun bill(stay: Stays.Booking): MockResponse {
        val nights = TimeUnit.MILLISECONDS.toDays(stay.checkOut.time - stay.checkIn.time).coerceAtLeast(1)
        val hotel = GuestBackend.hotels.first { it.id == stay.room.hotelId }
        return MockResponse().setHeader("Content-Type", "text/html").setBody(
            "<html><body><h1>${hotel.name}</h1><p>${stay.guest.firstName} ${stay.guest.lastName}, room ${stay.room.title}, " +
                "reservation ${stay.reservationId}</p><p>$nights nights x $NIGHTLY_RATE.00 = ${nights * NIGHTLY_RATE}.00</p></body></html>",
        )
    }
}
