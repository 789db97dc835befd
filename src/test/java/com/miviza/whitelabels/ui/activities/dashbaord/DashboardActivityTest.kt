package com.miviza.whitelabels.ui.activities.dashbaord

import com.miviza.whitelabels.help.utils.Constants
import com.miviza.whitelabels.ui.Screens
import com.miviza.whitelabels.ui.fragments.key_active.KeyActiveFragment
import com.miviza.whitelabels.ui.fragments.share_key.ShareKeyFragment
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DashboardActivityTest {

    @Before
    fun setUp() = Screens.reset()

    @Test
    fun aPushTappedWhileTheKeyScreenShowsOpensWhatItsTypeSays() {
        Screens.signInWithKey("+14155550101")
        val controller = Robolectric.buildActivity(DashboardActivity::class.java).setup()
        val dashboard = controller.get()
        Screens.waitUntil { Screens.shown(dashboard) is KeyActiveFragment }

        // A share-key push (7) tapped while the app was away.
        controller.pause()
        Constants.NOTIFICATION_TYPE = "7"
        controller.resume()

        Screens.waitUntil { Screens.shown(dashboard) is ShareKeyFragment }
    }
}
