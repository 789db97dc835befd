package com.miviza.whitelabels.ui

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.miviza.whitelabels.help.Dialogs
import com.miviza.whitelabels.help.Preferences
import com.miviza.whitelabels.help.singleton.GetBooking
import com.miviza.whitelabels.help.singleton.GetHotelDetail
import com.miviza.whitelabels.help.utils.Constants
import com.miviza.whitelabels.help.utils.Utilities
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import org.robolectric.Shadows.shadowOf
import standin.StandInServer
import standin.StandInService
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** What the screen tests share: a fresh start against the stand-in server, and waiting for it. */
object Screens {

    /** Starts the stand-in server with its demo data, and empties what the process keeps between screens. */
    fun reset() {
        // Frames run only as the tests move the clock: the key screen's endless "creating your key"
        // animation would otherwise keep the main looper busy for ever.
        org.robolectric.shadows.ShadowChoreographer.setPaused(true)
        standin.StandInServer.start()
        standin.Stays.reset()
        standin.GuestBackend.androidVersion = "1.0.0"
        Constants.NOTIFICATION_TYPE = "0"
        Constants.IS_CREATE_SESSION_ALREADY_HIT = false
        GetBooking.getInstance().booking = null
        GetHotelDetail.getInstance().hotelInfo = null
        // The loader or dialog an earlier test left open belongs to a window of that test's main
        // thread: closing it may fail, and it is closed all the same.
        runCatching { Utilities.hideLoader() }
        runCatching { Dialogs.dialog?.dismiss() }
        Dialogs.dialog = null
    }

    /** Signs the guest in as the app would have: auth token, session (SDK token) and key kept. */
    fun signInWithKey(phone: String) {
        val guest = standin.Stays.guestByPhone(phone)!!
        val auth = standin.Stays.newToken(40)
        val sdk = standin.Stays.newToken(32)
        standin.Stays.authTokens[auth] = guest
        standin.Stays.sdkTokens[sdk] = standin.Stays.activeBooking(guest)!!
        Preferences.prefs!!.saveValue("stanford_court_auth_token", "Token $auth")
        Preferences.prefs!!.saveValue("stanford_court_sdk_token", sdk)
        Preferences.prefs!!.saveValue("stanford_court_device_have_key", true)
    }

    /**
     * Runs the app's main thread for a moment of its time: what falls due then, frames included.
     * (Frames come only with the time the tests let pass, as a screen may animate without end.)
     */
    fun settle(millis: Long = 100) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /**
     * Lets the app run (the server's answers arrive on its main thread) until the condition holds,
     * checked after each frame's worth of its clock, for the given seconds at most. The clock moves
     * slowly beside real time, so the screens' timeouts (the key screen's scan) leave the stand-ins
     * time to answer.
     */
    fun waitUntil(seconds: Long = 15, condition: () -> Boolean) {
        val end = System.nanoTime() + TimeUnit.SECONDS.toNanos(seconds)
        while (true) {
            settle(16)
            if (condition()) return
            check(System.nanoTime() < end) { "timed out" }
            Thread.sleep(10)
        }
    }

    /**
     * Screens.waitUntil, drawing the window at each frame: Robolectric's frames draw nothing, and a
     * view animation (the exit of a screen that was left, which keeps its view until then) runs
     * only as it is drawn.
     */
    fun drawUntil(activity: Activity, condition: () -> Boolean) {
        val window = activity.window.decorView
        val frame = Canvas(Bitmap.createBitmap(window.width, window.height, Bitmap.Config.ARGB_8888))
        waitUntil { window.draw(frame); condition() }
    }

    /** The list's rows, once it has some and has laid them all out. */
    fun rows(list: RecyclerView): List<View> {
        waitUntil { (list.adapter?.itemCount ?: 0) > 0 && list.findViewHolderForAdapterPosition(list.adapter!!.itemCount - 1) != null }
        return (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
    }

    /** The screen the activity shows in its container. */
    fun shown(activity: FragmentActivity): Fragment? =
        activity.supportFragmentManager.findFragmentById(com.miviza.sutton.R.id.container)

    /**
     * Runs the block while the test answers first for the stand-ins, by "host/path": the test's
     * answer is sent where it gives one, the stand-in's otherwise.
     */
    fun answering(answer: (String) -> MockResponse?, block: () -> Unit) {
        val services = HashMap(StandInServer.services)
        services.forEach { (host, service) ->
            StandInServer.services[host] = object : StandInService {
                override fun handle(request: RecordedRequest, path: String): MockResponse? =
                    answer(host + path) ?: service.handle(request, path)
            }
        }
        try {
            block()
        } finally {
            StandInServer.services.putAll(services)
        }
    }

    /**
     * Runs the block while the stand-ins hold back each answer whose "host/path" the test names,
     * until the block counts the latch down (or ends).
     */
    fun holding(held: (String) -> Boolean, block: (CountDownLatch) -> Unit) {
        val latch = CountDownLatch(1)
        try {
            answering({ if (held(it)) latch.await(); null }) { block(latch) }
        } finally {
            latch.countDown()
        }
    }
}
