// Stand-in for the guest backend (data/api/WebService.kt; hosts connector.api.example and
// connector.backend.example): sign-in by phone, sessions, shared keys, guest details, hotels.
//
// Endpoints (paths after the host; errors answer {"success":false,"data":{"code":N,"message":"..."}},
// which ApiHelper.handleApiError reads; "auth" = header Authorization "Token <auth token>"):
//   POST guest/v5/guests/code            {phone} -> {temp_token}; 404 unknown phone
//   POST guest/v5/guests/verify          {code: code + temp_token, platform, os_version, brand}
//                                        -> {token} (40 chars); 400 wrong code / unknown temp token
//   GET  guest/v5/guests/session         auth -> {token} (the SDK token); 401 unknown auth, 404 no stay now
//   GET  guest/v5/guests/sdk/session     Authorization "<SDK token>" -> the SessionResponse JSON
//                                        (OpenKeyManager.getSession); 401 unknown token, 404 stay over
//   GET  guest/v5/guests/version/android -> {version} (androidVersion, "1.0.0" = the manifest's)
//   POST guest/v5/guests/checkout        auth, no body -> checks the stay out (and the keys shared from it)
//   POST guest/v5/guests/checkout        auth, {session_id} -> removes that shared key; 404 not one of the stay's
//   GET  guest/v5/guests/listGuest       auth -> [{id: shared session id, guest: {id, first_name, last_name, phone}}]
//   POST guest/v5/guests/share           auth, {guest_name, guest_phone}; the room's guests_limit counts the
//                                        main guest; 422 limit reached, 409 already shared, 403 from a shared key
//   PUT  guest/v5/guests/{guest_id}      auth, {first_name, last_name, email}; 403 another guest's id
//   POST guest/v5/guests/sharefeedback   auth, {feedback, result}
//   GET  guest/v5/countries/{c}/hotels?city=&state=&page=         10 a page, pagination.has_next_page
//   GET  guest/v5/countries/{c}/hotels/{h}                        HotelDetailData; 404 unknown hotel
//   GET  guest/v5/countries/{c}/hotels/{h}/hotel_promotions?page= auth; 5 a page
//   GET  images/{name}.png, pages/{name}  the pictures and web pages the answers link to
//
// Demo data (Stays.reset() puts it back; dates are relative to the day the server starts):
//   Ann Lee     +14155550101  Queens (59) room "204", guests_limit 4, reservation MC1001, yesterday -> in 2 days
//   Omar Haddad +442079460102 Castle (135) room "12", guests_limit 2, reservation MC1002, today -> tomorrow
//   Tom Byrne   +14155550103  Francis (110) room "301", reservation MC1003, stay ended yesterday
//               (signs in; creating a session answers 404)
//   Verification code: the last 8 digits of the phone number (Ann: 55550101). Auth tokens, temp
//   tokens and SDK tokens are random; a new sign-in of a guest ends that guest's earlier auth tokens.
//   Hotels, country 225: 59 Queens Hotel Cheltenham, 135 Castle Hotel Windsor, 110 Francis Hotel Bath;
//   country 38: 520 Sutton Court London. Promotions: 59 has 7 (2 pages), 110 has 3, 135 and 520 none.
//   Wi-Fi: 110's is a page of the hotel's own site (as are the Gym and Terrace highlights), the others are text.
//   Locks: OK modules; 520's are OKC locks (no demo stay there).
package standin

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import javax.imageio.ImageIO

/**
 * Answers the guest app's REST calls from the shared Stays data. handle holds the Stays lock for
 * the whole request, reads any non-blank body as a JSON object and routes by path segments to
 * images, pages, guest routes or hotel routes. Among the guest routes, code, verify, version and
 * the SDK session need no auth token; every other guest route first finds the guest from the
 * Authorization token, and several then act on that guest's active booking through withStay.
 * Hotels are a fixed in-memory list, and every JSON answer wraps its data in success and data
 * fields through ok, fail or paged.
 */
object GuestBackend : StandInService {

    class Hotel(
        val id: Int, val countryId: Int, val name: String, val city: String, val state: String,
        val address: String, val phone: String, val smsPhone: String?, val colour: Int, val images: Int,
        val wifi: String?, val amenities: List<Pair<String, String>>, val restaurants: List<Pair<String, String>>,
        val layouts: List<String>, val announcements: List<Pair<String, String>>, var promotions: List<Pair<String, String>>,
        val lockVendor: String = "OKModule",
    )

    /** The version of the Android app the backend asks for; a higher one than the app's sends it to the update screen. */
    var androidVersion = "1.0.0"

