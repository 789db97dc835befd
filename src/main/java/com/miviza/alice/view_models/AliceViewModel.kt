/*
 * Backs a chat and service-request screen by calling AliceRepository in GlobalScope coroutines and
 * publishing each outcome through LiveData, with the inherited isLoading and apiError set around
 * most calls. The chat flow runs getServiceRequests or createServiceRequest to find or make the
 * request whose id becomes ALICE_CHAT_ID. After that, getWSS posts a socket URL for getWebSocket,
 * and getMessages and sendMessage fill messages and newMessage. The request form runs
 * getRequestOptions, which fans out one detail call per facility service and posts the merged
 * dropdown once every response is counted. Then createRequest decodes a chosen option id back into
 * request options, and getExistingRequests turns stored requests into ExistingRequest rows.
 */
package com.miviza.alice.view_models

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.miviza.alice.AliceManager
import com.miviza.alice.enums.ServiceRequestStatus
import com.miviza.alice.models.FacilityService
import com.miviza.alice.models.FacilityServiceDetail
import com.miviza.alice.models.Message
import com.miviza.alice.models.NewMessage
import com.miviza.alice.models.NewServiceRequest
import com.miviza.alice.models.ReservationEvents
import com.miviza.alice.models.ServiceRequest
import com.miviza.alice.repositories.AliceRepository
import com.miviza.alice.services.WebSocketService
import com.miviza.whitelabels.contracts.RequestsViewModel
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

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.WebSocket

public class AliceViewModel(): RequestsViewModel() {
    /**
     * Set to true when an open chat request is found or has just been created, and to false when
     * none is found.
     */
    private val _serviceRequests = MutableLiveData<Boolean?>()
    public val serviceRequests: LiveData<Boolean?> = _serviceRequests
    private val _messages = MutableLiveData<ArrayList<Message>>()
    public val messages: LiveData<ArrayList<Message>> = _messages
    private val _newMessage = MutableLiveData<Message>()
    public val newMessage: LiveData<Message> = _newMessage
    private val _wss = MutableLiveData<String?>()
    public val wss: LiveData<String?> = _wss
    /**
     * Starts from the saved preference when the view model is built, and is overwritten whenever a
     * chat request id is found or created.
     */
    public var ALICE_CHAT_ID: String? = Preferences.prefs?.getString("alice_chat_id", "")
    private val dropdownOptions = ArrayList<RequestOptions>()

    /**
     * Sorting newest first means the find below returns the most recent match. For example,
     * matching requests A, B and C created at times 1, 3 and 2 sort to B, C, A, so B's id is
     * saved.
     */
    public fun getServiceRequests(): Job {
        return GlobalScope.launch {
            isLoading.postValue(true)
            val serviceRequests =
                AliceRepository.getServiceRequests()
            serviceRequests.response({ it ->
                val requests = it as ArrayList<ServiceRequest>
                if (requests.size > 1) {
                    requests.sortByDescending {
                        it.dateCreated
                    }
                }
                // toString() gives "null" both for a null serviceId and for the literal "null"
                // that createServiceRequest sends, so this matches only chat requests in one of
                // the three open statuses.
                val id = requests.find { it.serviceId.toString() == "null" && (it.status == ServiceRequestStatus.InProgress.status || it.status == ServiceRequestStatus.Approved.status || it.status == ServiceRequestStatus.Processing.status)  }?.id
                if (id != null) {
                    Preferences.prefs?.saveValue("alice_chat_id", id)
                    ALICE_CHAT_ID = id.toString()
                } else {
                    // With no open chat request the stored id is removed, but ALICE_CHAT_ID in
                    // memory keeps whatever value it held.
                    Preferences.prefs?.clearValue("alice_chat_id")
                }
                _serviceRequests.postValue(id != null)
                isLoading.postValue(false)
            }, { error ->
                apiError.postValue(error)
                isLoading.postValue(false)
            })
        }
    }

    /**
     * Creates the chat request with the literal serviceId "null" that getServiceRequests looks for
     * and the checkout date as its due date. On success its id is stored just as
     * getServiceRequests stores a found one.
     */
    public fun createServiceRequest(checkoutDate: String): Job {
        return GlobalScope.launch {
            val newServiceRequest = AliceRepository.createServiceRequest(
                NewServiceRequest(
                    dueDate = checkoutDate,
                    serviceId = "null"
                )
            )
            newServiceRequest.response({
                val request = it as ServiceRequest
                Preferences.prefs?.saveValue("alice_chat_id", request.id)
                ALICE_CHAT_ID = request.id.toString()
                _serviceRequests.postValue(true)
            }, {
                apiError.postValue(it)
                isLoading.postValue(false)
            })
        }
    }

