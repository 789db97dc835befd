/*
 * Tests the pattern lock in two ways: setting a pattern through the settings switch, its
 * confirmation and a recovery PIN, and unlocking the app when a pattern is already stored. setUp
 * puts the shared Constants counters back, so attempts and lockouts start fresh in every test.
 * startLocked stores the pattern's SHA-1 and the enabled flag, builds the dashboard and waits for
 * the login screen. draw sends touch events straight to a PatternView, so a test draws exactly the
 * cells it names.
 */
package com.miviza.whitelabels.ui.pattern

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.miviza.whitelabels.R
import com.miviza.whitelabels.help.Preferences
import com.miviza.whitelabels.help.utils.Constants
import com.miviza.whitelabels.ui.Screens
import com.miviza.whitelabels.ui.activities.dashbaord.DashboardActivity
import com.miviza.whitelabels.ui.fragments.key_active.KeyScreen
import com.miviza.whitelabels.ui.fragments.settings.SettingsFragment
import com.miviza.whitelabels.ui.fragments.verification.VerifyPhoneNumberFragment
import me.zhanghai.android.patternlock.PatternUtils
import me.zhanghai.android.patternlock.PatternView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Setting the lock pattern from the settings screen, and unlocking the app with it. */
@RunWith(RobolectricTestRunner::class)
class PatternLockTest {

    private lateinit var dashboard: DashboardActivity
    private val prefs get() = Preferences.prefs!!
    /** An L: the top row, then down the right column (cells numbered 0..8 row by row). */
    private val pattern = intArrayOf(0, 1, 2, 5, 8)

    @Before
    fun setUp() {
        Screens.reset()
        // These are static values that outlive each test. Five attempts is why one wrong pattern
        // leaves "Attempt Remaining 4" below.
        Constants.PATTERN_COUNT = 5
        Constants.PATTERN_SET = 0
    }

    private fun screen(): View = Screens.shown(dashboard)!!.requireView()

