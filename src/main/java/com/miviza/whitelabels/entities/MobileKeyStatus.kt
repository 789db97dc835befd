package com.miviza.whitelabels.entities

/**
 * status is a nullable String rather than an enum, so any text or null may arrive.
 */
data class MobileKeyStatus(val id:Int?,
                           val created:String?,
                           val deleted:Boolean?,
                           val modified:String?,
                           val status:String?)
