/*
 * Gson reads a nested JSON structure into these classes. The top object has an id, a name and an
 * "options" list of Item entries, and each Item can hold its own "options" list of dropdown
 * choices.
 */
package com.miviza.alice.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class FacilityServiceDetail(
    @Expose
    @SerializedName("id")
    val serviceId: Int?,
    @Expose
    @SerializedName("name")
    val serviceName: String?,
    @Expose
    @SerializedName("options")
    val items: ArrayList<Item>?
) {
    data class Item(
        @Expose
        @SerializedName("dataType")
        val dataType: String?,
        @Expose
        @SerializedName("id")
        val id: Int?,
        @Expose
        @SerializedName("name")
        val name: String?,
        @Expose
        @SerializedName("options")
        val dropdownOptions: ArrayList<DropdownOptions>?,
        @Expose
        @SerializedName("required")
        val required: Boolean?
    ) {
        data class DropdownOptions(
            @Expose
            @SerializedName("id")
            val dropdownOptionId: Int?,
            @Expose
            @SerializedName("name")
            val dropdownOptionName: String?
        )
    }
}
