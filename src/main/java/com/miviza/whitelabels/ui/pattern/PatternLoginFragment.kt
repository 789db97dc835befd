/*
 * Guards the app behind a drawn unlock pattern. Each finished pattern reaches onPatternDetected,
 * which hashes it with SHA-1 and compares the result with the hash stored in Preferences. On a
 * match, proceed reads the stored tokens and key flag to choose the next screen. On a mismatch,
 * the shared Constants.PATTERN_COUNT drops by one until the last attempt. After that, input is
 * disabled and a 30-second CountDownTimer runs, and when it ends stopTimer re-enables input and
 * resets the count to 3. The forgot button opens RecoveryPinFragment in "forgot" mode, where a
 * correct recovery PIN leads to setting a new pattern.
 */
package com.miviza.whitelabels.ui.pattern

import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.material.button.MaterialButton
import com.miviza.whitelabels.R
import com.miviza.whitelabels.help.Preferences
import com.miviza.whitelabels.help.utils.Constants
import com.miviza.whitelabels.ui.fragments.BaseFragment
import com.miviza.whitelabels.ui.fragments.home_screen.HomeScreenFragment
import com.miviza.whitelabels.ui.fragments.key_active.KeyActiveFragment
import com.miviza.whitelabels.ui.fragments.search_hotels.HotelSearchFragment
import com.miviza.whitelabels.ui.fragments.verification.VerifyPhoneNumberFragment
import me.zhanghai.android.patternlock.PatternUtils
import me.zhanghai.android.patternlock.PatternView

/**
 * A simple [Fragment] subclass.
 */
class PatternLoginFragment : BaseFragment(), View.OnClickListener, PatternView.OnPatternListener {

    companion object {
        /**
         * Lockout length in milliseconds, so 30,000 ms gives a 30-second wait with one tick per
         * second.
         */
        private val TIME_LIMIT = (30 * 1000).toLong()
    }

