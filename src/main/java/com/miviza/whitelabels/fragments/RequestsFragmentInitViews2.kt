package com.miviza.whitelabels.fragments

import android.app.Activity
import com.miviza.whitelabels.help.Dialogs

private class RequestsFragmentInitViews2(private val fragment: RequestsFragment) : Function1<String, Unit> {
    override fun invoke(it: String) {
        // Shows the message as an alert on the UI thread; nothing is shown once the fragment has
        // no activity.
        fragment.activity?.runOnUiThread {
            Dialogs.showAlertDialog(fragment.activity as Activity?, it) {
            }
        }
    }
}
