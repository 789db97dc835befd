/*
 * Recovery PIN screen with two modes, chosen by the "recovery_from_stanford_court" argument. In
 * "forgot" mode it checks the typed PIN against the stored recovery code and, on a match, opens
 * SetPatternFragment. Any other value, including no arguments, saves the typed PIN as the recovery
 * code, marks the pattern as enabled, and pops back. The confirm button is enabled only while the
 * trimmed PIN is longer than three characters. Both that button and the keyboard Done action lead
 * to confirmPatternClickEvent, which checks the length again. The side drawer is locked while the
 * screen is resumed and unlocked on pause.
 */
package com.miviza.whitelabels.ui.pattern

import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.material.button.MaterialButton
import com.miviza.whitelabels.R
import com.miviza.whitelabels.help.Dialogs
import com.miviza.whitelabels.help.Preferences
import com.miviza.whitelabels.help.utils.Constants
import com.miviza.whitelabels.help.utils.Utilities
import com.miviza.whitelabels.ui.fragments.BaseFragment

/**
 * A simple [Fragment] subclass.
 */
class RecoveryPinFragment : BaseFragment(), View.OnClickListener {

    /**
     * Stays null when no arguments were given, and confirmPatternClickEvent then takes the save
     * branch.
     */
    private var fromWhere: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_recovery_code, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (arguments != null) {
            fromWhere = arguments?.getString("recovery_from_stanford_court")
            if (fromWhere == "forgot") {
                view.findViewById<TextView>(R.id.txtRecoveryTitle)?.text = activity?.resources?.getString(R.string.enter_recovery_pin)
                view.findViewById<MaterialButton>(R.id.btnConfirmPattern)?.text = "Draw new Pattern"
            } else {
                view.findViewById<TextView>(R.id.txtRecoveryTitle)?.text = activity?.resources?.getString(R.string.set_recovery_pin)
                view.findViewById<MaterialButton>(R.id.btnConfirmPattern)?.text = "Save Pattern"
            }
        }

        // Done submits only when the untrimmed text is longer than three characters. Returning
        // true consumes Done even when the text is too short, so nothing else handles it.
        view.findViewById<EditText>(R.id.edtRecoveryPin)?.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                val codeLength: Int = view.findViewById<EditText>(R.id.edtRecoveryPin).text?.length ?: 0
                if (codeLength > 3) {
                    confirmPatternClickEvent()
                    Utilities.hideKeyboard(activity)
                }
                true
            } else {
                false
            }
        }
        buttonEnabled()
        setListeners()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume and disables the button 100 ms later. The button then stays off
        // until the next text change turns it on again.
        disabledButton()
        parentActivity()?.lockUnlockSideMenu(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
    }

    override fun onPause() {
        super.onPause()
        // Undoes the lock set in onResume, so the drawer is usable again once this screen is
        // paused.
        parentActivity()?.lockUnlockSideMenu(DrawerLayout.LOCK_MODE_UNLOCKED)
    }

    private fun disabledButton() {
        Handler().postDelayed({
            view!!.findViewById<MaterialButton>(R.id.btnConfirmPattern)?.isEnabled = false
        }, 100)
    }

    private fun setListeners() {
        // Tapping the background goes through onClick, which hides the keyboard without confirming
        // anything.
        view!!.findViewById<ConstraintLayout>(R.id.container)?.setOnClickListener(this)
        view!!.findViewById<MaterialButton>(R.id.btnConfirmPattern)?.setOnClickListener(this)
    }

    private fun buttonEnabled() {
        view!!.findViewById<EditText>(R.id.edtRecoveryPin).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val pinText: String = view!!.findViewById<EditText>(R.id.edtRecoveryPin)?.text?.toString()?.trim() ?: ""
                // Example: "12 3" trims to length 4 and enables the button, while "   1" trims to
                // length 1 and disables it.
                val enableButton: Boolean = pinText.length > 3
                view!!.findViewById<MaterialButton>(R.id.btnConfirmPattern)?.isEnabled = enableButton
            }
        })
    }

    override fun onClick(v: View) {
        Utilities.hideKeyboard(activity)
        if (v.id == com.miviza.sutton.R.id.btnConfirmPattern) {
            confirmPatternClickEvent()
        }
    }

    private fun confirmPatternClickEvent() {
        val pinText: String = view!!.findViewById<EditText>(R.id.edtRecoveryPin)?.text?.toString()?.trim() ?: ""
        // Checks the trimmed length again, because the Done path only checked the untrimmed
        // length.
        if (pinText.length < 4) {
            return
        } else {
            if (fromWhere == "forgot") {
                val pattern_code_in_use: String? = view!!.findViewById<EditText>(R.id.edtRecoveryPin)?.text?.toString()?.trim()
                val pattern_code_saved: String? = Preferences.prefs?.getString("recovery_code_stanford_court", "")
                // A match opens the pattern drawing screen; otherwise an error dialog reports an
                // invalid recovery PIN and the user stays here.
                if (pattern_code_in_use != null && pattern_code_in_use == pattern_code_saved) {
                    attachFragment(SetPatternFragment(), true)
                } else {
                    Dialogs.showDialogForError(activity, true, activity?.resources?.getString(R.string.error), "Invalid Recovery PIN", activity?.resources?.getString(R.string.ok), "", false, true, null)
                }
            } else {
                // Stores the trimmed PIN as the recovery code that "forgot" mode later compares
                // against.
                Preferences.prefs?.saveValue("recovery_code_stanford_court", view!!.findViewById<EditText>(R.id.edtRecoveryPin)?.text?.trim().toString())
                Preferences.prefs?.saveValue("is_pattern_enabled_stanford_court", true)
                Utilities.showToast(activity, resources.getString(R.string.pattern_saved))
                val manager = activity!!.supportFragmentManager
                val transaction = manager.beginTransaction()
                transaction.remove(RecoveryPinFragment())
                transaction.remove(ConfirmPatternFragment())
                transaction.remove(SetPatternFragment())
                transaction.commit()
                // Popping the back stack after the save returns to the screen before this one.
                manager.popBackStack()
                Constants.PATTERN_SET = 1
            }
        }
    }
}
