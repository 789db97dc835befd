/*
 * Builds a ResponseStatusFragment whose arguments hold the express_checkout title, the
 * want_to_be_checkout message and a flag that shows its button, then attaches it to the given
 * bottom menu.
 */
package com.miviza.whitelabels.ui.fragments.key_active

import android.os.Bundle
import com.miviza.whitelabels.R
import com.miviza.whitelabels.ui.fragments.response_status.ResponseStatusFragment
import custom_views.OKBottomMenu

internal class ShowCheckoutStatusAction(
    private val menu: OKBottomMenu
) : () -> Unit {

    override fun invoke() {

        val responseStatusFragment = ResponseStatusFragment()

        val bundle = Bundle()
        bundle.putString(
            "stanford_court_error_title",
            menu.resources?.getString(R.string.express_checkout)
        )
        bundle.putString(
            "stanford_court_error_msg",
            menu.resources?.getString(R.string.want_to_be_checkout)
        )
        bundle.putBoolean(
            "stanford_court_is_btn_visible",
            true
        )
        // The arguments are set before attaching, so they are in place when the fragment is shown.
        responseStatusFragment.arguments = bundle
        menu.attachFragment(responseStatusFragment, true)
    }
}
