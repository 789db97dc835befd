/*
 * Checks that Utilities.showLoader shows one dialog holding a progressLoader ProgressBar. A second
 * call while it shows must reuse that dialog, and hideLoader must dismiss it.
 */
package com.miviza.whitelabels.help.utils

import android.widget.ProgressBar
import com.miviza.whitelabels.R
import com.miviza.whitelabels.ui.activities.LauncherActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class LoaderTest {

    @Test
    fun loaderShowsOnceAndHides() {
        // Runs first so that showLoader starts with no loader kept from an earlier test.
        com.miviza.whitelabels.ui.Screens.reset()
        val activity = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()

        Utilities.showLoader(activity)
        val loader = ShadowDialog.getLatestDialog()
        assertTrue(loader.isShowing)
        assertNotNull(loader.findViewById<ProgressBar>(R.id.progressLoader))

        // A second call while it shows adds no second loader.
        Utilities.showLoader(activity)
        // The same dialog object, and one shown dialog in all, proves the second call added
        // nothing.
        assertSame(loader, ShadowDialog.getLatestDialog())
        assertEquals(1, ShadowDialog.getShownDialogs().size)

        Utilities.hideLoader()
        assertFalse(loader.isShowing)
    }
}