    private const val PAGE = 10
    private const val PROMOTION_PAGE = 5

    val hotels = listOf(
        Hotel(
            59, 225, "Queens Hotel Cheltenham", "Cheltenham", "Gloucestershire", "The Promenade, Cheltenham GL50 1NN",
            "+441242000059", "+441242000159", 0x8E2B4F, 4, "Network: Queens-Guest, password: promenade59",
            listOf("Spa" to "Open daily 7:00-21:00", "Gym" to "https://www.queenshotel.example/gym"),
            listOf("Napier Restaurant" to "Seasonal British menu", "Gold Bar" to "Cocktails until midnight"),
            listOf("Ground floor", "First floor"),
            listOf("Pool closed" to "The pool is closed for cleaning this week."),
            listOf(
                "Spa day" to "A full day in the spa with lunch", "Afternoon tea" to "Tea for two in the lounge",
                "Late checkout" to "Stay until 14:00", "Racing weekend" to "Two nights with race tickets",
                "Room upgrade" to "A suite at the price of a room", "Dinner for two" to "Three courses at Napier",
                "Parking" to "Free parking all stay",
            ),
        ),
        Hotel(
            135, 225, "Castle Hotel Windsor", "Windsor", "Berkshire", "18 High Street, Windsor SL4 1LJ",
            "+441753000135", null, 0x2F5D8A, 2, "Network: Castle-Guest, password: highstreet135",
            listOf("Garden" to "Open to guests all day"), listOf("Caleys" to "Brasserie on the High Street"),
            listOf("Ground floor"), emptyList(), emptyList(),
        ),
        Hotel(
            110, 225, "Francis Hotel Bath", "Bath", "Somerset", "Queen Square, Bath BA1 2HH",
            "+441225000110", "+441225000210", 0x3C7A3B, 5, "https://www.francishotel.example/wifi",
            listOf("Library" to "Quiet room on the first floor", "Terrace" to "https://www.francishotel.example/terrace"),
            listOf("Emberwood" to "Grill and wine"), listOf("Ground floor", "Second floor", "Third floor"),
            listOf("Street works" to "Queen Square is closed to cars until Friday."),
            listOf("Bath spa tickets" to "Two tickets to the thermal baths", "Early checkin" to "Rooms from 11:00",
                "Breakfast" to "Breakfast in bed"),
        ),
        Hotel(
            520, 38, "Sutton Court London", "London", "London", "1 Sutton Court, London W4 4HR",
            "+442000000520", null, 0x5B4A2E, 1, "Network: Sutton-Guest, password: court520",
            emptyList(), emptyList(), emptyList(), emptyList(), emptyList(), lockVendor = "OKC",
        ),
    )

