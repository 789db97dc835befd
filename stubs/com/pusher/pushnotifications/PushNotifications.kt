// Stands in for the push library's device registration (its Firebase back end can't run here): keeps the device's interests.
package com.pusher.pushnotifications

import android.content.Context
import android.content.SharedPreferences

/**
 * The interests this device is subscribed to, kept in the app's own preferences file once start
 * has run (in memory before), so a restarted app still holds them.
 */
object PushNotifications {
    private var store: SharedPreferences? = null
    private val interests = LinkedHashSet<String>()

    @JvmStatic
    fun start(context: Context, instanceId: String) {
        store = context.getSharedPreferences("push_notifications_$instanceId", Context.MODE_PRIVATE)
        interests.addAll(store?.getStringSet("interests", null) ?: emptySet())
        save()
    }

    @JvmStatic
    fun addDeviceInterest(interest: String) {
        interests.add(interest)
        save()
    }

    @JvmStatic
    fun removeDeviceInterest(interest: String) {
        interests.remove(interest)
        save()
    }

    @JvmStatic
    fun getDeviceInterests(): Set<String> = interests.toSet()

    private fun save() {
        store?.edit()?.putStringSet("interests", interests.toSet())?.apply()
    }
}
