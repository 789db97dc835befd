/*
 * Declares the HTTP endpoints that Retrofit turns into a client for requesting and verifying auth
 * codes, sessions, guest names and sharing, checkout, feedback, the Android version check, hotel
 * search, detail and promotions, and mobile check-in. Each method only builds a Call, which the
 * caller must execute or enqueue, and the configured converter maps the JSON reply into the named
 * model type. Authorization tokens are sent exactly as given, so any scheme prefix must already be
 * part of the string.
 */
package com.miviza.whitelabels.data.api

import com.miviza.whitelabels.data.modal.ExpireFeedbackRequest
import com.miviza.whitelabels.data.modal.MobileCheckIn
import com.miviza.whitelabels.data.modal.Status
import com.miviza.whitelabels.data.modal.authenticate.AuthRequest
import com.miviza.whitelabels.data.modal.authenticate.VerifyAuthCodeRequest
import com.miviza.whitelabels.data.modal.authenticate.VerifyCodeResponse
import com.miviza.whitelabels.data.modal.create_session.CreateSessionResponse
import com.miviza.whitelabels.data.modal.hotel_detail.HotelDetailResponse
import com.miviza.whitelabels.data.modal.promotion.PromotionResponse
import com.miviza.whitelabels.data.modal.search_hotel.SearchHotelResponse
import com.miviza.whitelabels.data.modal.share_guest.AddGuestRequest
import com.miviza.whitelabels.data.modal.share_guest.RemoveGuestRequest
import com.miviza.whitelabels.data.modal.share_guest.ShareGuest
import com.miviza.whitelabels.data.modal.update_name.UpdateNameRequest
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface WebService {

    @POST("guest/v5/guests/verify")
    fun verifyAuthCode(@Body verifyAuthCodeRequest: VerifyAuthCodeRequest): Call<VerifyCodeResponse>

    @POST("guest/v5/guests/code")
    fun getAuthCode(@Body authRequest: AuthRequest): Call<Status>

    /**
     * A null authToken makes Retrofit leave out the Authorization header instead of sending an
     * empty one.
     */
    @GET("guest/v5/guests/listGuest")
    fun getShareGuestList(@Header("Authorization") authToken: String?): Call<ShareGuest>

    @GET("guest/v5/guests/session")
    fun createSession(@Header("Authorization") authToken: String?): Call<CreateSessionResponse>

    /**
     * Although guest_id is nullable, Retrofit throws IllegalArgumentException for a null path
     * value when it builds the request.
     */
    @PUT("guest/v5/guests/{guest_id}")
    fun updateGuestName(
        @Header("Authorization") authToken: String?,
        @Path("guest_id") guest_id: Int?,
        @Body updateNameRequest: UpdateNameRequest?
    ): Call<Status>

    @GET("guest/v5/guests/version/android")
    fun checkVersion(): Call<Status>

    @POST("guest/v5/guests/share")
    fun addShareGuest(
        @Header("Authorization") authToken: String?,
        @Body addGuestRequest: AddGuestRequest?
    ): Call<Status>

    @POST("guest/v5/guests/checkout")
    fun checkOut(@Header("Authorization") authToken: String): Call<Status>

    /**
     * Posts to the same path as checkOut, and differs from it only by sending a RemoveGuestRequest
     * body.
     */
    @POST("guest/v5/guests/checkout")
    fun removeShareGuest(
        @Header("Authorization") authToken: String?,
        @Body removeGuestRequest: RemoveGuestRequest?
    ): Call<Status>

    @POST("guest/v5/guests/sharefeedback")
    fun shareFeedback(
        @Header("Authorization") authToken: String?,
        @Body expireFeedbackRequest: ExpireFeedbackRequest?
    ): Call<Status>

    /**
     * A null city or state is dropped from the query string, while page is always sent; for
     * example city null, state "CA" and page 2 send only state=CA&page=2.
     */
    @GET("guest/v5/countries/{country_id}/hotels?")
    fun getHotelList(
        @Path("country_id") id: Int?,
        @Query("city") city: String?,
        @Query("state") state: String?,
        @Query("page") page: Int
    ): Call<SearchHotelResponse>

    @GET("guest/v5/countries/{country_id}/hotels/{hotel_id}")
    fun getHotelDetail(
        @Path("country_id") id: Int?,
        @Path("hotel_id") hotel_id: Int?
    ): Call<HotelDetailResponse>

    @GET("guest/v5/countries/{country_id}/hotels/{hotel_id}/hotel_promotions")
    fun getPromotions(
        @Header("Authorization") authToken: String?,
        @Path("country_id") id: Int?,
        @Path("hotel_id") hotel_id: Int?,
        @Query("page") page: Int?
    ): Call<PromotionResponse>


    /**
     * Targets hotels/api/v1 instead of the guest/v5 paths on the same base URL. Kotlin fills in
     * omitted arguments with their defaults before Retrofit sees the call, so these headers go out
     * as literal strings, the text "null" included, rather than being omitted.
     */
    @GET("hotels/api/v1/reservations/url")
    fun mobileCheckIn(
        @Query("id") id: String?,
        @Query("lastName") lastName: String?,
        @Query("isIframe") isIframe: Boolean = true,
        @Header("secretKey") secretKey: String? = "null",
        @Header("external-name") externalName: String? = "openKey",
        @Header("external-business-id") externalBusinessId: String? = "null",
        @Header("uuid") uuid: String? = "YOUR_UUID"
    ): Call<MobileCheckIn>
}
