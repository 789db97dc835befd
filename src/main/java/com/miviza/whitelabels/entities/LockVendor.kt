package com.miviza.whitelabels.entities

/**
 * Data class equality covers every property, so instances differing only in modified are unequal.
 */
data class LockVendor
(
    val id:Int?,
    val created:String?,
    val deleted:Boolean?,
    val modified:String?,
    val title:String?,
    val video_url:String?
)
