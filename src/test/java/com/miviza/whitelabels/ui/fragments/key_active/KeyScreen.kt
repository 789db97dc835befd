package com.miviza.whitelabels.ui.fragments.key_active

import android.app.Dialog
import android.widget.TextView
import com.miviza.whitelabels.R
import com.miviza.whitelabels.help.Dialogs
import com.miviza.whitelabels.help.Preferences
import com.miviza.whitelabels.help.singleton.GetBooking
import com.miviza.whitelabels.ui.Screens
import com.miviza.whitelabels.ui.activities.dashbaord.DashboardActivity
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import standin.Stays

/** What the key screen tests share: a signed-in guest on the key screen, waiting, and the dialogs shown. */
object KeyScreen {

    const val ANN = "+14155550101"
    const val OMAR = "+442079460102"
    /** His stay ended yesterday. */
    const val TOM = "+14155550103"

    /**
     * What sign-in leaves behind (the sign-in screens are tested on their own): the auth token, the
     * SDK token of the session the backend made for the guest's stay, and the key flag.
     */
    fun signIn(phone: String, stay: Stays.Booking? = Stays.activeBooking(Stays.guestByPhone(phone)!!)) {
        val prefs = Preferences.prefs!!
        val token = Stays.newToken(40)
        Stays.authTokens[token] = Stays.guestByPhone(phone)!!
        prefs.saveValue("stanford_court_auth_token", "Token $token")
        stay ?: return
        prefs.saveValue("stanford_court_sdk_token", Stays.newToken(32).also { Stays.sdkTokens[it] = stay })
        prefs.saveValue("stanford_court_device_have_key", true)
    }

    /** Starts the dashboard for a signed-in guest: the key screen authenticates and stores the key. */
    fun open(phone: String = ANN): DashboardActivity = start(phone).get()

    /** KeyScreen.open, keeping the activity's controller (to send the app to the background, say). */
    fun start(phone: String = ANN): ActivityController<DashboardActivity> {
        signIn(phone)
        val app = Robolectric.buildActivity(DashboardActivity::class.java).setup()
        waitUntil {
            Screens.shown(app.get()) is KeyActiveFragment && GetBooking.getInstance().booking?.data?.mobileKeyStatusId == 3
        }
        return app
    }

    /** Screens.waitUntil for up to a minute: opening a door scans, then talks to the lock and the key server. */
    fun waitUntil(condition: () -> Boolean) = Screens.waitUntil(60, condition)

    /** The message of the dialog on screen: the error dialog's or the alert dialog's. */
    fun dialogMessage(): String? = Dialogs.dialog?.takeIf(Dialog::isShowing)?.let {
        (it.findViewById<TextView>(R.id.txtErrorMsg) ?: it.findViewById(R.id.txtErrorMsgCall))?.text?.toString()
    }
}
