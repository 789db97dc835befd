/*
 * Declares the key server's endpoints for Retrofit, which resolves them against the base URL that
 * Utilities.getRetrofit reads. Each call sends the guest's token in the Authorization header.
 */
package com.miviza.okmobilekeysdk.data.Api

import com.miviza.okmobilekeysdk.data.model.fetchKey.FetchKeyResponse
import com.miviza.okmobilekeysdk.data.model.testmodule.TestModuleRequest
import com.miviza.v2programmer.model.battery.BatteryRequest
import com.miviza.v2programmer.model.login.testmodule.TestModuleResponse
import com.miviza.v2programmer.model.publickey.BatteryResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST

/**
 * The key server, relative to the saved base_url. Every call carries the guest's token.
 */
interface WebService {

    /**
     * The token here is non-null, unlike the other calls.
     */
    @GET("keys")
    fun fetchKeys(@Header("Authorization") token: String): Call<FetchKeyResponse?>

    /**
     * Requests a door key for the module described in the body.
     */
    @POST("keys/door")
    fun getTestKey(
        @Header("Authorization") authToken: String?,
        @Body request: TestModuleRequest
    ): Call<TestModuleResponse?>

    /**
     * Elevator key; a null token omits the header.
     */
    @GET("keys/elevator")
    fun getOfflineKeyElevator(@Header("Authorization") authToken: String?): Call<TestModuleResponse?>

    /**
     * Reports a module's battery level.
     */
    @POST("modules/battery")
    fun addBatteryLevel(
        @Header("Authorization") authToken: String?,
        @Body request: BatteryRequest
    ): Call<BatteryResponse?>
}
