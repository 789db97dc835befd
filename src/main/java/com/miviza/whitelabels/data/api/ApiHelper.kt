/*
 * Builds the Retrofit services used for network calls and turns error response bodies into
 * messages or objects. Two Retrofit instances, one per host, each get their own OkHttpClient from
 * the client getter, which sets timeouts, logging, HttpInterceptor, fixed headers and, on API 19
 * to 21, a TLS 1.2 setup. Both deliver callbacks on the main thread. The error helpers reuse
 * mRetrofit's Gson converters to parse bodies, report failures to Sentry and fall back to a
 * default text or null.
 */
package com.miviza.whitelabels.data.api

import android.os.Build
import android.util.Log

import com.google.common.collect.ImmutableList
import com.google.gson.annotations.SerializedName
import com.miviza.whitelabels.BuildConfig
import com.miviza.synergy.models.SynergyError
import com.miviza.whitelabels.data.modal.Status

import io.sentry.Sentry

import java.util.concurrent.TimeUnit

import javax.net.ssl.SSLContext

import okhttp3.ConnectionSpec
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import okhttp3.TlsVersion
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

import services.HttpInterceptor

object ApiHelper {
    const val TIMEOUT: Long = 60
    /**
     * Reading client here works even though it is declared below: it is a getter with no backing
     * field, so it runs now and builds a fresh client.
     */
    private val mRetrofit: Retrofit = Retrofit.Builder()
            .baseUrl(com.miviza.whitelabels.help.utils.Constants.baseUrl("https://connector.api.example/"))
            .addConverterFactory(GsonConverterFactory.create())
            .callbackExecutor { android.os.Handler(android.os.Looper.getMainLooper()).post(it) }
            .client(client)
            .build()

    @get:JvmName("service") val service: WebService = mRetrofit.create(WebService::class.java)
    fun getService() = service

    /**
     * Each read builds a new OkHttpClient, so mRetrofit and myCheckService don't share a
     * connection pool.
     */
    private val client: OkHttpClient
        get() {
            val logging = HttpLoggingInterceptor()
            // Debug builds log full headers and bodies of every request and response; release
            // builds log none, as they carry tokens and guests' data.
            logging.level = if (BuildConfig.DEBUG) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE
            val uuid = "YOUR_APP_UUID"
            // Interceptors run in the order they were added, so logging sees each request before
            // HttpInterceptor and the header interceptor act, and the logged headers lack Accept,
            // cache-control and x-openkey-app.
            val builder = OkHttpClient.Builder().connectTimeout(TIMEOUT, TimeUnit.SECONDS).readTimeout(TIMEOUT, TimeUnit.SECONDS).writeTimeout(TIMEOUT, TimeUnit.SECONDS).addInterceptor(logging).addInterceptor(HttpInterceptor())
            builder.addInterceptor { chain ->
                val original = chain.request()
                val request = original.newBuilder()
                request.addHeader("Accept", "application/json")
                request.addHeader("cache-control", "no-cache")
                request.addHeader("x-openkey-app", uuid)
                chain.proceed(request.build())
            }
            return enableTls12OnPreLollipop(builder).build()
        }

    val myCheckService: WebService = Retrofit.Builder()
            .baseUrl(com.miviza.whitelabels.help.utils.Constants.baseUrl("https://the.mycheckapp.com"))
            .addConverterFactory(GsonConverterFactory.create())
            .callbackExecutor { android.os.Handler(android.os.Looper.getMainLooper()).post(it) }
            .client(client)
            .build().create(WebService::class.java)


    /**
     * Enables TLSv1.2 on Android pre-Lollipop platforms
     */
    fun enableTls12OnPreLollipop(client: OkHttpClient.Builder): OkHttpClient.Builder {
        // The range is inclusive, so API levels 19, 20 and 21 take this branch and 22 and above
        // keep OkHttp's defaults.
        if (Build.VERSION.SDK_INT in 19..21) {
            try {
                val sc = SSLContext.getInstance("TLSv1.2")
                sc.init(null, null, null)
                client.sslSocketFactory(Tls12SocketFactory(sc.socketFactory))
                val cs = ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                        .tlsVersions(TlsVersion.TLS_1_2)
                        .build()
                // Replaces the builder's connection specs with this single one, so these devices
                // offer only TLS 1.2 with MODERN_TLS ciphers and have no cleartext spec.
                client.connectionSpecs(ImmutableList.of(cs))
            } catch (exc: Exception) {
                Log.e("OkHttpTLSCompat", "Error while setting TLS 1.2", exc)
            }
        }
        return client
    }

    /**
     * Parses the body as Status and returns data.message; a missing data or message, or any
     * exception during conversion, gives the fixed apology text, and exceptions also go to Sentry.
     */
    fun handleApiError(body: ResponseBody?): String {
        try {
            val converter = mRetrofit.responseBodyConverter<Status>(Status::class.java, arrayOfNulls<Annotation>(0))
            val response = converter.convert(body)
            return response?.data?.message ?: "Oops! looks like we are having internal problems. Please try again later."
        } catch (e: Exception) {
            Sentry.captureException(e)
            e.printStackTrace()
            return "Oops! looks like we are having internal problems. Please try again later."
        }
    }

    fun handleApiError(body: ResponseBody?, clazz: Class<*>): MyCheck? {
        try {
            val converter = mRetrofit.responseBodyConverter<MyCheck>(clazz, arrayOfNulls<Annotation>(0))
            val response = converter.convert(body)
            return response
        } catch (e: Exception) {
            Sentry.captureException(e)
            e.printStackTrace()
            return null
        }
    }

    /**
     * Every call first sends a Sentry message with the body interpolated, before any parsing.
     */
    fun handleSynergyApiError(body: ResponseBody?): String? {
        Sentry.captureMessage("Synergy Error Response : $body")
        try {
            val converter = mRetrofit.responseBodyConverter<SynergyError>(SynergyError::class.java, arrayOfNulls<Annotation>(0))
            val response = converter.convert(body)
            // The !! throws when message or msg is absent; the catch turns that into null, so
            // callers get either the msg text or null.
            return response?.message?.msg!!
        } catch (e: Exception) {
            Sentry.captureException(e)
            e.printStackTrace()
            return null
        }
    }

    data class MyCheck(
            @SerializedName("origin")
            val origin: String? = null,

            @SerializedName("code")
            val code: Int? = null,

            @SerializedName("message")
            val message: String? = null,

            @SerializedName("status")
            val status: String? = null
    )
}
