/*
 * Gives the app one place to call the hotel guest service: every call adds the fixed hotel id and
 * API key from Constants and passes the Retrofit Call returned by AliceService to safeApiCall.
 * Calls about the guest's own reservation read the reservation uuid from preferences on each call.
 * The chat calls also read the chat's service request id. Both must be saved before those calls
 * are made. The Retrofit client is built once, the first time the object is used, and shared by
 * every method.
 */
package com.miviza.alice.repositories

import com.miviza.alice.models.FacilityService
import com.miviza.alice.models.FacilityServiceDetail
import com.miviza.alice.models.Message
import com.miviza.alice.models.NewMessage
import com.miviza.alice.models.NewReservation
import com.miviza.alice.models.NewServiceRequest
import com.miviza.alice.models.Reservation
import com.miviza.alice.models.ReservationEvents
import com.miviza.alice.models.ServiceRequest
import com.miviza.alice.services.AliceService
import com.miviza.whitelabels.extensions.ResultWrapper
import com.miviza.whitelabels.extensions.safeApiCall
import com.miviza.whitelabels.help.Preferences
import com.miviza.whitelabels.help.utils.Constants
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * Singleton over the ALICE REST service. Calls about the chat and the guest's requests find the
 * reservation uuid (pref "alice_uuid") and the chat's service request id (pref "alice_chat_id")
 * themselves.
 */
object AliceRepository {

    /**
     * Built lazily when the object is first touched; the Gson converter turns request bodies and
     * responses into the model classes, and each of connect, read and write may take up to 60
     * seconds.
     */
    private val aliceService: AliceService = Retrofit.Builder()
        .baseUrl(Constants.baseUrl(Constants.ALICE_BASE_URL))
        .addConverterFactory(GsonConverterFactory.create())
        .client(
            OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build()
        )
        .build()
        .create(AliceService::class.java)

    /**
     * Read on every call rather than cached, so a uuid saved after the object is created is still
     * picked up; a missing preferences store or key falls back to "".
     */
    private fun reservationUuid() = Preferences.prefs?.getString(Constants.ALICE_UUID, "") ?: ""

    /**
     * Same lookup as reservationUuid, for the chat's service request id, which getMessages and
     * sendMessage put in the path.
     */
    private fun chatId() = Preferences.prefs?.getString(Constants.ALICE_CHAT_ID, "") ?: ""

    suspend fun getReservations(phone: String?): ResultWrapper<ArrayList<Reservation>?> {
        return aliceService.getReservations(Constants.ALICE_HOTEL_ID, Constants.ALICE_API_KEY, phone).safeApiCall()
    }

    /**
     * Needs no reservation uuid because it creates the reservation; the new one comes back in the
     * result.
     */
    suspend fun createReservation(reservation: NewReservation): ResultWrapper<Reservation?> {
        return aliceService.createReservation(Constants.ALICE_HOTEL_ID, Constants.ALICE_API_KEY, reservation).safeApiCall()
    }

    /**
     * Lists the requests under the reservation whose uuid is saved in preferences.
     */
    suspend fun getServiceRequests(): ResultWrapper<ArrayList<ServiceRequest>?> {
        return aliceService.getServiceRequests(Constants.ALICE_HOTEL_ID, reservationUuid(), Constants.ALICE_API_KEY).safeApiCall()
    }

    suspend fun createServiceRequest(request: NewServiceRequest): ResultWrapper<ServiceRequest?> {
        return aliceService.createServiceRequest(Constants.ALICE_HOTEL_ID, reservationUuid(), Constants.ALICE_API_KEY, request).safeApiCall()
    }

    /**
     * Despite its name, this fetches the reservation's events, under the same saved uuid.
     */
    suspend fun getWSS(): ResultWrapper<ReservationEvents?> {
        return aliceService.getReservationEvents(Constants.ALICE_HOTEL_ID, reservationUuid(), Constants.ALICE_API_KEY).safeApiCall()
    }

    /**
     * Needs both the reservation uuid and the chat id, since messages hang under one service
     * request of that reservation.
     */
    suspend fun getMessages(): ResultWrapper<ArrayList<Message>?> {
        return aliceService.getMessages(Constants.ALICE_HOTEL_ID, reservationUuid(), chatId(), Constants.ALICE_API_KEY).safeApiCall()
    }

    suspend fun sendMessage(message: NewMessage): ResultWrapper<Message?> {
        return aliceService.sendMessage(Constants.ALICE_HOTEL_ID, reservationUuid(), chatId(), Constants.ALICE_API_KEY, message).safeApiCall()
    }

    /**
     * Uses the fixed requests facility from Constants, so the listed services are that facility's
     * only.
     */
    suspend fun getFacilityServices(): ResultWrapper<ArrayList<FacilityService>?> {
        return aliceService.getFacilityServices(Constants.ALICE_HOTEL_ID, Constants.ALICE_REQUESTS_FACILITY_ID, Constants.ALICE_API_KEY).safeApiCall()
    }

    /**
     * serviceId is one of the ids returned by getFacilityServices, under the same fixed facility.
     */
    suspend fun getFacilityServiceDetails(serviceId: String): ResultWrapper<FacilityServiceDetail?> {
        return aliceService.getFacilityServiceDetails(Constants.ALICE_HOTEL_ID, Constants.ALICE_REQUESTS_FACILITY_ID, serviceId, Constants.ALICE_API_KEY).safeApiCall()
    }
}
