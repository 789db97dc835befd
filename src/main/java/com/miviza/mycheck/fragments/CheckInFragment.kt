/*
 * Shows, in a WebView, the page whose URL arrives in the "url" argument; the WebView runs
 * JavaScript and follows links itself.
 */
package com.miviza.mycheck.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import com.miviza.whitelabels.R
import com.miviza.whitelabels.ui.fragments.BaseFragment

/**
 * Shows the check-in / bill page that MobileCheckInFragment got back, from the argument "url".
 */
class CheckInFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_check_in, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Setting a WebViewClient keeps link navigation inside this WebView instead of handing it
        // to a browser.
        view.findViewById<WebView>(R.id.checkInWebView).apply {
            settings.javaScriptEnabled = true
            webViewClient = WebViewClient()
            // Without the argument an empty URL is loaded.
            loadUrl(arguments?.getString("url") ?: "")
        }
    }
}
