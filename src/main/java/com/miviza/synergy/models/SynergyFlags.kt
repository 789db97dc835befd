/*
 * Holds a flags record that Gson reads and writes: an id and a nested attributes object, each
 * field tied to the JSON key in its annotation.
 */
package com.miviza.synergy.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class SynergyFlags(
    @SerializedName("attributes")
    @Expose
    val attributes: Attributes? = null,
    @SerializedName("id")
    @Expose
    val id: Int? = 0
) {
    /**
     * Expose only matters if Gson is built to exclude fields that lack it.
     */
    data class Attributes(
        @SerializedName("showScheduleFor")
        @Expose
        val showScheduleFor: Boolean? = false,
        @SerializedName("showSynergy")
        @Expose
        val showSynergy: Boolean? = false,
        @SerializedName("synergy_id")
        @Expose
        val synergyId: String? = null
    )
}
