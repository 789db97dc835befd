package com.miviza.whitelabels.countrycodepicker.data

import android.graphics.Bitmap

/**
 * A model class which represents a country
 * @param name - Country name
 * @param countryCode - Country calling code
 * @param countryISO - Country code ISO
 * @param countryId - Country ID
 * @param flag - Country flag
 */
data class Country(
    val name: String?,
    val countryCode: String?,
    val countryISO: String?,
    val countryId: String?,
    val flag: Bitmap?
)
