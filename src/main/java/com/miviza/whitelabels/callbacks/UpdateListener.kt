/*
 * Listener with three events; clearPreferences takes haveKey as true when callers omit it.
 */
package com.miviza.whitelabels.callbacks

interface UpdateListener {
    fun update()
    fun clearPreferences(haveKey: Boolean = true)
    fun updateAnnouncement()
}