    /**
     * Fetches the reservation's event socket URL and posts it to wss.
     */
    public fun getWSS(): Job {
        return GlobalScope.launch {
            isLoading.postValue(true)
            val events =
                AliceRepository.getWSS()
            events.response({
                _wss.postValue((it as ReservationEvents).websocketUrl)
                isLoading.postValue(false)
            }, { error ->
                apiError.postValue(error)
                isLoading.postValue(false)
            })
        }
    }

    public fun getMessages(): Job {
        return GlobalScope.launch {
            isLoading.postValue(true)
            val messages =
                AliceRepository.getMessages()
            messages.response({
                val list = it as ArrayList<Message>
                // Both posts come from one coroutine, and postValue keeps only the latest pending
                // value until the main thread runs, so observers may see only the fetched list.
                _messages.postValue(ArrayList())
                _messages.postValue(list)
                isLoading.postValue(false)
            }, { error ->
                apiError.postValue(error)
                isLoading.postValue(false)
            })
        }
    }

    /**
     * The server's returned Message goes to newMessage, the same LiveData that incoming socket
     * frames feed.
     */
    public fun sendMessage(message: String): Job {
        return GlobalScope.launch {
            isLoading.postValue(true)
            val newMessage =
                AliceRepository.sendMessage(
                    NewMessage(
                        text = message,
                    )
                )
            newMessage.response({
                _newMessage.postValue(it as Message)
                isLoading.postValue(false)
            }, { error ->
                apiError.postValue(error)
                isLoading.postValue(false)
            })
        }
    }

    /**
     * Each call builds its own client and socket. The reservation UUID and app id travel as
     * request headers.
     */
    public fun getWebSocket(url: String): WebSocket {
        val client = OkHttpClient()
        val service = WebSocketService(
            {
                // Frames whose text is null, empty or whitespace only are dropped.
                if(it.text.isNullOrBlank().not()) {
                    _newMessage.postValue(it)
                }
            }
        )
        val request = Request.Builder().url(url).addHeader("reservationUUID", AliceManager.ALICE_UUID).addHeader("x-openkey-app", "YOUR_OPENKEY_APP_ID").build()
        val webSocket = client.newWebSocket(request, service)
        // shutdown() lets tasks already submitted, such as this socket's connect, finish but
        // refuses new ones, so this client serves only this socket.
        client.dispatcher().executorService().shutdown()
        return webSocket
    }

    /**
     * The chosen id has the form service_item_option_quantity built in getFacilityServiceDetails.
     * For example, "12_5_33_7" gives serviceId 12, itemId 5, itemOptionId 33 and quantityId 7. An
     * id with no quantity field, "12_5_33_", gives an empty quantityId.
     */
    override fun createRequest(newRequest: NewRequest?): Job {
        return GlobalScope.launch {
            isLoading.postValue(true)
            val serviceId = newRequest?.id?.split("_")?.get(0)
            val itemId = newRequest?.id?.split("_")?.get(1)
            val itemOptionId = newRequest?.id?.split("_")?.get(2)
            val quantityId = newRequest?.id?.split("_")?.get(3)
            val options = ArrayList<NewServiceRequest.Options>()
            options.add(NewServiceRequest.Options(itemId, itemOptionId))
            // The quantity pair is skipped only for a quantity of exactly 0. A null newRequest
            // makes quantity null, which is not 0, so the pair is added with the text "null".
            if (newRequest?.quantity != 0)
                options.add(NewServiceRequest.Options(quantityId, newRequest?.quantity.toString()))
            val createServiceRequest =
                AliceRepository.createServiceRequest(
                    NewServiceRequest(
                        serviceId = serviceId,
                        info = newRequest?.comments.toString(),
                        options = options
                    )
                )
            createServiceRequest.response({
                isLoading.postValue(false)
                // The created request's id is posted to the inherited _requestId.
                _requestId.postValue((it as ServiceRequest).id.toString())
            }, { error ->
                Sentry.captureException(Exception(error))
                apiError.postValue(error)
                isLoading.postValue(false)
            })
        }
    }

    /**
     * Returns the working list itself rather than a copy. It grows as detail responses arrive and
     * is emptied by the next getRequestOptions.
     */
    fun getDropdownOptions(): ArrayList<RequestOptions> {
        return dropdownOptions
    }

