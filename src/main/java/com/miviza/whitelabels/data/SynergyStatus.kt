/*
 * Translates Synergy status codes, sent as digit strings, into readable labels.
 */
package com.miviza.whitelabels.data

class SynergyStatus {

    companion object {
        private val _status = hashMapOf(
            "0" to "Not Dispatched",
            "1" to "Dispatched",
            "2" to "Accepted",
            "3" to "Rejected",
            "4" to "Failed",
            "5" to "Completed",
            "6" to "Escalated",
        )

        /**
         * Returns null for any code outside "0" through "6", for example "7" or "10".
         */
        fun status(status: String): String? {
            return _status[status]
        }
    }

}