    /**
     * SHA-1 string of the most recent pattern that had enough cells; it is only compared within
     * the same onPatternDetected call.
     */
    private var mPatternSha: String? = null
    /**
     * Created on the first lockout and reused on later ones, where start() begins the same
     * countdown again.
     */
    private var mCountDownTimer: CountDownTimer? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        container?.tag = this::class.java.simpleName
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_pattern_login, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setListeners()
    }

    private fun setListeners() {
        view!!.findViewById<PatternView>(R.id.patternViewLogin)?.setOnPatternListener(this)
        view!!.findViewById<MaterialButton>(R.id.forgot_pattern)?.setOnClickListener(this)
    }

    override fun onResume() {
        super.onResume()
        // Keeps the side drawer locked closed while this screen shows, so it cannot be opened from
        // the pattern screen.
        parentActivity()?.lockUnlockSideMenu(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
    }

    override fun onDestroyView() {
        // The lockout countdown works on this view only.
        mCountDownTimer?.cancel()
        super.onDestroyView()
    }

    override fun onClick(v: View) {
        // Opens the recovery PIN screen with the "forgot" argument, which switches it to checking
        // the saved PIN instead of saving a new one; the back stack entry lets Back return here.
        if (v.id == com.miviza.sutton.R.id.forgot_pattern) {
            val fragment = RecoveryPinFragment()
            val bundle = Bundle()
            bundle.putString("recovery_from_stanford_court", "forgot")
            fragment.arguments = bundle
            activity?.supportFragmentManager
                    ?.beginTransaction()
                    ?.setCustomAnimations(
                            R.anim.anim_in,
                            R.anim.anim_out,
                            R.anim.anim_in_reverse,
                            R.anim.anim_out_reverse)
                    ?.replace(com.miviza.sutton.R.id.container, fragment)
                    ?.addToBackStack(RecoveryPinFragment::class.java.simpleName)
                    ?.commitAllowingStateLoss()
        }
    }

    override fun onPatternCellAdded(pattern: MutableList<PatternView.Cell>) {}

    private fun proceed() {
        // Missing preferences give null values, which count as empty and route to phone
        // verification.
        val authToken = Preferences.prefs?.getString("stanford_court_auth_token", "")
        val haveKey = Preferences.prefs?.getBoolean("stanford_court_device_have_key", false)
        val sdkToken = Preferences.prefs?.getString("stanford_court_sdk_token", "")
        // Order of checks: no auth token leads to phone verification; an auth token without an SDK
        // token leads to hotel search; both tokens with the key flag true lead to
        // KeyActiveFragment; otherwise HomeScreenFragment.
        if (!authToken.isNullOrEmpty()) {
            if (!sdkToken.isNullOrEmpty()) {
                if (haveKey == true) {
                    attachFragment(KeyActiveFragment(), false)
                } else {
                    attachFragment(HomeScreenFragment(), false)
                }
            } else {
                attachFragment(HotelSearchFragment(), false)
            }
        } else {
            attachFragment(VerifyPhoneNumberFragment(), false)
        }
    }

    override fun onPatternCleared() {}

    override fun onPatternStart() {}

    override fun onPatternDetected(pattern: MutableList<PatternView.Cell>) {
        // Patterns of three or fewer cells are rejected without using up an attempt.
        if (pattern.size > 3) {
            mPatternSha = PatternUtils.patternToSha1String(pattern)
            if (TextUtils.equals(mPatternSha, Preferences.prefs?.getString("pattern_sha_stanford_court", ""))) {
                proceed()
            } else {
                view!!.findViewById<PatternView>(R.id.patternViewLogin)?.setDisplayMode(PatternView.DisplayMode.Wrong)
                view!!.findViewById<PatternView>(R.id.patternViewLogin)?.clearPattern()
                // With the count at 3, the first wrong pattern leaves 2 and the second leaves 1,
                // and the third wrong one disables input and starts the lockout instead of
                // decrementing.
                if (Constants.PATTERN_COUNT > 1) {
                    Constants.PATTERN_COUNT -= 1
                    view!!.findViewById<TextView>(R.id.txtDrawPattern)?.text = "Incorrect Pattern. Attempt Remaining " + Constants.PATTERN_COUNT + "."
                } else {
                    view!!.findViewById<PatternView>(R.id.patternViewLogin)?.setInputEnabled(false)
                    startCountdownRight()
                }
            }
        } else {
            view!!.findViewById<TextView>(R.id.txtDrawPattern)?.text = activity?.resources?.getString(R.string.incorrect_selection_pattern)
            view!!.findViewById<PatternView>(R.id.patternViewLogin).clearPattern()
        }
    }

    private fun startCountdownRight() {
        if (mCountDownTimer == null) {
            mCountDownTimer = object : CountDownTimer(TIME_LIMIT, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    // Example: at 29,500 ms left, secondsLeft is 29, minutes is 0 and seconds is
                    // 29, giving "00:29". Only the part after the colon is shown, so the text
                    // reads "Try again in 29 seconds." With a 30-second limit, minutes stays 0.
                    val secondsLeft = millisUntilFinished / 1000
                    val time = secondsLeft % 3600
                    val minutes = time / 60
                    val seconds = time % 60

                    val timeLeftFormatted = String.format("%02d:%02d", minutes, seconds)

                    view!!.findViewById<TextView>(R.id.txtDrawPattern)?.let {view1 ->
                        view1.post {
                            run {
                                val time1 = timeLeftFormatted.split(":")
                                view1.text = "Try again in " + time1[1] + " seconds."
                            }
                        }
                    }
                }

                override fun onFinish() {
                    // When the countdown ends, the lockout is lifted through stopTimer.
                    stopTimer()
                }
            }
        }
        mCountDownTimer?.start()
    }

    private fun stopTimer() {
        // Only acts once a timer exists: it re-enables drawing, restores three attempts and puts
        // back the draw prompt.
        if (mCountDownTimer != null) {
            view!!.findViewById<PatternView>(R.id.patternViewLogin)?.setInputEnabled(true)
            Constants.PATTERN_COUNT = 3
            view!!.findViewById<TextView>(R.id.txtDrawPattern)?.text = activity?.resources?.getString(R.string.draw_pattern)
            mCountDownTimer?.cancel()
        }
    }
}
