/*
 * Holds four hex color strings; any one left out takes the same shared default.
 */
package com.miviza.whitelabels.data

data class ColorModel(
    val colorPrimary: String? = "#FB7F39",
    val colorPrimaryDark: String? = "#FB7F39",
    val colorAccent: String? = "#FB7F39",
    val colorFallback: String? = "#FB7F39",
)
