package com.miviza.whitelabels.ui.fragments.key_active

/**
 * Ignores the result of stopping a scan
 */
internal object StopScanResultHandler : (Unit) -> Unit {

    /**
     * Stopping a scan yields only Unit, so there is nothing to act on.
     */
    override fun invoke(result: Unit) {

    }
}
