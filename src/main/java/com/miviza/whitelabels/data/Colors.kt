/*
 * Maps build-and-hotel keys to color sets and looks up one hotel's colors by its id.
 */
package com.miviza.whitelabels.data

object Colors {
    /**
     * Each key joins a build name and an id with an underscore, so the same hotel colors appear
     * under several ids.
     */
    private val color = hashMapOf(
        "debug_110" to ColorModel(colorPrimary = "#6991B2", colorPrimaryDark = "#6991B2", colorAccent = "#6991B2", colorFallback = "#0B1E5D"),
        "staging_175" to ColorModel(colorPrimary = "#6991B2", colorPrimaryDark = "#6991B2", colorAccent = "#6991B2", colorFallback = "#0B1E5D"),
        "release_506" to ColorModel(colorPrimary = "#6991B2", colorPrimaryDark = "#6991B2", colorAccent = "#6991B2", colorFallback = "#0B1E5D"),
        "debug_59" to ColorModel(colorPrimary = "#D4A766", colorPrimaryDark = "#D4A766", colorAccent = "#D4A766", colorFallback = "#0B1E5D"),
        "staging_173" to ColorModel(colorPrimary = "#D4A766", colorPrimaryDark = "#D4A766", colorAccent = "#D4A766", colorFallback = "#0B1E5D"),
        "release_507" to ColorModel(colorPrimary = "#D4A766", colorPrimaryDark = "#D4A766", colorAccent = "#D4A766", colorFallback = "#0B1E5D"),
        "debug_135" to ColorModel(colorPrimary = "#AF5D4F", colorPrimaryDark = "#6991B2", colorAccent = "#6991B2", colorFallback = "#0B1E5D"),
        "staging_174" to ColorModel(colorPrimary = "#AF5D4F", colorPrimaryDark = "#6991B2", colorAccent = "#6991B2", colorFallback = "#0B1E5D"),
        "release_508" to ColorModel(colorPrimary = "#AF5D4F", colorPrimaryDark = "#6991B2", colorAccent = "#6991B2", colorFallback = "#0B1E5D"),
    )

    /**
     * The lookup always adds the "release_" prefix, so only ids 506, 507 and 508 find an entry; an
     * id such as "59" builds "release_59", finds nothing, and the !! throws a
     * NullPointerException.
     */
    fun getColor(hotelId: String): ColorModel {
        return color["release_$hotelId"]!!
    }
}
