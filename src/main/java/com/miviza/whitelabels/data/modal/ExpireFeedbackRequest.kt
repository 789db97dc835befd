/*
 * Body for shareFeedback, where the converter uses the property names as JSON keys.
 */
package com.miviza.whitelabels.data.modal

data class ExpireFeedbackRequest(
        val feedback: String?,
        val result: String?,
)
