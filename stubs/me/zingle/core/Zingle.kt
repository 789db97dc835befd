// Stand-in for the Zingle messaging SDK (not served by any registry): initialisation only.
package me.zingle.core

import android.content.Context

class Settings(apiKey: String)

enum class InitializationStatus { INITIALIZED }

object Zingle {
    class Result(val error: Throwable?, val data: Any?)

    fun init(context: Context, settings: Settings, callback: (Result) -> Unit) {
        callback(Result(null, InitializationStatus.INITIALIZED))
    }
}
