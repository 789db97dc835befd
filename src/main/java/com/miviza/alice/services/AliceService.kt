/*
 * Declares the guest service's REST endpoints for Retrofit, which builds the implementation in
 * AliceRepository. Each method returns a Call that the repository runs, and its response is parsed
 * into the named model by the Gson converter. Path values are URL-encoded into the templates, and
 * the API key always travels as the apikey query parameter.
 */
package com.miviza.alice.services

import com.miviza.alice.models.FacilityService
import com.miviza.alice.models.FacilityServiceDetail
import com.miviza.alice.models.Message
import com.miviza.alice.models.NewMessage
import com.miviza.alice.models.NewReservation
import com.miviza.alice.models.NewServiceRequest
import com.miviza.alice.models.Reservation
import com.miviza.alice.models.ReservationEvents
import com.miviza.alice.models.ServiceRequest
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import java.util.ArrayList

/**
 * The ALICE REST calls. Every call names the hotel and carries the API key; the chat and the
 * service requests hang under the guest's reservation.
 */
interface AliceService {

    /**
     * Looks up reservations by phone; a null phone leaves the query parameter out entirely.
     */
    @GET("hotels/{hotelId}/reservations")
    fun getReservations(
        @Path("hotelId") hotelId: String,
        @Query("apikey") apiKey: String,
        @Query("phone") phone: String?
    ): Call<ArrayList<Reservation>>

    /**
     * The NewReservation body is serialized to JSON by the converter registered on the Retrofit
     * builder.
     */
    @POST("hotels/{hotelId}/reservations")
    fun createReservation(
        @Path("hotelId") hotelId: String,
        @Query("apikey") apiKey: String,
        @Body reservation: NewReservation
    ): Call<Reservation>

    /**
     * Returns every service request of one reservation, the chat's own request included.
     */
    @GET("hotels/{hotelId}/reservations/{reservationUuid}/serviceRequests")
    fun getServiceRequests(
        @Path("hotelId") hotelId: String,
        @Path("reservationUuid") reservationUuid: String,
        @Query("apikey") apiKey: String
    ): Call<ArrayList<ServiceRequest>>

    /**
     * Creates a service request under the reservation; the server's stored copy comes back as
     * ServiceRequest.
     */
    @POST("hotels/{hotelId}/reservations/{reservationUuid}/serviceRequests")
    fun createServiceRequest(
        @Path("hotelId") hotelId: String,
        @Path("reservationUuid") reservationUuid: String,
        @Query("apikey") apiKey: String,
        @Body request: NewServiceRequest
    ): Call<ServiceRequest>

    /**
     * Reservation events, reached through the repository's getWSS.
     */
    @GET("hotels/{hotelId}/reservations/{reservationUuid}/events")
    fun getReservationEvents(
        @Path("hotelId") hotelId: String,
        @Path("reservationUuid") reservationUuid: String,
        @Query("apikey") apiKey: String
    ): Call<ReservationEvents>

    /**
     * serviceRequestId picks which request's messages are read; the repository passes the saved
     * chat id here.
     */
    @GET("hotels/{hotelId}/reservations/{reservationUuid}/serviceRequests/{serviceRequestId}/messages")
    fun getMessages(
        @Path("hotelId") hotelId: String,
        @Path("reservationUuid") reservationUuid: String,
        @Path("serviceRequestId") serviceRequestId: String,
        @Query("apikey") apiKey: String
    ): Call<ArrayList<Message>>

    /**
     * Posts one message into the same thread that getMessages reads.
     */
    @POST("hotels/{hotelId}/reservations/{reservationUuid}/serviceRequests/{serviceRequestId}/messages")
    fun sendMessage(
        @Path("hotelId") hotelId: String,
        @Path("reservationUuid") reservationUuid: String,
        @Path("serviceRequestId") serviceRequestId: String,
        @Query("apikey") apiKey: String,
        @Body message: NewMessage
    ): Call<Message>

    /**
     * Lists the services of one facility of the hotel.
     */
    @GET("hotels/{hotelId}/facilities/{facilityId}/services")
    fun getFacilityServices(
        @Path("hotelId") hotelId: String,
        @Path("facilityId") facilityId: String,
        @Query("apikey") apiKey: String
    ): Call<ArrayList<FacilityService>>

    /**
     * Details of one service; serviceId is placed in the path, URL-encoded.
     */
    @GET("hotels/{hotelId}/facilities/{facilityId}/services/{serviceId}")
    fun getFacilityServiceDetails(
        @Path("hotelId") hotelId: String,
        @Path("facilityId") facilityId: String,
        @Path("serviceId") serviceId: String,
        @Query("apikey") apiKey: String
    ): Call<FacilityServiceDetail>
}