    override fun getRequestOptions(data: HashMap<String, Any>?): Job {
        return GlobalScope.launch {
            // A second load (the screen made again) starts from an empty list and count.
            dropdownOptions.clear()
            count = 0
            // placeholder entry at the top of the dropdown
            dropdownOptions.add(RequestOptions("-1_-1_-1", "Select            ", false))
            getFacilityServices()
        }
    }

    /**
     * count holds the detail responses handled in the current load, and size holds the number of
     * facility services last fetched. The post in getFacilityServiceDetails fires when they become
     * equal.
     */
    var count = 0
    var size = 0

    private fun getFacilityServices(): Job {
        return GlobalScope.launch {
            isLoading.postValue(true)
            val facilityServices =
                AliceRepository.getFacilityServices()
            facilityServices.response({
                // Each service's detail loads in its own coroutine, so responses can finish in any
                // order. With zero services no detail call starts, so nothing posts options or
                // clears isLoading.
                val services = (it as ArrayList<*>).map { it as FacilityService }
                size = services.size
                services.forEach {
                    getFacilityServiceDetails(it?.id!!.toString())
                }

            }, { error ->
                apiError.postValue(error)
                isLoading.postValue(false)
            })
        }
    }

    /**
     * The detail field named "items" supplies the choices, and the field named "quantity", when
     * present, supplies the quantity id. For example, service 12 "Towels" with items field 5
     * holding option 33 "Bath" and quantity field 7 gives id "12_5_33_7", label "Towels Bath" and
     * hasQuantity true. Without a quantity field it gives "12_5_33_" and false.
     */
    private fun getFacilityServiceDetails(serviceId: String): Job {
        return GlobalScope.launch {
            val facilityServicesDetails =
                AliceRepository.getFacilityServiceDetails(serviceId)
            facilityServicesDetails.response({
                val detail = it as FacilityServiceDetail
                val itemsField = detail.items?.find { it?.name.toString() == "items" }
                val quantityItem = detail.items?.find { it?.name.toString() == "quantity" }
                val quantityId = quantityItem?.id ?: ""
                // A detail with no items field adds no options, but its response is still counted
                // below.
                itemsField?.dropdownOptions?.map {
                    RequestOptions(
                        id = "${detail.serviceId}_${itemsField.id}_${it?.dropdownOptionId}_${quantityId}",
                        label = "${detail.serviceName} ${it?.dropdownOptionName}",
                        hasQuantity = (quantityItem != null)
                    )
                }?.let { it1 ->
                    it1.map {
                        synchronized(dropdownOptions) { dropdownOptions.add(it) }
                    }
                }

                // Detail responses arrive in any order from separate coroutines, on several threads
                // at once, so the adds and the count share one lock. The options are posted only
                // when the number of responses equals the service count. With 3 services, that
                // happens on the third response.
                if (synchronized(dropdownOptions) { ++count == size }) {
                    // A copy: a screen still holding the last list keeps it while a second load
                    // empties this one.
                    _requestOptions.postValue(ArrayList(dropdownOptions))
                    isLoading.postValue(false)
                }
            }, { error ->
                Sentry.captureException(Exception(error))
                apiError.postValue(error)
                isLoading.postValue(false)
            })
        }
    }

    /**
     * Keeps requests whose facilityId prints as "null" and maps each into a row. requestType joins
     * the service name with the display value of its "items" option, for example "Towels Bath".
     * With no items option it reads "Towels null".
     */
    override fun getExistingRequests(existingRequest: ExistingRequest?): Job {
        return GlobalScope.launch {
            isLoading.postValue(true)
            val serviceRequests =
                AliceRepository.getServiceRequests()
            serviceRequests.response({
                val requests = (it as ArrayList<*>).map { it as ServiceRequest }.filter { it.facilityId.toString() == "null" }
                val existingRequests = ArrayList<ExistingRequest>()
                requests.forEach {
                    existingRequests.add(
                        ExistingRequest(
                            ticketNumber = it.id.toString(),
                            status = it.status,
                            requestType = it.serviceName + " " + it.options?.find { it?.name.toString() == "items" }?.displayValue,
                            requestCreatedTime = Utilities.getHumanReadableDate(it.dateCreated, "yyyy-MM-dd'T'HH:mm:ss'Z'")
                        )
                    )
                }
                _existingRequests.postValue(existingRequests)
                isLoading.postValue(false)
            }, { error ->
                //sentry exception
                Sentry.captureException(Exception(error))
                apiError.postValue(error)
                isLoading.postValue(false)
            })
        }
    }
}
