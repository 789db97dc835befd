/*
 * Describes a selectable request option; hasQuantity defaults to false, others null.
 */
package com.miviza.whitelabels.models

data class RequestOptions(
    val id: String? = null,
    val label: String? = null,
    val hasQuantity: Boolean? = false,
)
