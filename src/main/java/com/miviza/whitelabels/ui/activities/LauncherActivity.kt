/*
 * Shows a splash layout, then after three seconds decides where the user goes. On first creation
 * it copies the notification_type extra into Constants.NOTIFICATION_TYPE and clears the
 * create-session guard that DashBoardModel checks. When the delay ends, proceed loads booking and
 * hotel info into singletons. It then shows the push-notification prompt if the stored flag is
 * unset, or clears the task and opens the dashboard. The handler and the runnable are fields so
 * onDestroy can cancel the exact pending post.
 */
package com.miviza.whitelabels.ui.activities

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.WindowManager
import com.miviza.whitelabels.R
import com.miviza.whitelabels.help.Preferences
import com.miviza.whitelabels.help.utils.Constants
import com.miviza.whitelabels.help.utils.Utilities
import com.miviza.whitelabels.ui.activities.dashbaord.DashboardActivity
import com.miviza.whitelabels.ui.fragments.push_notification.PushNotificationFragment

class LauncherActivity : BaseActivity() {

    private val runnable = Runnable { proceed() }
    /**
     * The no-argument Handler binds to the looper of the creating thread, here the main thread, so
     * proceed runs on the UI thread.
     */
    private val handler = Handler()
    private var notificationType: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_launcher)
        // This lets the launcher layout draw under the system bars instead of inside them.
        window?.setFlags(
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        )
        // Clearing this lets the next DashBoardModel.createSession call send a request again.
        Constants.IS_CREATE_SESSION_ALREADY_HIT = false
        // Runs only on first creation, so recreation does not reread the notification extra.
        // onDestroy removes a proceed that has not run yet; a launcher recreated before the
        // push prompt showed posts it again.
        if (savedInstanceState == null) {
            handler.postDelayed(runnable, 3000)
            notificationType = intent?.extras?.getString("notification_type")
            Log.e("launch notificationtype", "$notificationType")
            notificationType?.let {
                // The constant is only overwritten when the extra is present; a launch without it
                // keeps whatever value was stored before.
                Constants.NOTIFICATION_TYPE = it
            }
        } else if (supportFragmentManager.findFragmentById(com.miviza.sutton.R.id.container) == null) {
            handler.postDelayed(runnable, 3000)
        }
    }

    override fun onDestroy() {
        handler.removeCallbacks(runnable)
        super.onDestroy()
    }

    private fun proceed() {
        Utilities.setBookingInSingleTon()
        Utilities.setHotelInfoInSingleTon()
        val prefs = Preferences.prefs
        // If the preferences object is null, neither branch runs and the launcher stays on the
        // splash layout.
        if (prefs != null) {
            if (!prefs.getBoolean(
                    "stanford_court_is_notification",
                    false
                )
            ) {
                // Passing false keeps the prompt off the back stack, so replaceFragment applies no
                // animation.
                replaceFragment(PushNotificationFragment(), false)
            } else {
                val dashboard = Intent(this, DashboardActivity::class.java)
                dashboard.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or
                        Intent.FLAG_ACTIVITY_NEW_TASK
                // Finishing every activity in the affinity and starting with CLEAR_TASK and
                // NEW_TASK leaves the dashboard as the only screen, so back does not return here.
                finishAffinity()
                startActivity(dashboard)
            }
        }
    }
}
