package com.miviza.okmobilekeysdk.utility

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.net.ConnectivityManager
import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.miviza.okmobilekeysdk.data.model.testmodule.RoomModule
import okhttp3.ResponseBody
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The key SDK's own store (its SharedPreferences file), its Retrofit client on the saved base_url,
 * and small network helpers.
 */
object Utilities {
    private const val PREFS_NAME = "ok_mobile_key_sdk"

    private fun prefs(app: Application): SharedPreferences =
        app.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    fun getValue(key: String, defaultValue: String, app: Application): String? =
        prefs(app).getString(key, defaultValue)

    /**
     * Strings and Ints are stored as they are; anything else as its text.
     */
    fun saveValue(key: String, value: Any?, app: Application) {
        val editor = prefs(app).edit()
        when (value) {
            is Int -> editor.putInt(key, value)
            null -> editor.remove(key)
            else -> editor.putString(key, value.toString())
        }
        editor.apply()
    }

    fun saveArrayList(list: ArrayList<RoomModule>, key: String, app: Application) {
        saveValue(key, Gson().toJson(list), app)
    }

    fun getArrayList(key: String, app: Application): ArrayList<RoomModule>? {
        val json = getValue(key, "", app)
        if (json.isNullOrEmpty()) return null
        return Gson().fromJson(json, object : TypeToken<ArrayList<RoomModule>>() {}.type)
    }

    /**
     * Null until OKInit has saved base_url. Callbacks are delivered on the main thread.
     */
    fun getRetrofit(app: Application): Retrofit? {
        val baseUrl = getValue("base_url", "", app)
        if (baseUrl.isNullOrEmpty()) return null
        val mainThread = Handler(Looper.getMainLooper())
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .callbackExecutor { mainThread.post(it) }
            .build()
    }

    fun isOnline(app: Application): Boolean {
        val connMgr = app.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        val networkInfo = connMgr?.activeNetworkInfo
        return networkInfo != null && networkInfo.isConnectedOrConnecting
    }

    /**
     * The "message" of the key server's error body, else the body's text.
     */
    fun handleApiError(body: ResponseBody, app: Application): String? {
        val text = body.string()
        return try {
            JsonParser.parseString(text).asJsonObject.get("message")?.asString ?: text
        } catch (e: Exception) {
            text
        }
    }
}
