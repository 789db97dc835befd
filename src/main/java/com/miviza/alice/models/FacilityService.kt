/*
 * Pairs a nullable numeric id with a name, which Gson reads from the JSON keys "id" and "name".
 */
package com.miviza.alice.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class FacilityService(

    @Expose
    @SerializedName("id")
    val id: Int?,

    @Expose
    @SerializedName("name")
    val name: String?
) { }
