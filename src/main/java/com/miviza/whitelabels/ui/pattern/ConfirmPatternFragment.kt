/*
 * Confirms a lock pattern by having the user redraw it and comparing its SHA-1 string with the one
 * passed in the "sha" argument. onCreateView reads that hash, and onViewCreated registers this
 * fragment as the pattern and button listener. onPatternDetected sets mIsPatternMatched, and
 * onClick reads that flag when the confirm button is pressed. After a match, confirming either
 * opens the recovery PIN screen, when no recovery code is stored, or marks the pattern enabled and
 * routes to the next screen based on stored tokens.
 */
package com.miviza.whitelabels.ui.pattern

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.drawerlayout.widget.DrawerLayout

import com.miviza.whitelabels.R
import com.miviza.whitelabels.help.Preferences
import com.miviza.whitelabels.help.utils.Constants
import com.miviza.whitelabels.help.utils.Utilities
import com.miviza.whitelabels.ui.fragments.BaseFragment
import com.miviza.whitelabels.ui.fragments.home_screen.HomeScreenFragment
import com.miviza.whitelabels.ui.fragments.hotel_detail.HotelDetailFragment
import com.miviza.whitelabels.ui.fragments.key_active.KeyActiveFragment
import com.miviza.whitelabels.ui.fragments.verification.VerifyPhoneNumberFragment

import kotlinx.android.synthetic.main.fragment_confirm_pattern.*

import me.zhanghai.android.patternlock.PatternUtils
import me.zhanghai.android.patternlock.PatternView

class ConfirmPatternFragment : BaseFragment(), View.OnClickListener,
    PatternView.OnPatternListener {
    /**
     * Hash of the pattern from the previous step. It stays null without arguments, and
     * TextUtils.equals(null, hash) is false, so no drawn pattern can match then.
     */
    private var mPatternSha: String? = null
    /**
     * Written only by onPatternDetected, and it decides whether the confirm button proceeds.
     */
    private var mIsPatternMatched = false

    @SuppressLint("WrongConstant")
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        container?.tag = javaClass.simpleName
        super.onCreateView(inflater, container, savedInstanceState)
        val view = inflater.inflate(R.layout.fragment_confirm_pattern, container, false)
        if (arguments != null)
            mPatternSha = arguments?.getString("sha")
        return view
    }


    /**
     * Called immedietly after {@link #onCreateView} has returned, but before
     * any saved state has been restored in to the view.
     *
     * @param view               Returned view from onCreateView
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setListeners()
    }

    /**
     * Used to set a listener to this fragment as per design needs
     */
    private fun setListeners() {
        patternView?.setOnPatternListener(this)
        confirmPattern?.setOnClickListener(this)
    }


    /**
     * Locks the side menu and leaves this screen if a pattern has already been set.
     */
    override fun onResume() {
        super.onResume()

        parentActivity()?.lockUnlockSideMenu(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        if (Constants.PATTERN_SET == 1) {
            activity!!.supportFragmentManager.popBackStack()
        }
    }


    /**
     * This method helps to move from one screen to another.
     * @param v: current view on which user clicks.
     */
    override fun onClick(v: View) {
        if (v.id == com.miviza.sutton.R.id.confirmPattern) {
            if (mIsPatternMatched) {
                // A missing code reads as the default "" and counts as empty. If prefs is null,
                // null == true gives false, so the else branch runs.
                val isPinRecoveryEmpty       = Preferences.prefs?.getString("recovery_code_stanford_court","")?.isEmpty() == true

                if (isPinRecoveryEmpty) {

                    val recoverFragment = RecoveryPinFragment()
                    val bundle          = Bundle()
                    // Passes the value "confirm" so the recovery screen can read where it was
                    // opened from.
                    bundle.putString("recovery_from_stanford_court", "confirm")
                    recoverFragment.arguments = bundle

                    // commitAllowingStateLoss lets the transaction run even after the activity
                    // state is saved, but it can be lost if the activity is recreated.
                    activity?.supportFragmentManager?.beginTransaction()?.setCustomAnimations(
                        R.anim.anim_in,
                        R.anim.anim_out,
                        R.anim.anim_in_reverse,
                        R.anim.anim_out_reverse
                    )?.replace(
                        com.miviza.sutton.R.id.container,
                        recoverFragment
                    )?.addToBackStack(RecoveryPinFragment::class.java.simpleName)
                        ?.commitAllowingStateLoss()

                }else {

                    // The enabled flag is written only when a recovery code already exists.
                    // Otherwise the recovery screen is opened first.
                    Preferences.prefs?.saveValue("is_pattern_enabled_stanford_court", true)
                    Utilities.showToast(activity,resources.getString(R.string.pattern_saved))
                    proceed()
                }
            } else {
                Utilities.showToast(activity,resources.getString(R.string.pattern_not_matched))
            }
        }
    }


    /***
     * Opens the next screen depending on the stored auth token, SDK token and key state
     */
    private fun proceed() {

        // Clearing the back stack first makes the chosen screen the root, so Back does not return
        // to the pattern screens.
        Utilities.clearAllBackStack(activity)

        val authToken = Preferences.prefs?.getString("stanford_court_auth_token","")
        val haveKey = Preferences.prefs?.getBoolean("stanford_court_device_have_key",false)
        val sdk    = Preferences.prefs?.getString("stanford_court_sdk_token","")

        // The first matching branch wins. For example, a stored auth token with an empty SDK token
        // opens HotelDetailFragment even if the key flag is true. haveKey==true treats a null
        // Boolean as false.
        when{

            authToken.isNullOrEmpty() -> {attachFragment(VerifyPhoneNumberFragment(), false)}

            sdk.isNullOrEmpty() ->{ attachFragment(HotelDetailFragment(),false) }

            haveKey==true -> { attachFragment(KeyActiveFragment(),false) }

            else -> { attachFragment(HomeScreenFragment(),false) }
        }
    }

    /**
     * Required by PatternView.OnPatternListener and left empty.
     */
    override fun onPatternStart() {
    }

    override fun onPatternCleared() {
    }


    /**
     * This method is used to verify user magical pattern.
     * @param pattern: List of cells which is of magical pattern
     */
    override fun onPatternDetected(pattern: List<PatternView.Cell>) {
        // Three or fewer cells are rejected and the drawing is cleared. Four or more are hashed
        // and compared.
        if (pattern.size > 3 ) {
            val patternSha: String = PatternUtils.patternToSha1String(pattern)
            if (TextUtils.equals(mPatternSha, patternSha)) {
                mIsPatternMatched = true
                // Disabling input keeps a later redraw from resetting the matched flag before
                // confirm is pressed.
                patternView?.setInputEnabled(false)
                patternView?.displayMode=PatternView.DisplayMode.Correct
                // The hash is saved as soon as it matches, before the user presses confirm.
                Preferences.prefs?.saveValue("pattern_sha_stanford_court", patternSha)
                txtConfirmTitle?.text =
                    activity?.resources?.getString(R.string.confirm_your_pattern)
            } else {
                // Resetting on a mismatch stops an earlier match from letting confirm proceed.
                mIsPatternMatched = false
                patternView?.displayMode=PatternView.DisplayMode.Wrong
                txtConfirmTitle?.text =
                    activity?.resources?.getString(R.string.pattern_not_matched)
            }
        } else {
            txtConfirmTitle?.text =
                activity?.resources?.getString(R.string.incorrect_selection_pattern)
            patternView?.clearPattern()
        }
    }


    /**
     * Called as each cell is added; no per-cell handling is needed here.
     */
    override fun onPatternCellAdded(pattern: List<PatternView.Cell>) {
    }

}
