package com.miviza.whitelabels.ui.fragments.key_active

import android.app.Dialog
import android.os.Looper
import android.widget.TextView
import com.miviza.whitelabels.R
import com.miviza.whitelabels.help.Dialogs
import com.miviza.whitelabels.help.Preferences
import com.miviza.whitelabels.ui.Screens
import com.miviza.whitelabels.ui.activities.dashbaord.DashboardActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import standin.Stays
import java.time.Duration
import java.util.concurrent.TimeUnit

/** What the key screen tests share: a signed-in guest on the key screen, and the dialogs it shows. */
object KeyScreen {

    const val ANN = "+14155550101"
    const val OMAR = "+442079460102"
    /** His stay ended yesterday. */
    const val TOM = "+14155550103"

    /** Signs the guest in (an auth token the stand-in knows) without going through the sign-in screens. */
    fun signIn(phone: String) {
        val token = Stays.newToken(40)
        Stays.authTokens[token] = Stays.guestByPhone(phone)!!
        Preferences.prefs!!.saveValue("stanford_court_auth_token", "Token $token")
    }

    /** Starts the dashboard for a signed-in guest; it makes the session and opens the key screen, which stores the key. */
    fun open(phone: String = ANN): DashboardActivity {
        signIn(phone)
        org.robolectric.shadows.ShadowLog.stream = System.out
        val dashboard = Robolectric.buildActivity(DashboardActivity::class.java).setup().get()
        try { Screens.waitUntil { Screens.shown(dashboard) is KeyActiveFragment } } finally {
            System.out.println("DEBUG shown=" + Screens.shown(dashboard) + " key=" + Preferences.prefs!!.getBoolean("stanford_court_device_have_key", false) + " sdk=" + Preferences.prefs!!.getString("stanford_court_sdk_token", ""))
        }
        Screens.waitUntil {
            Screens.shown(dashboard) is KeyActiveFragment &&
                Preferences.prefs!!.getBoolean("stanford_court_device_have_key", false)
        }
        return dashboard
    }

    /** Like Screens.waitUntil, but lets the main thread's clock run too (scans and timers wait on it). */
    fun runUntil(condition: () -> Boolean) {
        val end = System.nanoTime() + TimeUnit.SECONDS.toNanos(15)
        while (!condition()) {
            check(System.nanoTime() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
    }

    /** The message of the dialog on screen: the error dialog's or the alert dialog's. */
    fun dialogMessage(): String? = Dialogs.dialog?.takeIf(Dialog::isShowing)?.let {
        (it.findViewById<TextView>(R.id.txtErrorMsg) ?: it.findViewById(R.id.txtErrorMsgCall))?.text?.toString()
    }
}
