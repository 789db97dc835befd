/*
 * Resolves a chat reservation uuid for the signed-in guest. init first looks one up by the guest's
 * phone through AliceRepository, and only if none comes back creates one from the guest's email,
 * names and phone. Either path saves the uuid to preferences and ALICE_UUID, subscribes the device
 * to push interests for it, and reports through the success or error callbacks. Each network call
 * sends isComplete(false) when it starts, so a lookup followed by a creation reports false, false,
 * true. The companion fields are shared by every caller and are read from preferences when the
 * companion is first loaded.
 */
package com.miviza.alice

import com.miviza.alice.models.NewReservation
import com.miviza.alice.models.Reservation
import com.miviza.alice.repositories.AliceRepository
import com.miviza.sdk.api.response.session.SessionResponse
import com.miviza.whitelabels.extensions.response
import com.miviza.whitelabels.help.Preferences
import com.pusher.pushnotifications.PushNotifications
import io.sentry.Sentry
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class AliceManager {

    companion object {

        /**
         * This is null when Preferences.prefs is null, and addDeviceInterest subscribes only when
         * the value is exactly false.
         */
        var IS_PUSH_NOTIFICATION_ENABLED: Boolean? = Preferences.prefs?.getBoolean("alice_chat_push_notification", false)
        /**
         * Starts from the stored "alice_uuid" value, and init overwrites it with each uuid it
         * resolves.
         */
        var ALICE_UUID: String? = Preferences.prefs?.getString("alice_uuid", "")

        fun init(sessionResponse: SessionResponse,
                 success: (String) -> Unit = {},
                 error: (String) -> Unit = {},
                 isComplete: (Boolean) -> Unit = {}) {

            getReservations(sessionResponse.data?.guest?.phone,
                    { reservationUuid ->
                        if (reservationUuid.isNullOrBlank()) {
                            // Built only when the lookup returns null or a blank uuid; any of
                            // these guest fields may be null if the session has no guest data.
                            val newReservation = NewReservation(
                                    email = sessionResponse.data?.guest?.email,
                                    firstname = sessionResponse.data?.guest?.firstName,
                                    lastname = sessionResponse.data?.guest?.lastName,
                                    phone = sessionResponse.data?.guest?.phone,
                                    roomNumber = null)

                            // This runs in its own coroutine, and it reports completion for
                            // the lookup as well.
                            createReservation(newReservation,
                                    { reservation ->
                                        ALICE_UUID = reservation
                                        success(reservation)
                                    }, {
                                // The error string is wrapped in an Exception so Sentry can record
                                // it, and the caller's error callback receives the same string.
                                Sentry.captureException(Exception(it))
                                error(it)
                            }, {
                                isComplete(it)
                            })
                        } else {
                            // getReservations has already saved this uuid and subscribed to it
                            // before calling back here.
                            ALICE_UUID = reservationUuid
                            success(reservationUuid)
                        }
                    }, {
                Sentry.captureException(Exception(it))
                error(it)
            }, {
                // Gets false when the lookup starts, and true only when the lookup itself ends the
                // flow.
                isComplete(it)
            })
        }


        private fun getReservations(phone: String?,
                                    success: (String?) -> Unit,
                                    error: (String) -> Unit,
                                    isComplete: (Boolean) -> Unit) = GlobalScope.launch {

            // Callbacks run on the GlobalScope coroutine. The error path and a found reservation
            // end with isComplete(true); an empty list leaves it to createReservation.
            isComplete(false)
            val result = AliceRepository.getReservations(phone)
            result.response(
                    {
                        // Only the first reservation in the list is used.
                        val reservations = it as ArrayList<Reservation>
                        if (reservations.isNotEmpty()) {
                            // Saving first is required because addDeviceInterest subscribes only
                            // when "alice_uuid" can be read back from preferences.
                            Preferences.prefs?.saveValue("alice_uuid", reservations[0].uuid.toString())
                            addDeviceInterest(reservations[0].uuid.toString())
                            success(reservations[0].uuid.toString())
                            isComplete(true)
                        } else {
                            // A null uuid makes init create a reservation, so that call sends the
                            // final isComplete(true).
                            success(null)
                        }
                    },
                    { ex ->
                        error(ex)
                        isComplete(true)
                    })
        }


        private fun createReservation(reservation: NewReservation,
                                      success: (String) -> Unit,
                                      error: (String) -> Unit,
                                      isComplete: (Boolean) -> Unit) = GlobalScope.launch {

            isComplete(false)
            val result = AliceRepository.createReservation(reservation)
            result.response(
                    {
                        val created = it as Reservation
                        // As in the lookup, the uuid is saved before addDeviceInterest so that its
                        // preferences check succeeds.
                        Preferences.prefs?.saveValue("alice_uuid", created.uuid.toString())
                        addDeviceInterest(created.uuid.toString())
                        success(created.uuid.toString())
                        isComplete(true)
                    },
                    { ex ->
                        error(ex)
                        isComplete(true)
                    })
        }


        // Subscribes to the chat push channels once, after a reservation uuid has been stored
        private fun addDeviceInterest(aliceReservationUuid: String) {
            // The first uuid finds the flag false, subscribes and saves it as true. Later calls
            // skip this block, even when they bring a different uuid.
            if (IS_PUSH_NOTIFICATION_ENABLED == false) {
                Preferences.prefs?.getString("alice_uuid", null)?.let {
                    // Each uuid gets two interests, so uuid "abc" gives "debug-chat_abc" and
                    // "chat_abc".
                    PushNotifications.addDeviceInterest("debug-chat_$aliceReservationUuid")
                    PushNotifications.addDeviceInterest("chat_$aliceReservationUuid")

                    Preferences.prefs?.saveValue("alice_chat_push_notification", true)
                    IS_PUSH_NOTIFICATION_ENABLED = true
                }
            }
        }

    }

}
