/*
 * Writes one row through each Room DAO reached from MainApplication.db and reads it back,
 * comparing with the data classes' equals. It also checks that saving a session or a hotel a
 * second time leaves the later values readable. setUp starts StandInServer before each test. Every
 * DAO call goes through offMain, which blocks the test thread until a worker thread finishes. The
 * session and hotel fixtures are fields, so both tests save the same rows.
 */
package com.miviza.whitelabels.application

import com.miviza.whitelabels.entities.Guest
import com.miviza.whitelabels.entities.Hotel
import com.miviza.whitelabels.entities.HotelRoom
import com.miviza.whitelabels.entities.LockVendor
import com.miviza.whitelabels.entities.LockVendorModel
import com.miviza.whitelabels.entities.MobileKeyStatus
import com.miviza.whitelabels.entities.Session
import java.util.concurrent.Executors
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DatabaseTest {

    @Before
    fun setUp() {
        // This runs before every test. The tests then use MainApplication.db with !!, so a
        // database not yet built fails as a NullPointerException rather than as an assertion.
        standin.StandInServer.start()
    }

    /** Room refuses queries on the main thread, so each DAO call runs on a worker. */
    private fun <T> offMain(block: () -> T): T = Executors.newSingleThreadExecutor().submit(block).get()

    /**
     * This is a data class (copy is used below), so assertEquals compares it field by field, nulls
     * and booleans included. The second test changes only mobile_key_status_id.
     */
    private val session = Session(7, "2024-05-01", "2024-05-03", null, 3, 175, 12, true, false, 2, null, null, "1234")
    private val hotel = Hotel("1 Main St", 1, null, "15:00", "11:00", "Springfield", 225, null, false, "a@b.c", "FR", 175,
        false, true, null, 4, 5, null, null, null, null, null, null, null, "Francis", null, "+1555", 1, null, null,
        "CA", 1, "America/Los_Angeles", "guest-wifi")

    @Test
    fun everyDaoSavesARowAndReadsItBack() {
        val db = MainApplication.db!!
        val room = HotelRoom(12, 80, null, false, null, 2, 175, true, null, "1201", "Suite 1201")
        val status = MobileKeyStatus(2, null, false, null, "active")
        val guest = Guest(null, false, "a@b.c", "Ann", 3, null, "Lee", null, "+1555")
        val vendor = LockVendor(4, null, false, null, "Vendor", null)
        val model = LockVendorModel(5, null, true, "Tap", 4, null, "Stay", "Model", null)

        // All seven saves share one worker call, so they run in this order on one thread, and each
        // has finished before any read starts. An exception thrown inside comes back from get()
        // wrapped in an ExecutionException.
        offMain {
            db.sessionDao().saveSession(session)
            db.hotelDao().saveHotel(hotel)
            db.hotelRoomDao().saveHotelRoom(room)
            db.mobileKeyStatusDao().saveMobileKeyStatus(status)
            db.guestDao().saveGuest(guest)
            db.lockVendorDao().saveLockVendor(vendor)
            db.lockVendorModelDao().saveLockVendorModel(model)
        }

        // Each read runs in its own offMain. The get methods take no key, so each check passes
        // only if the DAO hands back a row equal to the one saved.
        assertEquals(session, offMain { db.sessionDao().getSession() })
        assertEquals(hotel, offMain { db.hotelDao().getHotel() })
        assertEquals(room, offMain { db.hotelRoomDao().getHotelRoom() })
        assertEquals(status, offMain { db.mobileKeyStatusDao().getMobileKeyStatus() })
        assertEquals(guest, offMain { db.guestDao().getGuest() })
        assertEquals(vendor, offMain { db.lockVendorDao().getLockVendor() })
        assertEquals(model, offMain { db.lockVendorModelDao().getLockVendorModel() })
    }

    @Test
    fun savingASessionOrHotelAgainReplacesTheStoredRow() {
        val db = MainApplication.db!!
        offMain {
            db.sessionDao().saveSession(session)
            db.hotelDao().saveHotel(hotel)
            // Same rows saved again with one field changed. The reads below must return the new
            // values, so a second save has to replace the stored row instead of keeping the first
            // or failing on the repeated key.
            db.sessionDao().saveSession(session.copy(mobile_key_status_id = 3))
            db.hotelDao().saveHotel(hotel.copy(wifi = "new-wifi"))
        }

        assertEquals(3, offMain { db.sessionDao().getSession() }.mobile_key_status_id)
        assertEquals("new-wifi", offMain { db.hotelDao().getHotel() }.wifi)
    }
}
