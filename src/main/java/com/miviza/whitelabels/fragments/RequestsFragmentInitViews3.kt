package com.miviza.whitelabels.fragments

import android.app.Activity
import com.miviza.whitelabels.help.utils.Utilities

private class RequestsFragmentInitViews3(private val fragment: RequestsFragment) : Function1<Boolean, Unit> {
    override fun invoke(it: Boolean) {
        // Runs on the UI thread; does nothing once the fragment has no activity.
        fragment.activity?.runOnUiThread {
            if (!it) {
                Utilities.showLoader(fragment.activity as Activity?)
            } else {
                Utilities.hideLoader()
            }
        }
    }
}
