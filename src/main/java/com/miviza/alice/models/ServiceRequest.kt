/*
 * Maps a service-request JSON object onto Kotlin data classes through Gson's field annotations,
 * with nested classes for the workflow state and the answered options. Each JSON key is bound by
 * @SerializedName, so a property can be renamed without breaking parsing as long as the
 * annotation's string stays.
 */
package com.miviza.alice.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable because Gson sets fields reflectively and leaves any key the JSON
 * lacks as null, so callers must null-check before use.
 */
data class ServiceRequest(

    @field:Expose
    @field:SerializedName("dateCreated")
    val dateCreated: String?,

    @field:Expose
    @field:SerializedName("facilityId")
    val facilityId: Int?,

    @field:Expose
    @field:SerializedName("facilityName")
    val facilityName: String?,

    @field:Expose
    @field:SerializedName("id")
    val id: Int?,

    @field:Expose
    @field:SerializedName("serviceId")
    val serviceId: Int?,

    @field:Expose
    @field:SerializedName("serviceName")
    val serviceName: String?,

    @field:Expose
    @field:SerializedName("options")
    val options: List<Option?>?,

    @field:Expose
    @field:SerializedName("status")
    val status: String?,

    @field:Expose
    @field:SerializedName("ticketType")
    val ticketType: String?,

    @field:Expose
    @field:SerializedName("workflowState")
    val workflowState: WorkflowState?
) {
    /**
     * Captures only the id of the nested workflowState object; any other keys in that object are
     * ignored during parsing.
     */
    data class WorkflowState(
        @field:Expose
        @field:SerializedName("id")
        val id: Int?
    )

    /**
     * One answered field of the request, e.g. name "items" with the chosen entry's displayValue.
     */
    data class Option(
        @field:Expose
        @field:SerializedName("name")
        val name: String?,

        @field:Expose
        @field:SerializedName("displayValue")
        val displayValue: String?
    )
}
