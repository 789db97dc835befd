/*
 * Shows VideoPlayerFragment on a dashboard with a YouTube short link. It checks the stream URI the
 * VideoView ends up playing, and that leaving the screen early throws nothing and leaves no
 * VideoPlayerFragment shown. Leaving early means either right after a touch or while the stream
 * lookup is held. playHelpVideo is the common entry: it attaches the fragment with the link in its
 * arguments and returns the player view.
 */
package com.miviza.whitelabels.ui.fragments

import android.os.Bundle
import android.os.SystemClock
import android.view.MotionEvent
import android.widget.VideoView
import com.miviza.whitelabels.R
import com.miviza.whitelabels.help.utils.Constants
import com.miviza.whitelabels.ui.Screens
import com.miviza.whitelabels.ui.activities.dashbaord.DashboardActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The help video: a YouTube link is turned into its stream by the extractor, then played. */
@RunWith(RobolectricTestRunner::class)
class VideoPlayerFragmentTest {

    @Before
    fun setUp() = Screens.reset()

    /**
     * lazy, so the dashboard is built on first use inside a test, after setUp's reset.
     */
    private val dashboard by lazy { Robolectric.buildActivity(DashboardActivity::class.java).setup().get() }

    private fun playHelpVideo(): VideoView {
        dashboard.attachFragment(VideoPlayerFragment().apply {
            // The link goes in under Constants.VIDEO_URL, the argument key passed to the fragment.
            arguments = Bundle().apply { putString(Constants.VIDEO_URL, "https://youtu.be/okDoorHelp1") }
        }, true)
        Screens.waitUntil { Screens.shown(dashboard) is VideoPlayerFragment }
        return Screens.shown(dashboard)!!.requireView().findViewById(R.id.videoPlayerHelp)
    }

    @Test
    fun aYouTubeLinkPlaysItsStream() {
        val player = shadowOf(playHelpVideo())

        Screens.waitUntil { player.videoURIString != null }

        // The expected URI is built through Constants.baseUrl, so the check follows the base that
        // the build uses.
        assertEquals(Constants.baseUrl("https://www.youtube.com/videos/okDoorHelp1/22.mp4"), player.videoURIString)
    }

    @Test
    fun leavingTheVideoSoonAfterATouchDoesNotCrash() {
        val video = playHelpVideo()
        val now = SystemClock.uptimeMillis()
        // Only a down event is sent, with no up, so the touch is still in progress when the screen
        // goes.
        video.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10f, 10f, 0))

        val screen = Screens.shown(dashboard)!!
        dashboard.onBackPressed()
        // Waits until the fragment's view is destroyed, then settle(3000) lets delayed work from
        // the touch run after that.
        Screens.drawUntil(dashboard) { screen.view == null }
        Screens.settle(3000)

        assertFalse(Screens.shown(dashboard) is VideoPlayerFragment)
    }

    @Test
    fun leavingTheVideoBeforeItsStreamIsFoundDoesNotCrash() {
        // Holds requests for the stream list, so the stream cannot be found before the guest
        // leaves.
        Screens.holding({ it.startsWith("www.youtube.com/streams/") }) { held ->
            playHelpVideo()
            val screen = Screens.shown(dashboard)!!
            dashboard.onBackPressed()
            Screens.drawUntil(dashboard) { screen.view == null }

            // The stream list comes on the extractor's own thread.
            held.countDown()
            // The answer is handled on the extractor's thread, so a real sleep gives it time
            // before settle runs whatever it posted to the main thread.
            Thread.sleep(1000)
            Screens.settle()
        }

        assertFalse(Screens.shown(dashboard) is VideoPlayerFragment)
    }
}
