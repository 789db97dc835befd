package com.miviza.whitelabels.ui

import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.miviza.whitelabels.help.singleton.GetBooking
import com.miviza.whitelabels.help.singleton.GetHotelDetail
import com.miviza.whitelabels.help.utils.Constants
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

/** What the screen tests share: a fresh start against the stand-in server, and waiting for it. */
object Screens {

    /** Starts the stand-in server with its demo data, and empties what the process keeps between screens. */
    fun reset() {
        standin.StandInServer.start()
        standin.Stays.reset()
        standin.GuestBackend.androidVersion = "1.0.0"
        Constants.NOTIFICATION_TYPE = "0"
        Constants.IS_CREATE_SESSION_ALREADY_HIT = false
        GetBooking.getInstance().booking = null
        GetHotelDetail.getInstance().hotelInfo = null
    }

    /** Runs the main thread (where the server's answers arrive) until the condition holds, 15 s at most. */
    fun waitUntil(condition: () -> Boolean) {
        val end = System.nanoTime() + TimeUnit.SECONDS.toNanos(15)
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            check(System.nanoTime() < end) { "timed out" }
            Thread.sleep(20)
        }
    }

    /** The screen the activity shows in its container. */
    fun shown(activity: FragmentActivity): Fragment? =
        activity.supportFragmentManager.findFragmentById(com.miviza.sutton.R.id.container)
}
