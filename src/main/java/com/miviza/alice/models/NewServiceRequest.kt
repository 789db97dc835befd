/*
 * Request body for ordering a service at a facility, with a due date, free-text info and an
 * optional list of id and value pairs.
 */
package com.miviza.alice.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class NewServiceRequest (
    @SerializedName("dueDate")
    @Expose
    val dueDate: String? = null,
    @SerializedName("facilityId")
    @Expose
    val facilityId: String? = null,
    @SerializedName("serviceId")
    @Expose
    val serviceId: String? = null,
    @SerializedName("info")
    @Expose
    val info: String? = null,
    @SerializedName("options")
    @Expose
    val options: ArrayList<Options>? = null
) {
    /**
     * The Kotlin property requestId is read and written under the JSON key id.
     */
    data class Options(
      @SerializedName("id")
      val requestId: String? = null,
      @SerializedName("value")
      val value: String? = null
    )
}
