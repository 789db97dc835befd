// Stand-in for the hotels' booking records that the guest backend and the key server share: rooms
// with their door modules, guests, bookings and the tokens handed out for them, all in memory.
package standin

import java.util.Date
import java.util.concurrent.TimeUnit

object Stays {
    /** A door module the key opens: its id and Bluetooth address. */
    class Module(val id: Int, val mac: String)

    /** A room: [door] is its own door; [sharedDoors] and [elevator] are the hotel's doors it also opens. */
    class Room(
        val id: Int, val hotelId: Int, val title: String, val guestsLimit: Int, val door: Module,
        val sharedDoors: List<Module>, val elevator: List<Module>,
    )

    class Guest(val id: Int, var firstName: String, var lastName: String?, var email: String, val phone: String)

    /** A booking (session); a key shared with another guest is a booking of its own with [parentId]. */
    class Booking(
        val id: Int, val guest: Guest, val room: Room, val parentId: Int, val reservationId: String,
        val checkIn: Date, val checkOut: Date,
    ) {
        var mobileKeyStatusId = 1
        var checkedOut = false
        val feedback = ArrayList<Pair<String?, String?>>()
        val active get() = !checkedOut && Date().before(checkOut)
    }

    /** A verification code sent to a phone, waiting for its temp token to come back with it. */
    class Verification(val phone: String, val code: String)

    val rooms = LinkedHashMap<Int, Room>()
    val guests = LinkedHashMap<Int, Guest>()
    val bookings = LinkedHashMap<Int, Booking>()
    val verifications = HashMap<String, Verification>()
    val authTokens = HashMap<String, Guest>()
    val sdkTokens = HashMap<String, Booking>()

    private val DAY = TimeUnit.DAYS.toMillis(1)

    init {
        reset()
    }

    /** The booking an SDK token was handed out for, while that stay lasts. */
    @Synchronized
    fun booking(sdkToken: String?): Booking? = sdkTokens[sdkToken]?.takeIf { it.active }

    fun guestByPhone(phone: String): Guest? = guests.values.firstOrNull { digits(it.phone) == digits(phone) }

    /** The guest's stay going on now (their own booking or a key shared with them). */
    fun activeBooking(guest: Guest): Booking? = bookings.values.lastOrNull { it.guest === guest && it.active }

    fun digits(phone: String) = phone.filter { it.isDigit() }

    fun newToken(length: Int) =
        (0..length / 32).joinToString("") { java.util.UUID.randomUUID().toString().replace("-", "") }.take(length)

    fun addGuest(firstName: String, lastName: String, email: String, phone: String) =
        Guest((guests.keys.maxOrNull() ?: 0) + 1, firstName, lastName, email, phone).also { guests[it.id] = it }

    fun addBooking(guest: Guest, room: Room, parentId: Int, reservationId: String, checkIn: Date, checkOut: Date) =
        Booking((bookings.keys.maxOrNull() ?: 1000) + 1, guest, room, parentId, reservationId, checkIn, checkOut)
            .also { bookings[it.id] = it }

    /** Puts the demo stays back (the list is at the top of GuestBackend). */
    @Synchronized
    fun reset() {
        listOf(rooms, guests, bookings, verifications, authTokens, sdkTokens).forEach { it.clear() }
        fun room(id: Int, hotelId: Int, title: String, limit: Int, module: Int) = Room(
            id, hotelId, title, limit, Module(module, "C0:4B:%02X:00:%02X:%02X".format(hotelId % 256, module / 256, module % 256)),
            listOf(Module(hotelId * 10 + 1, "C0:4B:%02X:00:FF:01".format(hotelId % 256))),
            listOf(Module(hotelId * 10 + 2, "C0:4B:%02X:00:FF:02".format(hotelId % 256))),
        ).also { rooms[it.id] = it }
        val queens = room(1, 59, "204", 4, 5901)
        val castle = room(2, 135, "12", 2, 13501)
        val francis = room(3, 110, "301", 3, 11001)
        room(4, 110, "302", 2, 11002)

        val now = System.currentTimeMillis()
        fun day(offset: Int, hour: Int) = Date((now / DAY + offset) * DAY + TimeUnit.HOURS.toMillis(hour.toLong()))
        val ann = addGuest("Ann", "Lee", "ann.lee@mail.example", "+14155550101")
        val omar = addGuest("Omar", "Haddad", "omar.haddad@mail.example", "+442079460102")
        val tom = addGuest("Tom", "Byrne", "tom.byrne@mail.example", "+14155550103")
        addBooking(ann, queens, 0, "MC1001", day(-1, 15), day(2, 11))
        addBooking(omar, castle, 0, "MC1002", day(0, 15), day(1, 11))
        addBooking(tom, francis, 0, "MC1003", day(-3, 15), day(-1, 11))
    }

}
