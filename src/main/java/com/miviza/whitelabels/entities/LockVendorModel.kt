package com.miviza.whitelabels.entities

/**
 * Every property is nullable, so is_rxt can be null as well as true or false.
 */
data class LockVendorModel ( val id:Int?, val created:String?, val is_rxt:Boolean?,
val key_screen_phrase:String?, val lock_vendor_id:Int?, val modified:String?, val stay_screen_phrase:String?,
val title:String?, val video_url:String?)