    private val gson = Gson()
    private val dates = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }

    /** The code a verification text to this phone would carry: its last 8 digits. */
    fun codeFor(phone: String) = Stays.digits(phone).takeLast(8).padStart(8, '0')

    override fun handle(request: RecordedRequest, path: String): MockResponse? = synchronized(Stays) {
        val base = "http://${request.getHeader("Host")}/${request.requestUrl!!.pathSegments()[0]}/"
        val parts = path.substringBefore('?').trim('/').split('/')
        val body = request.body.readUtf8().let { if (it.isBlank()) JsonObject() else JsonParser.parseString(it).asJsonObject }
        val method = request.method
        when {
            parts.size == 2 && parts[0] == "images" -> png(parts[1].substringBefore('.'))
            parts.size == 2 && parts[0] == "pages" -> page(parts[1])
            parts.take(2) != listOf("guest", "v5") -> null
            parts[2] == "guests" -> guests(method, parts.drop(3), body, request, base)
            parts[2] == "countries" && parts.size >= 5 && parts[4] == "hotels" -> countries(parts, request, base)
            else -> null
        }
    }

    private fun guests(method: String?, parts: List<String>, body: JsonObject, request: RecordedRequest, base: String): MockResponse? {
        val route = "$method ${parts.joinToString("/")}"
        return when {
            route == "POST code" -> sendCode(body.text("phone"))
            route == "POST verify" -> verify(body.text("code"))
            route == "GET version/android" -> ok(mapOf("version" to androidVersion))
            route == "GET sdk/session" -> session(request.getHeader("Authorization")?.substringAfter(' '), base)
            else -> {
                val guest = Stays.authTokens[request.getHeader("Authorization")?.substringAfter(' ')]
                    ?: return fail(401, "Your session has expired. Please verify your phone number again.")
                when {
                    route == "GET session" -> createSession(guest)
                    route == "GET listGuest" -> withStay(guest) { stay -> ok(sharedFrom(stay).map { shareJson(it) }) }
                    route == "POST share" -> withStay(guest) { share(it, body.text("guest_name"), body.text("guest_phone")) }
                    route == "POST checkout" && body.has("session_id") -> withStay(guest) { unshare(it, body.get("session_id").asInt) }
                    route == "POST checkout" -> withStay(guest) { checkOut(it) }
                    route == "POST sharefeedback" -> feedback(guest, body.text("feedback"), body.text("result"))
                    method == "PUT" && parts.size == 1 -> update(guest, parts[0].toIntOrNull(), body)
                    else -> null
                }
            }
        }
    }

    private fun sendCode(phone: String?): MockResponse {
        val guest = phone?.let { Stays.guestByPhone(it) }
            ?: return fail(404, "We could not find a booking for this phone number.")
        val tempToken = Stays.newToken(16)
        Stays.verifications[tempToken] = Stays.Verification(guest.phone, codeFor(guest.phone))
        return ok(mapOf("temp_token" to tempToken, "message" to "A verification code has been sent to ${guest.phone}."))
    }

    private fun verify(codeAndTempToken: String?): MockResponse {
        val (tempToken, sent) = Stays.verifications.entries.firstOrNull { codeAndTempToken?.endsWith(it.key) == true }
            ?.toPair() ?: return fail(400, "This verification code has expired. Please request a new one.")
        if (codeAndTempToken!!.removeSuffix(tempToken) != sent.code) return fail(400, "The verification code is not valid.")
        Stays.verifications.remove(tempToken)
        val guest = Stays.guestByPhone(sent.phone)!!
        Stays.authTokens.values.removeAll { it === guest }
        val token = Stays.newToken(40)
        Stays.authTokens[token] = guest
        return ok(mapOf("token" to token))
    }

    private fun createSession(guest: Stays.Guest): MockResponse {
        val stay = Stays.activeBooking(guest) ?: return fail(404, "No booking is active for you now.")
        val token = Stays.newToken(32)
        Stays.sdkTokens[token] = stay
        return ok(mapOf("token" to token))
    }

    private fun session(sdkToken: String?, base: String): MockResponse {
        val stay = Stays.sdkTokens[sdkToken] ?: return fail(401, "This key is not valid on this device.")
        if (!stay.active) return fail(404, "This booking is over.")
        val hotel = hotels.first { it.id == stay.room.hotelId }
        return ok(
            mapOf(
                "id" to stay.id, "hotel_id" to hotel.id, "guest_id" to stay.guest.id, "parent_session_id" to stay.parentId,
                "mobile_key_status_id" to stay.mobileKeyStatusId, "check_in" to dates.format(stay.checkIn),
                "check_out" to dates.format(stay.checkOut),
                "guest" to mapOf(
                    "id" to stay.guest.id, "first_name" to stay.guest.firstName, "last_name" to stay.guest.lastName,
                    "email" to stay.guest.email, "phone" to stay.guest.phone,
                ),
                "hotel" to mapOf(
                    "id" to hotel.id, "country_id" to hotel.countryId, "name" to hotel.name, "phone" to hotel.phone,
                    "sms_phone" to hotel.smsPhone, "review_url" to "${base}pages/review-${hotel.id}",
                    "timezone" to "Europe/London",
                    "lock_vendor_model" to mapOf(
                        "video_url" to "", "key_screen_phrase" to "Hold your phone near the lock",
                        "stay_screen_phrase" to "Tap to open room ${stay.room.title}", "lock_vendor" to mapOf("title" to hotel.lockVendor),
                    ),
                ),
                "hotel_room" to mapOf("id" to stay.room.id, "title" to stay.room.title, "guests_limit" to stay.room.guestsLimit),
            ),
        )
    }

    private fun withStay(guest: Stays.Guest, answer: (Stays.Booking) -> MockResponse): MockResponse =
        Stays.activeBooking(guest)?.let(answer) ?: fail(404, "No booking is active for you now.")

    private fun sharedFrom(stay: Stays.Booking) = Stays.bookings.values.filter { it.parentId == stay.id && it.active }

    private fun shareJson(share: Stays.Booking) = mapOf(
        "id" to share.id,
        "guest" to mapOf(
            "id" to share.guest.id, "first_name" to share.guest.firstName, "last_name" to share.guest.lastName,
            "phone" to share.guest.phone,
        ),
    )

    private fun share(stay: Stays.Booking, name: String?, phone: String?): MockResponse {
        val shared = sharedFrom(stay)
        return when {
            stay.parentId != 0 -> fail(403, "Only the main guest can share this key.")
            name.isNullOrBlank() || phone.isNullOrBlank() -> fail(422, "Please enter the guest's name and mobile number.")
            shared.size >= stay.room.guestsLimit - 1 ->
                fail(422, "This key can be shared with ${stay.room.guestsLimit - 1} guests at most.")
            Stays.digits(phone) == Stays.digits(stay.guest.phone) -> fail(422, "You already hold this key.")
            shared.any { Stays.digits(it.guest.phone) == Stays.digits(phone) } -> fail(409, "This key is already shared with $phone.")
            else -> {
                val words = name.trim().split(Regex("\\s+"))
                val guest = Stays.guestByPhone(phone)
                    ?: Stays.addGuest(words.first(), words.drop(1).joinToString(" "), "", phone)
                Stays.addBooking(guest, stay.room, stay.id, stay.reservationId, Date(), stay.checkOut)
                ok(mapOf("message" to "Key shared with ${name.trim()} ($phone)."))
            }
        }
    }

    private fun unshare(stay: Stays.Booking, sessionId: Int): MockResponse {
        val share = sharedFrom(stay).firstOrNull { it.id == sessionId } ?: return fail(404, "This guest does not share your key.")
        share.checkedOut = true
        return ok(mapOf("message" to "${share.guest.firstName} can no longer use this key."))
    }

    private fun checkOut(stay: Stays.Booking): MockResponse {
        sharedFrom(stay).forEach { it.checkedOut = true }
        stay.checkedOut = true
        val hotel = hotels.first { it.id == stay.room.hotelId }
        return ok(mapOf("message" to "You have checked out. Thank you for staying at ${hotel.name}."))
    }

    private fun feedback(guest: Stays.Guest, text: String?, result: String?): MockResponse {
        val stay = Stays.bookings.values.lastOrNull { it.guest === guest } ?: return fail(404, "No booking was found for you.")
        stay.feedback.add(text to result)
        return ok(mapOf("message" to "Thank you for your feedback."))
    }

    private fun update(guest: Stays.Guest, guestId: Int?, body: JsonObject): MockResponse {
        if (guestId != guest.id) return fail(403, "You can only change your own details.")
        body.text("first_name")?.let { guest.firstName = it }
        body.text("last_name")?.let { guest.lastName = it }
        body.text("email")?.let { guest.email = it }
        return ok(mapOf("message" to "Your details have been saved."))
    }

    private fun countries(parts: List<String>, request: RecordedRequest, base: String): MockResponse? {
        val url = request.requestUrl!!
        val countryId = parts[3].toIntOrNull()
        val page = url.queryParameter("page")?.toIntOrNull() ?: 1
        if (parts.size == 5) {
            val found = hotels.filter {
                it.countryId == countryId &&
                    url.queryParameter("city").let { city -> city.isNullOrBlank() || city.equals(it.city, true) } &&
                    url.queryParameter("state").let { state -> state.isNullOrBlank() || state.equals(it.state, true) }
            }
            return paged(found, page, PAGE) { hotelListJson(it, base) }
        }
        val hotel = hotels.firstOrNull { it.id == parts[5].toIntOrNull() && it.countryId == countryId }
        return when {
            parts.size == 6 -> hotel?.let { ok(hotelJson(it, base)) } ?: fail(404, "This hotel was not found.")
            parts.size == 7 && parts[6] == "hotel_promotions" -> when {
                Stays.authTokens[request.getHeader("Authorization")?.substringAfter(' ')] == null ->
                    fail(401, "Your session has expired. Please verify your phone number again.")
                hotel == null -> fail(404, "This hotel was not found.")
                else -> paged(hotel.promotions.withIndex().toList(), page, PROMOTION_PAGE) { (i, promotion) ->
                    mapOf(
                        "title" to promotion.first, "description" to promotion.second,
                        "full_image_url" to "${base}images/promotion-${hotel.id}-$i.png",
                    )
                }
            }
            else -> null
        }
    }

    private fun <T> paged(all: List<T>, page: Int, size: Int, json: (T) -> Any): MockResponse {
        val items = all.drop((page - 1).coerceAtLeast(0) * size).take(size)
        return StandInServer.json(
            200,
            gson.toJson(
                mapOf(
                    "success" to true, "data" to items.map(json),
                    "pagination" to mapOf(
                        "page" to page, "per_page" to size, "total" to all.size, "has_next_page" to (page * size < all.size),
                    ),
                ),
            ),
        )
    }

    private fun hotelListJson(hotel: Hotel, base: String) = mapOf(
        "id" to hotel.id, "country_id" to hotel.countryId, "name" to hotel.name, "city" to hotel.city,
        "state" to hotel.state, "address" to hotel.address, "logo_url" to "${base}images/logo-${hotel.id}.png",
    )

    private fun hotelJson(hotel: Hotel, base: String): Map<String, Any?> {
        val day = 24 * 3600 * 1000L
        // created, modified and the announcement dates are fixed offsets from the start of the
        // current UTC day, worked out on each call rather than stored.
        val now = System.currentTimeMillis() / day * day
        return mapOf(
            "id" to hotel.id, "country_id" to hotel.countryId, "country" to mapOf("id" to hotel.countryId), "app_id" to 1,
            "name" to hotel.name, "address" to hotel.address, "city" to hotel.city, "state" to hotel.state,
            "phone" to hotel.phone, "sms_phone" to hotel.smsPhone, "manager_phone" to hotel.phone,
            "manager_email" to "manager.${hotel.id}@hotel.example", "manager_title" to "General manager",
            "timezone" to "Europe/London", "check_in" to "15:00", "check_out" to "11:00", "late_check_out" to "13:00",
            "wifi" to hotel.wifi, "review_url" to "${base}pages/review-${hotel.id}",
            "booking_url" to "${base}pages/book-${hotel.id}", "logo_url" to "${base}images/logo-${hotel.id}.png",
            "lock_vendor_id" to 1, "pms_type_id" to 1, "deleted" to false,
            "created" to dates.format(Date(now - 400 * day)), "modified" to dates.format(Date(now - 2 * day)),
            "hotel_images" to (1..hotel.images).map { mapOf("full_image_url" to "${base}images/hotel-${hotel.id}-$it.png") },
            "hotel_layouts" to hotel.layouts.mapIndexed { i, floor ->
                mapOf("full_image_url" to "${base}images/layout-${hotel.id}-$i.png", "description" to floor)
            },
            "hotel_promotions" to hotel.promotions.mapIndexed { i, (title, _) ->
                mapOf("full_image_url" to "${base}images/promotion-${hotel.id}-$i.png", "description" to title)
            },
            "amenities" to hotel.amenities.mapIndexed { i, (title, description) ->
                mapOf(
                    "full_icon_url" to "${base}images/amenity-${hotel.id}-$i.png",
                    "join_data" to mapOf("title" to title, "description" to description),
                )
            },
            "hotel_restaurants" to hotel.restaurants.mapIndexed { i, (title, description) ->
                mapOf("title" to title, "description" to description, "reservation_url" to "${base}pages/table-${hotel.id}-$i")
            },
            "hotel_announcements" to hotel.announcements.map { (title, description) ->
                mapOf(
                    "title" to title, "description" to description,
                    "start" to dates.format(Date(now - day)), "end" to dates.format(Date(now + 3 * day)),
                )
            },
            "hotel_social" to hotel.name.substringBefore(' ').lowercase().let { name ->
                mapOf(
                    "facebook" to "https://www.facebook.com/${name}hotel", "instagram" to "https://www.instagram.com/${name}hotel",
                    "twitter" to "https://twitter.com/${name}hotel", "linkedin" to "https://www.linkedin.com/company/${name}hotel",
                )
            },
        )
    }

    /** A small picture in the colour of the hotel its name holds (for example hotel-59-1). */
    private fun png(name: String): MockResponse {
        val colour = hotels.firstOrNull { it.id.toString() == name.split('-').getOrNull(1) }?.colour ?: 0x808080
        val image = BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB)
        for (x in 0 until 16) for (y in 0 until 16) image.setRGB(x, y, colour)
        val bytes = ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
        return MockResponse().setHeader("Content-Type", "image/png").setBody(Buffer().write(bytes))
    }

    private fun page(name: String) = MockResponse().setHeader("Content-Type", "text/html")
        .setBody("<html><body><h1>${name.replace('-', ' ')}</h1></body></html>")

    private fun ok(data: Any?) = StandInServer.json(200, gson.toJson(mapOf("success" to true, "data" to data)))

    private fun fail(code: Int, message: String) =
        StandInServer.json(code, gson.toJson(mapOf("success" to false, "data" to mapOf("code" to code, "message" to message))))

    private fun JsonObject.text(name: String): String? = get(name)?.takeIf { !it.isJsonNull }?.asString
}
