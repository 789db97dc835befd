package com.miviza.whitelabels.ui.fragments

import android.os.Bundle
import android.widget.VideoView
import com.miviza.whitelabels.R
import com.miviza.whitelabels.help.utils.Constants
import com.miviza.whitelabels.ui.Screens
import com.miviza.whitelabels.ui.activities.dashbaord.DashboardActivity
import org.junit.Assert.assertEquals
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

    @Test
    fun aYouTubeLinkPlaysItsStream() {
        val dashboard = Robolectric.buildActivity(DashboardActivity::class.java).setup().get()
        dashboard.attachFragment(VideoPlayerFragment().apply {
            arguments = Bundle().apply { putString(Constants.VIDEO_URL, "https://youtu.be/okDoorHelp1") }
        }, true)
        Screens.waitUntil { Screens.shown(dashboard) is VideoPlayerFragment }
        val player = shadowOf(Screens.shown(dashboard)!!.requireView().findViewById<VideoView>(R.id.videoPlayerHelp))

        Screens.waitUntil { player.videoURIString != null }

        assertEquals(Constants.baseUrl("https://www.youtube.com/videos/okDoorHelp1/22.mp4"), player.videoURIString)
    }
}
