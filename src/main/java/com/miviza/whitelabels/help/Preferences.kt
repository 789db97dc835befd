package com.miviza.whitelabels.help

import android.content.Context
import android.content.SharedPreferences

import androidx.fragment.app.FragmentActivity

/**
 * App-wide key/value store over the app's SharedPreferences. A value saved as Int (or Boolean) can
 * be read back with getString as its text.
 */
class Preferences private constructor(private val store: SharedPreferences) {

    companion object {
        @get:JvmName("prefs")
        var prefs: Preferences? = null

        fun getPrefs(): Preferences? = prefs

        fun initPreferences(context: Context) {
            prefs = Preferences(context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE))
        }
    }

    fun getString(key: String, default: String?): String? = store.all[key]?.toString() ?: default

    fun getBoolean(key: String, default: Boolean): Boolean = store.getBoolean(key, default)

    fun getInt(key: String, default: Int): Int = store.getInt(key, default)

    fun saveValue(key: String, value: Any?) {
        val editor = store.edit()
        when (value) {
            null -> editor.remove(key)
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            else -> editor.putString(key, value.toString())
        }
        editor.apply()
    }

    fun clearValue(key: String) {
        store.edit().remove(key).apply()
    }

    /** The same store as clearValue: the app's package-named SharedPreferences. */
    fun clearArrayListKey(key: String, activity: FragmentActivity) = clearValue(key)
}
