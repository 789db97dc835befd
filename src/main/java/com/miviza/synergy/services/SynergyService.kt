/*
 * Declares the Retrofit endpoints, relative to the base URL set in SynergyRepository, each
 * returning an unexecuted Call. Most endpoints fill synergy_id through Kotlin default arguments
 * that read preferences anew on every call, so callers normally omit it.
 */
package com.miviza.synergy.services

import com.miviza.synergy.models.ActiveTaskCodes
import com.miviza.synergy.models.Equipments
import com.miviza.synergy.models.Locations
import com.miviza.synergy.models.SynergyExistingRequest
import com.miviza.synergy.models.SynergyFlags
import com.miviza.synergy.models.WorkRequest
import com.miviza.whitelabels.help.Preferences
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import java.util.ArrayList

// The synergy_id defaults require stored preferences and fail when none are available.
interface SynergyService {

    @GET("equipments")
    fun getEquipments(
        @Query("synergy_id") synergyId: String = Preferences.prefs?.getString("synergy_id", "")!!
    ): Call<ArrayList<Equipments>>

    @GET("locations")
    fun getLocations(
        @Query("synergy_id") synergyId: String = Preferences.prefs?.getString("synergy_id", "")!!
    ): Call<ArrayList<Locations>>

    /**
     * Unlike the other endpoints, a missing synergy_id key falls back to a fixed non-empty value
     * here rather than an empty string.
     */
    @GET("activeTaskCodes")
    fun getActiveTaskCodes(
        @Query("synergy_id") synergyId: String = Preferences.prefs?.getString("synergy_id", "83")!!
    ): Call<ArrayList<ActiveTaskCodes>>

    /**
     * sessionId is substituted into the path and URL-encoded by Retrofit.
     */
    @GET("workRequests/{sessionId}")
    fun getExistingRequests(
        @Path("sessionId") sessionId: String,
        @Header("Accept") accept: String = "application/json",
        @Query("synergy_id") synergyId: String = Preferences.prefs?.getString("synergy_id", "")!!
    ): Call<ArrayList<SynergyExistingRequest>>

    @POST("createWorkRequest")
    fun createWorkRequest(
        @Body request: WorkRequest,
        @Header("Accept") accept: String = "application/json",
        @Query("synergy_id") synergyId: String = Preferences.prefs?.getString("synergy_id", "")!!
    ): Call<SynergyExistingRequest>

    /**
     * When hotelId is omitted, the literal four-letter string "null" is sent as hotel_id.
     */
    @GET("getSynergyInfo")
    fun getSynergyFlags(
        @Query("hotel_id") hotelId: String? = "null"
    ): Call<SynergyFlags>
}
