package services

import android.util.Log

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Passes each request on unchanged and logs its method, URL and response code.
 */
class HttpInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = chain.proceed(request)
        Log.d("HttpInterceptor", "${request.method()} ${request.url()} -> ${response.code()}")
        return response
    }
}
