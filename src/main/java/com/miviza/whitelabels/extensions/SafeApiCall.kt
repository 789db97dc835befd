/*
 * Runs a Retrofit Call synchronously on a dispatcher, maps its outcome into ResultWrapper, and
 * lets callers branch on the result through two callbacks. Status codes above 299 are turned into
 * HttpException so that one catch block classifies every failure. Each exception is reported to
 * Sentry and printed before being classified.
 */
package com.miviza.whitelabels.extensions

import androidx.annotation.WorkerThread
import io.sentry.Sentry
import java.io.IOException
import java.net.UnknownHostException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Call
import retrofit2.HttpException
import retrofit2.Response

@WorkerThread
suspend fun <T> Call<T>.safeApiCall(dispatcher: CoroutineDispatcher = Dispatchers.IO): ResultWrapper<T?> {
    // execute() blocks the thread, so the work runs on the given dispatcher, which is IO by
    // default.
    return withContext(dispatcher) {
        try {
            val response: Response<T> = this@safeApiCall.execute()

            // A 404 throws here and is caught below as GenericError(404, message). A 204 passes
            // and may yield Success(null).
            if (response.code() > 299) {
                throw HttpException(response)
            }
            return@withContext ResultWrapper.Success(response.body())
        } catch (e: Exception) {
            Sentry.captureException(e)
            e.printStackTrace()
            // UnknownHostException is an IOException, so it must be matched first or it would
            // become NetworkError.
            return@withContext when (e) {
                is UnknownHostException -> ResultWrapper.UnknownHostError("No Internet connection")
                is IOException -> ResultWrapper.NetworkError("something went wrong")
                is HttpException -> {
                    val code = e.code()

                    // Only 401 becomes Unauthenticated, and every other HTTP code keeps its
                    // number.
                    if (code == 401) {
                        ResultWrapper.Unauthenticated("Unauthenticated")
                    } else {
                        try {
                            ResultWrapper.GenericError(code, e.message())
                        } catch (ex: Exception) {
                            ResultWrapper.GenericError(code, e.message() ?: "Oops, something went wrong")
                        }
                    }
                }
                else -> ResultWrapper.NetworkError("Something went wrong")
            }
        }
    }
}

/**
 * Unauthenticated falls into the else branch and reaches onFailure with the generic message.
 */
fun ResultWrapper<*>.response(onSuccess: (Any?) -> Unit, onFailure: (message: String) -> Unit) {
    return when (this) {
        is ResultWrapper.Success -> onSuccess(this.value)
        is ResultWrapper.GenericError ->
            onFailure(this.error!!)
        is ResultWrapper.NetworkError -> onFailure(this.message)
        is ResultWrapper.UnknownHostError -> onFailure(this.message)
        else -> onFailure("Oops, something went wrong")
    }
}