    /** Drags a finger across the pattern view through the given cells. */
    private fun draw(id: Int, vararg cells: Int) {
        val view = screen().findViewById<PatternView>(id)
        // The view is a 3 by 3 grid: cell n is in column n % 3 and row n / 3, and each touch lands
        // in the middle of its cell. Example on a 300 by 300 view: cell 5 is column 2, row 1, so x
        // = 2.5 * 100 = 250 and y = 1.5 * 100 = 150.
        val cellWidth = view.width / 3f
        val cellHeight = view.height / 3f
        // All events share one timestamp. The first cell gets a down event and the others get move
        // events.
        val time = SystemClock.uptimeMillis()
        cells.forEachIndexed { i, cell ->
            val action = if (i == 0) MotionEvent.ACTION_DOWN else MotionEvent.ACTION_MOVE
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, (cell % 3 + 0.5f) * cellWidth, (cell / 3 + 0.5f) * cellHeight, 0))
        }
        val last = cells.last()
        // The up event on the last cell ends the drawn pattern.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, (last % 3 + 0.5f) * cellWidth, (last / 3 + 0.5f) * cellHeight, 0))
        KeyScreen.waitUntil { true }
    }

    /** The app starts locked with the stored pattern. */
    private fun startLocked() {
        prefs.saveValue("pattern_sha_stanford_court", sha(*pattern))
        prefs.saveValue("is_pattern_enabled_stanford_court", true)
        dashboard = Robolectric.buildActivity(DashboardActivity::class.java).setup().get()
        KeyScreen.waitUntil { Screens.shown(dashboard) is PatternLoginFragment }
    }

    /**
     * Maps cell numbers the same way draw does, row n / 3 and column n % 3, so the stored hash
     * matches the one for a drawn pattern. For example, cell 5 becomes Cell.of(1, 2).
     */
    private fun sha(vararg cells: Int) = PatternUtils.patternToSha1String(cells.map { PatternView.Cell.of(it / 3, it % 3) })

    @Test
    fun aPatternIsSetAndConfirmedWithARecoveryPin() {
        dashboard = Robolectric.buildActivity(DashboardActivity::class.java).setup().get()
        dashboard.attachFragment(SettingsFragment(), false)
        KeyScreen.waitUntil { Screens.shown(dashboard) is SettingsFragment }
        screen().findViewById<SwitchCompat>(R.id.toggleBtnLock).performClick()
        KeyScreen.waitUntil { Screens.shown(dashboard) is SetPatternFragment }

        // A three-cell pattern is refused with the incorrect-selection message. The five-cell
        // pattern is then accepted and moves on to confirmation.
        draw(R.id.patternViewSet, 0, 1, 2)
        assertEquals(dashboard.getString(R.string.incorrect_selection_pattern), screen().findViewById<TextView>(R.id.txtSetPatternTitle).text.toString())
        draw(R.id.patternViewSet, *pattern)
        KeyScreen.waitUntil { Screens.shown(dashboard) is ConfirmPatternFragment }
        draw(R.id.patternView, *pattern)
        screen().findViewById<View>(R.id.confirmPattern).performClick()
        KeyScreen.waitUntil { Screens.shown(dashboard) is RecoveryPinFragment }

        // Runs the main looper's tasks due within the next 200 ms before the PIN is typed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        screen().findViewById<EditText>(R.id.edtRecoveryPin).setText("2468")
        screen().findViewById<View>(R.id.btnConfirmPattern).performClick()
        KeyScreen.waitUntil { Screens.shown(dashboard) is SettingsFragment }

        assertTrue(prefs.getBoolean("is_pattern_enabled_stanford_court", false))
        assertEquals(sha(*pattern), prefs.getString("pattern_sha_stanford_court", ""))
        assertEquals("2468", prefs.getString("recovery_code_stanford_court", ""))
        assertTrue(screen().findViewById<SwitchCompat>(R.id.toggleBtnLock).isChecked)
    }

    @Test
    fun theStoredPatternUnlocksTheAppAndAWrongOneCountsDown() {
        startLocked()

        // A wrong pattern (down the left column, then one cell right) uses one of the five
        // attempts set in setUp.
        draw(R.id.patternViewLogin, 0, 3, 6, 7)
        assertEquals("Incorrect Pattern. Attempt Remaining 4.", screen().findViewById<TextView>(R.id.txtDrawPattern).text.toString())
        draw(R.id.patternViewLogin, *pattern)

        KeyScreen.waitUntil { Screens.shown(dashboard) is VerifyPhoneNumberFragment }
    }

    @Test
    fun fiveWrongPatternsLockTheInputForAWhile() {
        startLocked()

        repeat(5) { draw(R.id.patternViewLogin, 0, 3, 6, 7) }
        // After five wrong patterns, one second of looper time lets the countdown text appear.
        // While the countdown runs, even the right pattern does not unlock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(screen().findViewById<TextView>(R.id.txtDrawPattern).text.startsWith("Try again in"))
        draw(R.id.patternViewLogin, *pattern)
        assertFalse(Screens.shown(dashboard) is VerifyPhoneNumberFragment)

        // Thirty seconds of looper time end the lockout, as the unlock that follows shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
        draw(R.id.patternViewLogin, *pattern)
        KeyScreen.waitUntil { Screens.shown(dashboard) is VerifyPhoneNumberFragment }
    }

    @Test
    fun forgotPatternDuringTheLockoutLeavesWithoutACrash() {
        startLocked()
        repeat(5) { draw(R.id.patternViewLogin, 0, 3, 6, 7) }
        // Kept so the wait below can tell when the login screen's view has been torn down.
        val login = Screens.shown(dashboard)!!

        screen().findViewById<View>(R.id.forgot_pattern).performClick()
        // Tapping forgot during the lockout must leave the login screen and show
        // RecoveryPinFragment without a crash.
        Screens.drawUntil(dashboard) { login.view == null }
        Screens.settle(2000)

        assertTrue(Screens.shown(dashboard) is RecoveryPinFragment)
    }
}
