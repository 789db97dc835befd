/*
 * Builds one Retrofit client for the synergy base URL the first time this object is used, then
 * reuses it for every call. The init block creates the Gson converter and the OkHttp client before
 * any wrapper can run, so all requests share the same timeouts and interceptor chain. Each public
 * suspend function forwards to a SynergyService endpoint and turns the returned Call into a
 * ResultWrapper through safeApiCall.
 */
package com.miviza.synergy.repositories

import com.google.gson.GsonBuilder
import com.miviza.synergy.models.ActiveTaskCodes
import com.miviza.synergy.models.Equipments
import com.miviza.synergy.models.Locations
import com.miviza.synergy.models.SynergyExistingRequest
import com.miviza.synergy.models.SynergyFlags
import com.miviza.synergy.models.WorkRequest
import com.miviza.synergy.services.SynergyService
import com.miviza.whitelabels.BuildConfig
import com.miviza.whitelabels.extensions.ResultWrapper
import com.miviza.whitelabels.extensions.safeApiCall
import com.miviza.whitelabels.help.utils.Constants
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import services.HttpInterceptor
import java.util.concurrent.TimeUnit

object SynergyRepository {

    private val synergyService: SynergyService

    init {
        // serializeNulls makes null fields in request bodies such as WorkRequest go out as JSON
        // null instead of being dropped.
        val gson = GsonBuilder()
            .serializeNulls()
            .create()

        synergyService = Retrofit.Builder()
            .baseUrl(Constants.baseUrl(Constants.SYNERGY_URL))
            .addConverterFactory(GsonConverterFactory.create(gson))
            .client(getClient())
            .build()
            .create(SynergyService::class.java)
    }

    /**
     * Application interceptors run in the order they are added. The logger therefore sees the
     * Accept header, but not anything HttpInterceptor adds after it.
     */
    private fun getClient(): OkHttpClient {

        val interceptor = HttpLoggingInterceptor()
        // Bodies carry the _token and guest data: logged in debug builds only.
        interceptor.level = if (BuildConfig.DEBUG) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE

        return OkHttpClient.Builder()
            .connectTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .addInterceptor {
                val request = it.request().newBuilder()
                // addHeader appends rather than replaces, so endpoints that also declare an Accept
                // @Header send the value twice.
                request.addHeader("Accept", "application/json")
                it.proceed(request.build())
            }

            .addInterceptor(interceptor)
            .addInterceptor(HttpInterceptor())
            .build()
    }


    suspend fun getEquipments(): ResultWrapper<ArrayList<Equipments>?> {
        // No synergy_id is passed here, so the preference-based default applies. That default is
        // evaluated before safeApiCall is reached, so a failure there is thrown, not wrapped.
        return synergyService.getEquipments().safeApiCall()
    }

    suspend fun getLocations(): ResultWrapper<ArrayList<Locations>?> {
        return synergyService.getLocations().safeApiCall()
    }

    suspend fun getActiveTaskCodes(): ResultWrapper<ArrayList<ActiveTaskCodes>?> {
        return synergyService.getActiveTaskCodes().safeApiCall()
    }

    suspend fun getExistingRequests(sessionId: String): ResultWrapper<ArrayList<SynergyExistingRequest>?> {
        return synergyService.getExistingRequests(sessionId).safeApiCall()
    }

    suspend fun createWorkRequest(request: WorkRequest): ResultWrapper<SynergyExistingRequest?> {
        return synergyService.createWorkRequest(request).safeApiCall()
    }

    suspend fun getSynergyFlags(hotelId: String?): ResultWrapper<SynergyFlags?> {
        return synergyService.getSynergyFlags(hotelId).safeApiCall()
    }
}
