/*
 * Registers itself on the pattern view once the view exists, then reacts only to finished
 * patterns. A long enough pattern leaves this screen only as a hash in the next fragment's
 * arguments; a short one keeps the user here with an error title. Each resume locks the side menu
 * shut and may pop the fragment straight away.
 */
package com.miviza.whitelabels.ui.pattern

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import com.miviza.whitelabels.R
import com.miviza.whitelabels.help.utils.Constants
import com.miviza.whitelabels.ui.fragments.BaseFragment
import me.zhanghai.android.patternlock.PatternUtils
import me.zhanghai.android.patternlock.PatternView

/**
 * First step of setting the lock pattern: a drawn pattern of more than three cells is handed, as
 * its SHA-1, to ConfirmPatternFragment in the argument "sha".
 */
class SetPatternFragment : BaseFragment(), PatternView.OnPatternListener {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_set_pattern, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The fragment is its own listener, so only onPatternDetected acts; the start, cleared and
        // cell-added callbacks stay empty.
        view.findViewById<PatternView>(R.id.patternViewSet)?.setOnPatternListener(this)
    }

    /**
     * Like ConfirmPatternFragment, it leaves at once when the pattern has just been saved.
     */
    override fun onResume() {
        super.onResume()
        // Keeps the drawer closed and stops it being swiped open while a pattern is being set.
        parentActivity()?.lockUnlockSideMenu(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        if (Constants.PATTERN_SET == 1) {
            activity?.supportFragmentManager?.popBackStack()
        }
    }

    override fun onPatternDetected(pattern: List<PatternView.Cell>) {
        // More than three means at least four cells; a three-cell pattern takes the error branch.
        if (pattern.size > 3) {
            val confirmPatternFragment = ConfirmPatternFragment()
            val bundle = Bundle()
            // Only the SHA-1 string is passed on, not the list of cells.
            bundle.putString("sha", PatternUtils.patternToSha1String(pattern))
            confirmPatternFragment.arguments = bundle
            attachFragment(confirmPatternFragment, true)
        } else {
            // The title keeps this error text until the view is rebuilt; clearing the pattern lets
            // the user draw again at once.
            view?.findViewById<TextView>(R.id.txtSetPatternTitle)?.text =
                activity?.resources?.getString(R.string.incorrect_selection_pattern)
            view?.findViewById<PatternView>(R.id.patternViewSet)?.clearPattern()
        }
    }

    override fun onPatternStart() {}

    override fun onPatternCleared() {}

    override fun onPatternCellAdded(pattern: List<PatternView.Cell>) {}
}
