/*
 * Shows the push-notification step, where the Next button either opens a notification alert or
 * goes straight to the dashboard, depending on a stored boolean flag. The fragment registers
 * itself as both the click listener and the dialog callback, so the dialog's buttons come back
 * into okButtonClickHandling and posBtnClickHandling. Only the positive button stores the flag as
 * true, so leaving through OK reaches the dashboard without saving anything.
 */
package com.miviza.whitelabels.ui.fragments.push_notification

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.miviza.whitelabels.R
import com.miviza.whitelabels.callbacks.CustomDialogCallBack
import com.miviza.whitelabels.help.Dialogs
import com.miviza.whitelabels.help.Preferences
import com.miviza.whitelabels.help.utils.Utilities
import com.miviza.whitelabels.ui.activities.dashbaord.DashboardActivity
import com.miviza.whitelabels.ui.fragments.BaseFragment
import custom_views.OKButton

class PushNotificationFragment : BaseFragment(), View.OnClickListener,
    CustomDialogCallBack {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_push_notification, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setListener()
    }

    private fun setListener() {
        val btnNext =
            requireView().findViewById<OKButton>(R.id.btnNext)
        // The safe call means that if the layout has no btnNext, no listener is set and nothing is
        // thrown.
        btnNext?.setOnClickListener(this)
    }

    override fun onClick(view: View?) {
        Utilities.stopMultiClick(view)
        if (view?.id == com.miviza.sutton.R.id.btnNext) {
            showDialogs()
        }
    }

    private fun showDialogs() {
        // Once accepted (or when prefs is null), Next goes on to the dashboard without the dialog.
        if (Preferences.prefs?.getBoolean("stanford_court_is_notification", false) == false) {
            alertForNotification()
        } else {
            goToDashboard()
        }
    }

    /**
     * Show alert dialog for notification
     */
    private fun alertForNotification() {
        Dialogs.showAlertDialogForNotification(
            activity,
            resources.getString(R.string.push_notification_dialog_alert_title),
            resources.getString(R.string.push_notification_dialog_alert_message),
            this
        )
    }

    /**
     * function use to intent to DashBoard
     */
    private fun goToDashboard() {
        val intentResponse = Intent(activity, DashboardActivity::class.java)
        // CLEAR_TASK combined with NEW_TASK starts the dashboard as the root of a fresh task, so
        // Back from the dashboard cannot return to this screen.
        intentResponse.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        // finishAffinity closes this activity and the ones below it in the task that share its
        // affinity, and startActivity still runs on the same fragment afterwards.
        activity?.finishAffinity()
        startActivity(
            intentResponse
        )
    }

    /**
     * [CustomDialogCallBack] ok button
     */
    override fun okButtonClickHandling() {
        goToDashboard()
    }

    /**
     * [CustomDialogCallBack] positive button
     */
    override fun posBtnClickHandling() {
        // Saving true before navigating makes showDialogs skip the alert on any later Next tap.
        Preferences.prefs?.saveValue("stanford_court_is_notification", true)
        goToDashboard()
    }
}
