/*
 * Hosts the WebView fragment directly in a LauncherActivity container. It checks that the URL from
 * its "url" argument is loaded into the android.webkit.WebView. It also checks that a JSON message
 * posted through the "Android" JavaScript interface reaches the callback given to the constructor
 * as a parsed JSONObject.
 */
package com.miviza.whitelabels.ui.fragments

import android.os.Bundle
import com.miviza.whitelabels.R
import com.miviza.whitelabels.ui.Screens
import com.miviza.whitelabels.ui.activities.LauncherActivity
import interfaces.WebViewEventHandler
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WebViewTest {

    @Before
    fun setUp() = Screens.reset()

    @Test
    fun thePageIsLoadedAndItsMessagesReachTheScreen() {
        val received = ArrayList<JSONObject>()
        // The callback collects every message, so the test can check that exactly one arrived.
        val screen = WebView({ received.add(it) })
        screen.arguments = Bundle().apply { putString("url", "file:///android_asset/terms.html") }
        val host = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        // commitNow adds the fragment at once, so its view exists when the next line looks it up.
        host.supportFragmentManager.beginTransaction().replace(com.miviza.sutton.R.id.container, screen).commitNow()

        val page = shadowOf(screen.requireView().findViewById<android.webkit.WebView>(R.id.webView))
        assertEquals("file:///android_asset/terms.html", page.lastLoadedUrl)
        (page.getJavascriptInterface("Android") as WebViewEventHandler).postMessage("""{"type":"CLEAR_DEVICE_ID"}""")
        // settle lets the message reach the callback; single() fails if it arrived zero times or
        // more than once.
        Screens.settle()

        assertEquals("CLEAR_DEVICE_ID", received.single().getString("type"))
    }
}
