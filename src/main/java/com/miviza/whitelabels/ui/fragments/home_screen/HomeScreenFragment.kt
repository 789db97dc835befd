/*
 * Shows the home screen inside DashboardActivity and routes the user from it. When the view is
 * created it unlocks the side drawer and binds the key image, the key text and the drawer icon to
 * one click handler. A key click reads the stored auth token and opens either the active-key
 * screen or phone verification. Every resume pops a back-stack entry, refreshes the side-menu
 * items and rewrites the message text.
 */
package com.miviza.whitelabels.ui.fragments.home_screen

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import com.miviza.whitelabels.R
import com.miviza.whitelabels.help.Preferences
import com.miviza.whitelabels.ui.activities.dashbaord.DashboardActivity
import com.miviza.whitelabels.ui.fragments.BaseFragment
import com.miviza.whitelabels.ui.fragments.key_active.KeyActiveFragment
import com.miviza.whitelabels.ui.fragments.verification.VerifyPhoneNumberFragment

class HomeScreenFragment : BaseFragment(), View.OnClickListener {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_home_screen, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setListeners finds views through requireView, which only works once onCreateView has
        // returned a view, so the binding happens here.
        setListeners()
        (activity as DashboardActivity).lockUnlockSideMenu(DrawerLayout.LOCK_MODE_UNLOCKED)
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, not only the first, so each return to this screen pops one
        // entry from the activity's fragment back stack; the pop is queued rather than run
        // immediately.
        activity?.supportFragmentManager?.popBackStack()
        // onResume already runs on the main thread, so runOnUiThread runs the block at once
        // instead of posting it.
        activity?.runOnUiThread { this.parentActivity()?.addRemoveSideMenuItem() }
        requireView().findViewById<TextView>(R.id.txtMsg)?.text = resources.getString(R.string.home_screen_msg_returning)
    }

    private fun setListeners() {
        requireView().findViewById<ImageView>(R.id.imgGetMyKey)?.setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.txtGetMyKey)?.setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.imgDrawerIcon)?.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
       // Clicks from any other view, or a null view, match no branch and are ignored.
       when (v?.id) {
           com.miviza.sutton.R.id.imgGetMyKey, com.miviza.sutton.R.id.txtGetMyKey -> {
               getMyKeyClickHandler()
           }
           com.miviza.sutton.R.id.imgDrawerIcon -> {
               (activity as DashboardActivity).openCloseSideMenu()
           }
       }
    }

    private fun getMyKeyClickHandler() {
        // A missing key yields the "" default, which leads to verification; nothing happens only
        // when getPrefs() returns null.
        var accessToken: String? = Preferences.getPrefs()?.getString("stanford_court_auth_token", "")
        if (accessToken != null) {
            if (accessToken.isNotEmpty()) {
                attachFragment(KeyActiveFragment(), false)
            } else {
                attachFragment(VerifyPhoneNumberFragment(), true)
            }
        }
    }
}
