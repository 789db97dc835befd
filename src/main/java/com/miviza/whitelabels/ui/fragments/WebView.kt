/*
 * Shows an in-app web page inside a fragment, taking the URL, header flag and title from the
 * fragment arguments. onViewCreated sets up an Android WebView with JavaScript and DOM storage, a
 * JavaScript bridge built from cb, and the inner MyWebViewClient, which hides the progress bar
 * when loading ends or fails. The back and close buttons and myOnKeyDown pop the back stack, while
 * onBackPressed first steps back through the page history. onResume locks or unlocks the parent's
 * side menu from a stored preference.
 */
package com.miviza.whitelabels.ui.fragments

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import com.miviza.whitelabels.R
import com.miviza.whitelabels.help.Preferences
import interfaces.WebViewEventHandler
import org.json.JSONObject

class WebView(private val cb: (JSONObject) -> Unit = {}, private val backPressed: (  () -> Unit )? = null) :
    BaseFragment() {
    private var url: String? = null
    private var isBack: Boolean? = false
    private var isHeader: Boolean? = isBack

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_webview,container,false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        url = arguments?.getString("url")
        // If there is no argument bundle, isHeader becomes null, and the check below then hides
        // the title as it would for false.
        isHeader = arguments?.getBoolean("is_header_webview")
        view.findViewById<TextView>(R.id.webviewAppbarTitle).text = arguments?.getString("header_webview_txt") ?: "GET TO KNOW US"
        initEventListeners()
        if (isHeader == true) {
            view?.findViewById<TextView>(R.id.webviewAppbarTitle)?.visibility = View.VISIBLE
        } else {
            view?.findViewById<TextView>(R.id.webviewAppbarTitle)?.visibility = View.GONE
        }
        val webView: android.webkit.WebView = view.findViewById(R.id.webView)
        val webSettings = webView.settings
        webSettings.javaScriptEnabled = true
        webSettings.loadsImagesAutomatically = true
        webSettings.domStorageEnabled = true
        webView.webViewClient = MyWebViewClient()
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY)
        // Page scripts reach WebViewEventHandler through the global name Android, and the handler
        // is built with cb, the constructor's JSON callback.
        webView.addJavascriptInterface(WebViewEventHandler(cb), "Android")
        webView.loadUrl(url ?: "")
    }
    override fun onResume() {
        super.onResume()
        // With the default of false, a missing key locks the drawer; if Preferences.prefs itself
        // is null, the result is null rather than false, so the menu is unlocked.
        if (Preferences.prefs?.getBoolean("stanford_court_device_have_key", false) == false) {
            parentActivity()?.lockUnlockSideMenu(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        } else {
            parentActivity()?.lockUnlockSideMenu(DrawerLayout.LOCK_MODE_UNLOCKED)
        }
    }

    private fun initEventListeners() {

        view!!.findViewById<ImageView>(R.id.btnWebViewBack).setOnClickListener {
            fragmentManager?.popBackStack()
        }
        view?.findViewById<ImageView>(R.id.btnWebViewClose)?.setOnClickListener {

            fragmentManager?.popBackStack()
        }
    }

    fun myOnKeyDown(key_code: Int) {
        fragmentManager?.popBackStack()
    }
    // Returns true after stepping back one page, so the caller should treat the key as handled;
    // false means the page has no history and the caller decides what happens.
    fun onBackPressed(): Boolean {
        return if (view?.findViewById<android.webkit.WebView>(R.id.webView)?.canGoBack()!!) {
            view?.findViewById<android.webkit.WebView>(R.id.webView)?.goBack()
            true
        } else {
            false
        }
    }
    inner class MyWebViewClient : WebViewClient() {
        override fun onPageFinished(view: android.webkit.WebView, url: String) {
            super.onPageFinished(view, url)
            // The spinner is hidden only when progress has reached 100 and the fragment is
            // visible.
            if (view.progress == 100 && isVisible) {
                this@WebView.view?.findViewById<ProgressBar>(R.id.progressBarWebView)?.visibility =
                    View.GONE
            }
        }

        /**
         * This older overload takes a numeric error code and only logs the failing URL.
         */
        override fun onReceivedError(
            view: android.webkit.WebView?,
            errorCode: Int,
            description: String?,
            failingUrl: String?
        ) {
            super.onReceivedError(view, errorCode, description, failingUrl)
            Log.e("webview error", "$failingUrl")
        }

        /**
         * This request-based overload also hides the spinner while the fragment is visible, so
         * that a failed load does not leave it showing.
         */
        override fun onReceivedError(
            view: android.webkit.WebView?,
            request: WebResourceRequest?,
            error: WebResourceError?
        ) {
            super.onReceivedError(view, request, error)
            Log.e("webview error", "$error")

            if (isVisible) {
                this@WebView.view?.findViewById<ProgressBar>(R.id.progressBarWebView)?.visibility =
                    View.GONE
            }
        }
    }


    // Always unlocks the side menu, whatever onResume chose.
    override fun onDestroy() {
        super.onDestroy()
        parentActivity()?.lockUnlockSideMenu(DrawerLayout.LOCK_MODE_UNLOCKED)
    }
}
