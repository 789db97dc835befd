/*
 * Picks the requests view model implementation from the REQUESTS_SERVICE build setting.
 */
package com.miviza.whitelabels.data

import com.miviza.alice.view_models.AliceViewModel
import com.miviza.synergy.view_models.SynergyViewModel
import com.miviza.whitelabels.BuildConfig
import com.miviza.whitelabels.contracts.RequestsViewModel

object RequestServicesFactory {
    fun getViewModel(): RequestsViewModel {
        // Only "ALICE" gives an AliceViewModel; "SYNERGY" and any unknown value give a
        // SynergyViewModel, newly built on each call.
        return when (BuildConfig.REQUESTS_SERVICE) {
            "SYNERGY" -> SynergyViewModel()
            "ALICE" -> AliceViewModel()
            else -> SynergyViewModel()
        }
    }
}
