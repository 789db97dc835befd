/*
 * Receives the country picked in the country picker, which may be null.
 */
package com.miviza.whitelabels.countrycodepicker.listeners

import com.miviza.whitelabels.countrycodepicker.data.Country

interface CountryCallBack {
    fun onCountrySelected(country: Country?)
}
