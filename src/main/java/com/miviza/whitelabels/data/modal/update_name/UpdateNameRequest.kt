/*
 * Holds optional first name, last name and email values in one immutable data object.
 */
package com.miviza.whitelabels.data.modal.update_name

data class UpdateNameRequest(
        val first_name:String?,
        val last_name:String?,
        val email:String?

)
