/*
 * Lists service request states, each carrying a status string equal to its name.
 */
package com.miviza.alice.enums

enum class ServiceRequestStatus(val status: String) {
    InProgress("InProgress"),
    Approved("Approved"),
    Processing("Processing"),
    Rejected("Rejected"),
    Finished("Finished")
}
