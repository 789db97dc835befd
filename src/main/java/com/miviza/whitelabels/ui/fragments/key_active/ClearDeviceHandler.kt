/*
 * Reacts to a JSON message whose "type" is "CLEAR_DEVICE_ID" by sending the key-active fragment to
 * hotel details after checkout.
 */
package com.miviza.whitelabels.ui.fragments.key_active

import org.json.JSONObject

internal class ClearDeviceHandler(
    private val keyActiveFragment: KeyActiveFragment,
) : (JSONObject) -> Unit {

    override fun invoke(it: JSONObject) {
        // A missing "type" key makes getString throw, and that is only printed, so the message is
        // dropped.
        try {
            if (it.getString("type") == "CLEAR_DEVICE_ID") {
                keyActiveFragment.redirectToHotelDetailsAfterCheckout()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
