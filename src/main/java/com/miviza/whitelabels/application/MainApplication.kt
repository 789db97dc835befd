/*
 * Sets up app-wide services when the process starts: the Room database, two Retrofit clients with
 * their WebService proxies, preferences and push notifications. The results sit in companion
 * fields that other code reads statically, so they stay null until onCreate has run. Each Retrofit
 * client gets its own OkHttp client with fixed headers, 60-second timeouts, body logging in debug
 * builds and, on API 19 to 21, a TLS 1.2 setup. handleApiError reuses the main client's Gson
 * converter to pull a message out of an error body.
 */
package com.miviza.whitelabels.application

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.util.Log

import androidx.multidex.MultiDex
import androidx.room.Room

import com.google.common.collect.ImmutableList
import com.miviza.whitelabels.BuildConfig
import com.miviza.whitelabels.data.api.Tls12SocketFactory
import com.miviza.whitelabels.data.api.WebService
import com.miviza.whitelabels.data.modal.Status
import com.miviza.whitelabels.help.Preferences
import com.miviza.whitelabels.help.utils.Constants
import com.pusher.pushnotifications.PushNotifications

import io.sentry.Sentry

import java.util.concurrent.TimeUnit

import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory

import me.zingle.core.InitializationStatus
import me.zingle.core.Settings
import me.zingle.core.Zingle

import okhttp3.ConnectionSpec
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import okhttp3.TlsVersion
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class MainApplication : Application() {

    var context: Context? = null
    /**
     * Seconds, applied alike to the connect, read and write timeouts.
     */
    private val TIMEOUT = 60.toLong()

    /**
     * Process-wide singletons set in onCreate; any read before that sees null.
     */
    companion object {
        var apiServices: WebService? = null

        var myCheckService: WebService? = null
        var appRetrofitClient: Retrofit? = null
        var myCheckClient: Retrofit? = null
        var sharedPreferences : SharedPreferences? = null
        var db: Database? = null
    }

    override fun onCreate() {
        super.onCreate()
        // Order matters: the callback passed to initClients runs only after both Retrofit
        // instances are assigned, so initServices creates its services from built clients.
        initRoomDb()
        initClients { initServices() }
        Preferences.initPreferences(this)
        PushNotifications.start(applicationContext, "YOUR_PUSHER_INSTANCE_ID")
        sharedPreferences = getSharedPreferences(packageName, Context.MODE_PRIVATE)
    }

    private fun initZingle() {
        val settings = Settings("null")

        // The callback reports any error to Sentry and sets Constants.IS_ZINGLE_INITIALIZED to
        // true only when no error came back.
        Zingle.init(this, settings) {
            if (it.error != null) Sentry.captureException(Exception("Zingle : ${it.error}"))

            Log.d("Zingle", "Error : ${it.error ?: "None"}, Data : ${(it.data as InitializationStatus?)?.name}")

            Constants.IS_ZINGLE_INITIALIZED = it.error == null
        }
    }

    private fun initRoomDb() {
        // No allowMainThreadQueries is set, so DAO queries must run off the main thread or Room
        // throws.
        db = Room.databaseBuilder(
            applicationContext,
            Database::class.java, "ok-white-labels-db"
        ).build()
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Installed before onCreate so that classes in secondary dex files can load on devices
        // without native multidex.
        MultiDex.install(this)
    }

    private fun initClients(cb: () -> Unit) {
            appRetrofitClient = Retrofit.Builder()
                .baseUrl(Constants.baseUrl("https://connector.backend.example/"))
                .addConverterFactory(GsonConverterFactory.create())
                .client(getClient())
                .build()
        myCheckClient = Retrofit.Builder()
            .baseUrl(Constants.baseUrl("https://the.mycheckapp.com"))
            .addConverterFactory(GsonConverterFactory.create())
            .client(getClient())
            .build()
        cb()
    }

    private fun initServices() {
        apiServices = appRetrofitClient?.create(WebService::class.java)
        myCheckService = myCheckClient?.create(WebService::class.java)
    }

    /**
     * Builds a fresh client on each call, so the two Retrofit instances do not share a connection
     * pool.
     */
    private fun getClient(): OkHttpClient {
        val logging = HttpLoggingInterceptor()
        //HttpLoggingInterceptor.Level.BODY log request and response line also header  and body (if exists)
        //HttpLoggingInterceptor.Level.BASIC log request and response line
        // Only debug builds log: the headers and bodies carry tokens and guests' data.
        logging.level = if (BuildConfig.DEBUG) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE

        val client = OkHttpClient.Builder()
            .connectTimeout(TIMEOUT, TimeUnit.SECONDS)
            .readTimeout(TIMEOUT, TimeUnit.SECONDS)
            .writeTimeout(TIMEOUT, TimeUnit.SECONDS)
            .addInterceptor(logging)
            // Adds the JSON Accept, no-cache and app id headers to every request made through this
            // client.
            client.addInterceptor(Interceptor { chain: Interceptor.Chain ->
                val original = chain.request()

                val request = original.newBuilder()
                    .addHeader("Accept", "application/json")
                    .addHeader("cache-control", "no-cache")
                    .addHeader("x-openkey-app", "<APP_ID>")
                    .build()
                return@Interceptor chain.proceed(request)
            })


        return enableTls12OnPreLollipop(client).build()
    }

    private fun enableTls12OnPreLollipop(client: OkHttpClient.Builder): OkHttpClient.Builder {
        // The range is inclusive, covering API 19 through 21; newer releases keep OkHttp's default
        // TLS setup.
        if (Build.VERSION.SDK_INT in 19..21) {
            try {
                val sc = SSLContext.getInstance("TLSv1.2")
                sc.init(null, null, null)

                client.sslSocketFactory(Tls12SocketFactory(sc.socketFactory))

                val cs = ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                    .tlsVersions(TlsVersion.TLS_1_2)
                    .build()

                val specs = ImmutableList.of(cs)
                // Restricts connections to TLS 1.2 with the modern cipher suites. Any step that
                // throws is only logged, and the builder is returned with whatever changes were
                // applied before the exception.
                client.connectionSpecs(specs)
            } catch (exc: Exception) {
                Log.e("OkHttpTLSCompat", "Error while setting TLS 1.2", exc)
            }

        }
        return client
    }

    fun handleApiError(body: ResponseBody): String {
        // The !! throws if this is called before onCreate has built appRetrofitClient.
        val converter: Converter<ResponseBody, Status> = appRetrofitClient?.responseBodyConverter(
            Status::class.java, arrayOfNulls<Annotation>(0)
        )!!
        val status: Status? = converter.convert(body)
        // A missing status or message yields the string null, not a null value.
        return status?.data?.message.toString()
    }
}
