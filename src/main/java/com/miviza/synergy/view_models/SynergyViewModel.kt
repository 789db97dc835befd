/*
 * Implements the requests screens against a work-request service reached through
 * SynergyRepository. It reads the hotel flags, builds a pick list from the active task codes,
 * turns a NewRequest into a WorkRequest and lists a session's requests. Each method launches its
 * own GlobalScope coroutine and returns the Job, so nothing is cancelled with the ViewModel unless
 * the caller cancels it. The three overrides set isLoading true first and back to false on both
 * the success and the error path. Results reach the screen through postValue, which may be called
 * off the main thread.
 */
package com.miviza.synergy.view_models

import com.miviza.synergy.models.ActiveTaskCodes
import com.miviza.synergy.models.Locations
import com.miviza.synergy.models.SynergyExistingRequest
import com.miviza.synergy.models.SynergyFlags
import com.miviza.synergy.models.WorkRequest
import com.miviza.synergy.repositories.SynergyRepository
import com.miviza.whitelabels.contracts.RequestsViewModel
import com.miviza.whitelabels.data.SynergyStatus
import com.miviza.whitelabels.extensions.response
import com.miviza.whitelabels.help.Preferences
import com.miviza.whitelabels.help.utils.Utilities
import com.miviza.whitelabels.models.ExistingRequest
import com.miviza.whitelabels.models.NewRequest
import com.miviza.whitelabels.models.RequestOptions
import io.sentry.Sentry
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Service requests through the hotel's Synergy. Callbacks and LiveData posts come from a
 * background coroutine.
 */
class SynergyViewModel : RequestsViewModel() {

    /**
     * Asks for the Synergy flags of the current hotel (pref "hotel_id").
     */
    fun getFlags(onSuccess: (SynergyFlags) -> Unit, onFailure: (String) -> Unit): Job {
        // The Job is returned so the caller can cancel; GlobalScope does not stop it on its own.
        return GlobalScope.launch {
            // A missing preferences store passes a null hotel id.
            SynergyRepository.getSynergyFlags(Preferences.prefs?.getString("hotel_id", null)).response({
                // A success value of any other type is still reported through onFailure with a
                // fixed text.
                if (it is SynergyFlags) onSuccess(it) else onFailure("No Synergy flags")
            }, onFailure)
        }
    }

    /**
     * The hotel's active task codes, after a first "nothing chosen" entry.
     */
    override fun getRequestOptions(data: HashMap<String, Any>?): Job {
        // Results are published through _requestOptions, apiError and isLoading rather than
        // returned.
        return GlobalScope.launch {
            // postValue is used because this runs on a background coroutine, not the main thread.
            isLoading.postValue(true)
            SynergyRepository.getActiveTaskCodes().response({
                // The placeholder has id "-1", so position 0 of the list never stands for a real
                // task code.
                val options = arrayListOf(RequestOptions("-1", "Select", false))
                (it as ArrayList<*>).map { it as ActiveTaskCodes }.forEach {
                    // A null description falls back to the code, e.g. taskCode "HK1" with no
                    // description is listed as "HK1".
                    options.add(RequestOptions(id = it.taskCode, label = it.description ?: it.taskCode))
                }
                // The list is published before isLoading is cleared.
                _requestOptions.postValue(options)
                isLoading.postValue(false)
            }, { error ->
                apiError.postValue(error)
                // The loading flag is cleared on failure too, so the screen does not stay busy
                // after an error.
                isLoading.postValue(false)
            })
        }
    }

    /**
     * Creates a work request for the task code in newRequest.id, for the guest's room; posts its
     * work request number, or "-1" when Synergy refuses it.
     */
    override fun createRequest(newRequest: NewRequest?): Job {
        return GlobalScope.launch {
            isLoading.postValue(true)
            // Room, guest and session ids all come from the session data; each is null when the
            // session is missing.
            val data = newRequest?.session?.data
            val room = data?.hotelRoom?.title
            // Stays null unless a location below matches the room title.
            var roomId: Int? = null
            // The failure lambda is empty, so a failed lookup still goes on to send the work
            // request.
            SynergyRepository.getLocations().response({
                // The first location whose text equals the room title exactly gives the room id,
                // e.g. room "101" matches location "101" but not "Room 101".
                roomId = (it as ArrayList<*>).map { it as Locations }.find { it.location == room }?.roomId
            }, {})
            // taskCode is the option id chosen from getRequestOptions, and scheduleFor is
            // converted to ISO only when a schedule time was given; priority and serialNo are
            // always sent as null.
            val workRequest = WorkRequest(
                comments = newRequest?.comments,
                guest = data?.guestId,
                guestName = "${data?.guest?.firstName} ${data?.guest?.lastName}",
                location = room,
                priority = null,
                roomId = roomId,
                scheduleFor = newRequest?.scheduleDateTime?.let { Utilities.getISODate(it) },
                serialNo = null,
                sessionId = data?.id,
                token = newRequest?.token,
                taskCode = newRequest?.id,
                quantity = newRequest?.quantity
            )
            // The success value is cast to SynergyExistingRequest, the type the service returns
            // for a created work request.
            SynergyRepository.createWorkRequest(workRequest).response({
                val request = it as SynergyExistingRequest
                // The work request number is preferred; without details the record id as text is
                // posted instead.
                _requestId.postValue(request.details?.wrNumber ?: request.id.toString())
                isLoading.postValue(false)
            }, { error ->
                Sentry.captureException(Exception(error))
                // "-1" is posted in place of an id so observers can tell a refused request from a
                // created one.
                _requestId.postValue("-1")
                isLoading.postValue(false)
            })
        }
    }

    /**
     * The session's work requests, with their status codes as text.
     */
    override fun getExistingRequests(existingRequest: ExistingRequest?): Job {
        return GlobalScope.launch {
            isLoading.postValue(true)
            // The session id is turned into text for the repository call.
            SynergyRepository.getExistingRequests(existingRequest?.sessionId.toString()).response({
                val requests = ArrayList<ExistingRequest>()
                (it as ArrayList<*>).map { it as SynergyExistingRequest }.forEach {
                    // Each work request becomes an ExistingRequest. Its ticket is the work request
                    // number, else the id. Its status code is translated by SynergyStatus. Its
                    // type is the display name, else the task code.
                    requests.add(
                        ExistingRequest(
                            ticketNumber = it.details?.wrNumber ?: it.id.toString(),
                            status = it.details?.status?.let { status -> SynergyStatus.status(status) },
                            requestType = it.details?.niceName ?: it.details?.taskCode,
                            requestCreatedTime = it.createdAt
                        )
                    )
                }
                // The full mapped list replaces the previous one in a single post.
                _existingRequests.postValue(requests)
                isLoading.postValue(false)
            }, { error ->
                apiError.postValue(error)
                // The error text goes to apiError and the loading flag is cleared, as in
                // getRequestOptions.
                isLoading.postValue(false)
            })
        }
    }
}
