/*
 * Runs the mobile-key flow. It pulls a key response from the web service, turns it into room
 * titles and (mac, room) pairs, scans for nearby BLE peripherals, and connects BleHandler to the
 * one chosen by room title. Data passes between steps through stored values: fetchKeys saves the
 * full response under "fetch_key_response" and the room pairs under "array_room_list";
 * onScanStopped matches scanned peripherals against the saved pairs to fill mModuleFilterList;
 * getMacFromLocal reads both to pick a module id and MAC. The expected order is OKInit, then
 * fetchKeys (which starts scanDevices itself), then connectDevices after the scan ends. BleHandler
 * then calls back onNonce, onFeedback and onBatteryUpdate, and every outcome reaches the host
 * through the single registered OKMobileKeyCallBack.
 */
package com.miviza.okmobilekeysdk.ok_manager

import android.app.Application
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.ScanResult
import android.util.Log
import com.google.gson.Gson
import com.miviza.okmobilekeysdk.blessed.BluetoothPeripheral
import com.miviza.okmobilekeysdk.callbackmodule.OKMobileKeyCallBack
import com.miviza.okmobilekeysdk.data.Api.WebService
import com.miviza.okmobilekeysdk.data.model.Module
import com.miviza.okmobilekeysdk.data.model.fetchKey.AdditionalModule
import com.miviza.okmobilekeysdk.data.model.fetchKey.Data
import com.miviza.okmobilekeysdk.data.model.fetchKey.ElevatorModule
import com.miviza.okmobilekeysdk.data.model.fetchKey.FetchKeyResponse
import com.miviza.okmobilekeysdk.data.model.testmodule.RoomModule
import com.miviza.okmobilekeysdk.data.model.testmodule.TestModuleRequest
import com.miviza.okmobilekeysdk.helper.BleHandler
import com.miviza.okmobilekeysdk.helper.BleListener
import com.miviza.okmobilekeysdk.helper.BluetoothResult
import com.miviza.okmobilekeysdk.utility.Utilities
import com.miviza.v2programmer.model.battery.BatteryRequest
import com.miviza.v2programmer.model.login.testmodule.TestModuleResponse
import com.miviza.v2programmer.model.publickey.BatteryResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Acts as the host-facing entry point and as the BleListener passed to BleHandler, so scan
 * results, nonce, feedback and battery events all return here and are turned into
 * OKMobileKeyCallBack calls.
 */
class OKMobileKeyManager(private val mApplication: Application) :
    BleListener {
    /**
     * Holds the peripherals seen in the current scan. It stays null until scanDevices creates it,
     * and onDeviceList ignores results while it is null.
     */
    private var mModuleList: ArrayList<Module>? = null
    /**
     * Holds the only host callback. Every notification is made with ?., so nothing is reported
     * until registerOKMobileKeyModuleCallback has run.
     */
    private var mOKMobileKeyCallBack: OKMobileKeyCallBack? = null
    /**
     * Holds the room titles handed to the host. fetchKeys fills it from the server response, then
     * onScanStopped rebuilds it from the rooms actually seen nearby.
     */
    private var mRoomList: ArrayList<String>? = null
    /**
     * Holds (mac, room) pairs built by fetchKeys and saved as "array_room_list" for onScanStopped
     * to read back.
     */
    private var mRoomListMac: ArrayList<RoomModule>? = null
    /**
     * Holds the saved pairs whose MAC was seen in the last scan. getMacFromLocal uses it to tie a
     * room title to one MAC.
     */
    private var mModuleFilterList: ArrayList<RoomModule>? = null
    /**
     * Holds the module id chosen by getMacFromLocal, which is sent in the test-key and battery
     * requests. It keeps its old value when no module matches.
     */
    private var mSelectedModuleId: Int? = null
    private var mSelectedRoomMac: String? = null
    /**
     * Set by getMacFromLocal; true only when the match came from the elevator modules. It makes
     * connectDevices use elevator mode with the cached offline key.
     */
    private var mElevatorType: Boolean? = false

    companion object {
        @Volatile
        private var instance: OKMobileKeyManager? = null

        /**
         * Builds the instance on the first call that has a non-null application. Later calls
         * return that same instance and ignore their argument.
         */
        fun getInstance(application: Application?): OKMobileKeyManager {
            if (instance == null) {
                instance = application?.let { OKMobileKeyManager(it) }
            }
            return instance as OKMobileKeyManager
        }
    }

    /**
     * Replaces any earlier callback; only the latest one receives events.
     */
    fun registerOKMobileKeyModuleCallback(okMobileKeyCallBack: OKMobileKeyCallBack) {
        mOKMobileKeyCallBack = okMobileKeyCallBack
    }

    /**
     * Starts a fresh scan. Fresh module and filter lists are created here so that onDeviceList and
     * onScanStopped work only on results from this scan.
     */
    fun scanDevices(roomTitle: String?) {
        mModuleList = ArrayList()
        mModuleFilterList = ArrayList()
        // Any peripheral still connected is dropped first, so the scan and a later connect do not
        // start with a live link.
        if (null != BleHandler.getInstance(mApplication, this).connectedPeripheral &&
            BleHandler.getInstance(
                mApplication, this
            ).connectedPeripheral.peripheral.state
            == BluetoothProfile.STATE_CONNECTED
        ) {
            BleHandler.getInstance(mApplication, this).disconnectDevice()
        }
        BleHandler.getInstance(mApplication, this)?.scan("OK:")
    }

    /**
     * Resolves a room title to a module MAC from the saved fetch response, trying the main module,
     * then the additional modules, then the elevator modules, and stopping at the first hit. As
     * side effects it sets mSelectedModuleId and mElevatorType. It returns null when nothing is
     * saved or nothing matches.
     */
    private fun getMacFromLocal(roomTitle: String?): String? {
        var mac: String? = null
        val getResponse = Utilities.getValue("fetch_key_response", "", mApplication)
        if (null != getResponse && getResponse.isNotEmpty()) {
            val fetchKeyResponse: FetchKeyResponse? =
                Gson().fromJson(getResponse, FetchKeyResponse::class.java)
            if (null != fetchKeyResponse) {
                val data = fetchKeyResponse?.data

                if (data != null) {
                    Log.e("mModuleFilterList ", "" + Gson().toJson(mModuleFilterList))
                    // Takes the MAC of the first scanned pair whose room equals the title,
                    // ignoring case. The main and additional modules must match both this MAC and
                    // the title, so a room is chosen only if it was seen in the last scan.
                    var roomFilterMac: String? = ""
                    //getting selected room mac address here
                    if (mModuleFilterList != null && mModuleFilterList!!.size > 0) {
                        for (i in mModuleFilterList!!.indices) {
                            val roomModule = mModuleFilterList!![i]

                            val filterRoom = roomModule.room
                            if (roomTitle.equals(filterRoom, false)) {
                                roomFilterMac = roomModule.mac
                                Log.e("roomFilterMac ", "" + roomFilterMac)
                                Log.e("room Filter ", "" + filterRoom)
                                break
                            }
                        }
                    }

                    //getting mModuleId and related Mobile Key Mac
                    val module = data.module
                    // Matches the main module on a case-insensitive room title plus the MAC found
                    // in the scan.
                    if (module?.room.equals(roomTitle, false) && module?.mac.equals(roomFilterMac, false)) {
                        mac = module?.mac
                        mSelectedModuleId = module?.id
                        mElevatorType = false
                        Log.e("mModueIdN", "" + mSelectedModuleId)
                        Log.e("mModuleIdN mac ", "" + mac)
                    }

                    //getting mSelectedAdditionModuleID and related Mobile Key Mac
                    if (mac == null) {
                        // Tried only when the main module did not match. The first additional
                        // module whose room and MAC both match wins.
                        val additionalModule: List<AdditionalModule>? = data?.additional_modules
                        if (null != additionalModule && additionalModule.isNotEmpty()) {
                            outerloop@ for (i in additionalModule.indices) {
                                if (additionalModule[i].room.equals(roomTitle, false) &&
                                    additionalModule[i].mac.equals(roomFilterMac, false)
                                ) {
                                    mac = additionalModule[i].mac
                                    mSelectedModuleId = additionalModule[i].id
                                    mElevatorType = false
                                    Log.e("mSelectedAdditionModueI", "" + mSelectedModuleId)
                                    Log.e("mSelectedAddition mac ", "" + mac)
                                    break@outerloop
                                }
                            }
                        }
                    }
                    //getting mElevatorModuleID and related Mobile Key Mac
                    if (mac == null) {
                        // Tried last. Elevator modules are matched by MAC alone, because their
                        // room name is the elevator title that fetchKeys assigned.
                        val elevator = data?.elevator
                        val elevatorModules: List<ElevatorModule?>? = elevator?.elevator_modules
                        if (null != elevatorModules && elevatorModules.isNotEmpty()) {
                            for (element in elevatorModules) {
                                if (element?.mac == roomFilterMac) {
                                    mac = element?.mac
                                    mSelectedModuleId = element?.id
                                    mElevatorType = true
                                    Log.e("mElevatorE", "" + mSelectedModuleId)
                                    Log.e("mElevatorE mac ", "" + mac)
                                    break
                                }
                            }
                        }
                    }
                }
            }
        }
        return mac
    }

    /**
     * Connects to the peripheral for the given room. It resolves the MAC through getMacFromLocal,
     * then connects the first scanned module whose advertised device name equals that MAC. It
     * needs a finished scan and saved fetch data; otherwise it only logs.
     */
    fun connectDevices(roomTitle: String?) {

        if (null != BleHandler.getInstance(mApplication, this).connectedPeripheral &&
            BleHandler.getInstance(mApplication, this).connectedPeripheral.peripheral.state
            == BluetoothProfile.STATE_CONNECTED
        ) {
            BleHandler.getInstance(mApplication, this).disconnectDevice()
        }

        Log.e("connect", "connect")
        // Reads the cached elevator key before the lookup. An empty value means no key has been
        // fetched yet.
        val offlineKeyElevator = Utilities.getValue("offline_key_elevator", "", mApplication)

        //getting mobile key Mac from local
        Log.e("roomTitle", "" + roomTitle)
        mSelectedRoomMac = getMacFromLocal(roomTitle)
        Log.e("selectedMac", "" + mSelectedRoomMac)

        if (null != mModuleList) {
            if (mModuleList!!.size > 0) {
                //establising connetion with matched mac address
                val sortedModules = mModuleList!!.sortedWith(compareBy { it.rssi })
                for (module in sortedModules) {
                    // Compares the advertised device name, not the hardware address, with the MAC
                    // from the saved response.
                    if (module.scanResult?.device?.name.equals(mSelectedRoomMac)) {
                        Log.e("selectedMac", "" + mSelectedRoomMac)
                        if (mElevatorType == true) {
                            // With no cached elevator key, only the key fetch is started and no
                            // connection is made. A later call to connectDevices, after the key
                            // has been saved, does the connect.
                            if (offlineKeyElevator.isNullOrEmpty()){
                                getOfflineKeyForListener()
                                break
                            }else{
                                Log.e("Elevator", "Elevator")
                                // Mode 1 sends the cached elevator key along with the connection.
                                BleHandler.getInstance(mApplication, this).connectDevices(
                                    module.peripheral,
                                    1,
                                    offlineKeyElevator
                                )
                                break
                            }

                        } else {
                            Log.e("Elevator", "Elevator not")
                            // Mode 0 with an empty key is used for room modules.
                            BleHandler.getInstance(mApplication, this).connectDevices(
                                module.peripheral,
                                0,
                                ""
                            )
                            break
                        }
                    } else {

                        // Logged once for each nearby module that does not match, so several lines
                        // are normal.
                        Log.e("selectedMac", "Not Found")
                    }
                }
            } else {
                Log.e("selectedMac", "blank")
            }
        }
    }

    /**
     * Chooses the live or development base URL, stores it for Utilities.getRetrofit, and then
     * reports initialization to the host.
     */
    fun OKInit(isForLive: Boolean) {

        if(isForLive){
            Utilities.saveValue("base_url", com.miviza.whitelabels.help.utils.Constants.baseUrl("https://live.keyservice.example/api/sdk/guest/v2/"), mApplication)
        }else{
            Utilities.saveValue("base_url", com.miviza.whitelabels.help.utils.Constants.baseUrl("https://dev.keyservice.example/api/sdk/guest/v2/"), mApplication)
        }

        // Fires every time; the stored URL is not checked.
        mOKMobileKeyCallBack?.initializationSuccess()
    }

    /**
     * Downloads the guest's keys, stores the token and response for later calls, builds the room
     * list, reports it, and starts a scan. When offline it skips the request and scans against the
     * data saved earlier.
     */
    fun fetchKeys(okModuleToken: String) {
        // Saved before the request so that getTestKey, getOfflineKeyElevator and addBatteryLevel
        // can read it later.
        Utilities.saveValue("auth_token", okModuleToken, mApplication)
        val webService: WebService = Utilities.getRetrofit(mApplication)!!.create(
            WebService::class.java
        )
        if (Utilities.isOnline(mApplication)) {
            webService?.fetchKeys(okModuleToken!!)?.enqueue(object : Callback<FetchKeyResponse?> {
                override fun onResponse(
                    call: Call<FetchKeyResponse?>,
                    response: Response<FetchKeyResponse?>?
                ) {
                    // Both lists are created or emptied on each response, so repeated fetches do
                    // not pile up entries.
                    if (mRoomList == null) {
                        mRoomList = ArrayList()
                        mRoomListMac = ArrayList()
                    } else {
                        mRoomList?.clear()
                        mRoomListMac?.clear()
                    }

                    if (response != null) {
                        response?.body()?.let { it ->
                            val data: Data? = it.data
                            if (data != null) {
                                // The main module gives the first title and the first (mac, room)
                                // pair. Its property id is stored when present.
                                data?.module?.room?.let { room -> mRoomList?.add(room) }
                                val roomModule: RoomModule? = RoomModule(data?.module?.mac, data?.module?.room)
                                mRoomListMac?.add(roomModule!!)
                                data?.module?.property_id?.let { propertyId ->
                                    Utilities.saveValue(
                                        "property_id",
                                        propertyId,
                                        mApplication
                                    )
                                }

                                if (data?.additional_modules != null && data?.additional_modules!!.isNotEmpty()) {
                                    val additionalModules: List<AdditionalModule?> =
                                        data.additional_modules!!
                                    for (k in additionalModules.indices) {
                                        // Each additional module adds one pair. Its title is added
                                        // only when the room is non-null, so the two lists can
                                        // differ in length.
                                        val roomModule: RoomModule? = RoomModule(additionalModules[k]?.mac, additionalModules[k]?.room)
                                        data?.additional_modules?.get(k)?.room?.let { room ->
                                            mRoomList?.add(
                                                room
                                            )
                                        }
                                        mRoomListMac?.add(roomModule!!)
                                    }
                                }
                                if (data?.elevator != null && data?.elevator?.elevator_modules!!.isNotEmpty()) {
                                    val elevatorModules: List<ElevatorModule?>? = data.elevator?.elevator_modules
                                    for (l in elevatorModules!!.indices) {
                                        // Every elevator module is stored under the elevator's
                                        // title. An elevator with three modules adds three pairs
                                        // and three copies of the same title.
                                        val roomModule: RoomModule? = RoomModule(
                                            data?.elevator?.elevator_modules?.get(l)?.mac ?: "",
                                            data?.elevator?.title
                                        )
                                        data?.elevator?.title?.let { title ->
                                            mRoomList?.add(
                                                title
                                            )
                                        }
                                        mRoomListMac?.add(roomModule!!)
                                    }
                                    // When elevators exist, the elevator offline key is fetched
                                    // now, so that connectDevices can later use it from the cache.
                                    getOfflineKeyForListener()
                                }
                            }

                            // The whole body is saved so that getMacFromLocal can look up module
                            // ids and MACs without another request.
                            val responseJson = Gson().toJson(it)
                            Utilities.saveValue(
                                "fetch_key_response",
                                responseJson,
                                mApplication
                            )
                            if (null != mRoomListMac)
                                // These pairs are what onScanStopped matches scanned peripherals
                                // against.
                                Utilities.saveArrayList(
                                    mRoomListMac!!,
                                    "array_room_list",
                                    mApplication
                                )
                            mOKMobileKeyCallBack?.fetchKeySuccess(mRoomList, false)
                            // Reports the unfiltered titles first; the scan that follows narrows
                            // them down to the rooms seen nearby.
                            scanDevices("")
                        }
                    }
                    // Runs after the success branch as well. It only acts when Retrofit returned
                    // an error body, which happens for non-2xx codes.
                    if (response != null) {
                        if (response?.errorBody() != null) {
                            // A 500 gets a fixed message; other codes are parsed by
                            // Utilities.handleApiError.
                            if (response?.code() == 500) {
                                mOKMobileKeyCallBack?.fetchKeyFailure("Internel server error")
                            } else {
                                var errorResponse: String? =
                                    Utilities.handleApiError(
                                        response.errorBody()!!,
                                        mApplication
                                    )
                                mOKMobileKeyCallBack?.fetchKeyFailure(errorResponse)
                            }
                        }
                    }
                }

                // A transport failure is reported with the same fixed message as a 500.
                override fun onFailure(call: Call<FetchKeyResponse?>, t: Throwable?) {
                    if (t != null) {
                        mOKMobileKeyCallBack?.fetchKeyFailure("Internel server error")
                    }
                }
            })
        }else{
            //offline Login case
            mRoomList = ArrayList<String>()
            // In offline mode the host gets a single empty title, and the scan that follows
            // depends on pairs saved by an earlier online fetch.
            mRoomList?.add("")
            mOKMobileKeyCallBack?.fetchKeySuccess(mRoomList, false)
            scanDevices("")
        }
    }

    /**
     * Requests the key payload for the selected module and writes it to the connected peripheral
     * through the BleHandler instance bound to the given listener. Error responses and transport
     * failures are reported as open-door failures and drop the link.
     */
    fun getTestKey(request: TestModuleRequest, listener: BleListener?) {
        val authToken = Utilities.getValue("auth_token", "", mApplication)
        val webService: WebService = Utilities.getRetrofit(mApplication)!!.create(
            WebService::class.java
        )
        webService?.getTestKey(authToken, request!!)
            ?.enqueue(object : Callback<TestModuleResponse?> {
                override fun onResponse(
                    call: Call<TestModuleResponse?>,
                    response: Response<TestModuleResponse?>?
                ) {
                    if (response != null) {
                        response?.body()?.let { it ->
                            val data: com.miviza.okmobilekeysdk.data.model.testmodule.Data? = it.data
                            val payload: String? = data?.key
                            // A missing key is sent as an empty payload, not skipped.
                            BleHandler.getInstance(mApplication, listener)?.sendPayload(payload ?: "")
                        }
                    }
                    if (response != null) {
                        if (response?.errorBody() != null) {
                            // Disconnecting on every error path leaves the next connectDevices
                            // call starting without a link.
                            if (response?.code() == 500) {
                                mOKMobileKeyCallBack?.openDoorFailure("Internel server error")
                                BleHandler.getInstance(
                                    mApplication,
                                    listener
                                )?.disconnectDevice()
                            } else {
                                var errorResponse: String? =
                                    Utilities.handleApiError(
                                        response.errorBody()!!,
                                        mApplication
                                    )
                                mOKMobileKeyCallBack?.openDoorFailure(errorResponse)
                                BleHandler.getInstance(
                                    mApplication,
                                    listener
                                )?.disconnectDevice()
                            }
                        }
                    }
                }

                override fun onFailure(call: Call<TestModuleResponse?>, t: Throwable?) {
                    if (t != null) {
                        mOKMobileKeyCallBack?.openDoorFailure("Internel server error")
                        BleHandler.getInstance(mApplication, listener)?.disconnectDevice()
                    }
                }
            })
    }

    /**
     * Routes the elevator key fetch through this manager as the BleListener.
     */
    fun getOfflineKeyForListener() {
        getOfflineKeyElevator(this@OKMobileKeyManager)
    }

    /**
     * Fetches the elevator offline key and caches it under "offline_key_elevator". Nothing is sent
     * to the peripheral here; connectDevices reads the cached value.
     */
    fun getOfflineKeyElevator(listener: BleListener?) {
        val authToken = Utilities.getValue("auth_token", "", mApplication)
        val webService: WebService = Utilities.getRetrofit(mApplication)!!.create(
            WebService::class.java
        )
        webService?.getOfflineKeyElevator(authToken)
            ?.enqueue(object : Callback<TestModuleResponse?> {
                override fun onResponse(
                    call: Call<TestModuleResponse?>,
                    response: Response<TestModuleResponse?>?
                ) {
                    if (response != null) {
                        response?.body()?.let { it ->
                            val data: com.miviza.okmobilekeysdk.data.model.testmodule.Data? = it.data
                            val payload: String? = data?.key
                            payload?.let {
                                // Saved only when the key is present, so a response without a key
                                // leaves any earlier cached key in place.
                                Utilities.saveValue("offline_key_elevator", it, mApplication)
                            }
                        }
                    }
                    if (response != null) {
                        if (response?.errorBody() != null) {
                            if (response?.code() == 500) {
                                mOKMobileKeyCallBack?.openDoorFailure("Internel server error")
                                BleHandler.getInstance(
                                    mApplication,
                                    listener
                                )?.disconnectDevice()
                            } else {
                                var errorResponse: String? =
                                    Utilities.handleApiError(
                                        response.errorBody()!!,
                                        mApplication
                                    )
                                mOKMobileKeyCallBack?.openDoorFailure(errorResponse)
                                BleHandler.getInstance(
                                    mApplication,
                                    listener
                                )?.disconnectDevice()
                            }
                        }
                    }
                }

                // A transport failure is reported through fetchKeyFailure and leaves the link as
                // it is.
                override fun onFailure(call: Call<TestModuleResponse?>, t: Throwable?) {
                    if (t != null) {
                        mOKMobileKeyCallBack?.fetchKeyFailure("Internel server error")
                    }
                }
            })
    }

    /**
     * Posts a battery reading for the selected module. The success body is read but not used, and
     * errors are reported through fetchKeyFailure.
     */
    fun addBatteryLevel(request: BatteryRequest) {
        val authToken = Utilities.getValue("auth_token", "", mApplication)
        val webService: WebService = Utilities.getRetrofit(mApplication)!!.create(
            WebService::class.java
        )
        webService?.addBatteryLevel(authToken, request!!)
            ?.enqueue(object : Callback<BatteryResponse?> {
                override fun onResponse(
                    call: Call<BatteryResponse?>,
                    response: Response<BatteryResponse?>?
                ) {
                    if (response != null) {
                        response?.body()?.let { it ->
                            val data: BatteryResponse? = it
                        }
                    }
                    if (response != null) {
                        if (response?.errorBody() != null) {
                            if (response?.code() == 500) {
                                mOKMobileKeyCallBack?.fetchKeyFailure("Internel server error")
                            } else {
                                var errorResponse: String? =
                                    Utilities.handleApiError(
                                        response.errorBody()!!,
                                        mApplication
                                    )
                                mOKMobileKeyCallBack?.fetchKeyFailure(errorResponse)
                            }
                        }
                    }
                }

                override fun onFailure(call: Call<BatteryResponse?>, t: Throwable?) {
                    if (t != null) {
                        mOKMobileKeyCallBack?.fetchKeyFailure("Internel server error")
                    }
                }
            })
    }

    /**
     * Builds the test-key request from the module id chosen in getMacFromLocal plus the signature
     * and nonce held on BleHandler's connected peripheral. It therefore needs a connection made by
     * connectDevices.
     */
    private fun hitTestApi() {
        Log.e("hitTestApi", "hitTestApi")
        Log.e("mSelectedModuleId", "" + mSelectedModuleId)
        val request = TestModuleRequest(
            mSelectedModuleId,
            BleHandler.getInstance(mApplication, this).connectedPeripheral.signature,
            BleHandler.getInstance(mApplication, this).connectedPeripheral.nonce
        )
        getTestKey(request, this@OKMobileKeyManager)
    }

    //Callbacks
    override fun onScanStopped() {
        // Tells the host the scan has ended, then narrows the room list to the saved pairs whose
        // MAC matches a scanned peripheral name. It reports the narrowed result, or an open-door
        // failure when nothing was found or no scan list exists.
        mOKMobileKeyCallBack?.scanResult(true)
        Log.e("scan stop mobile key", "on scan stop")
        val moduleList =
            Utilities.getArrayList("array_room_list", mApplication)
        if (null != mModuleList) {
            if (mModuleList!!.size > 0) {
                if (null != mRoomList)
                    mRoomList?.clear()
                // Uses the same strongest-first order as connectDevices, so the filter list is
                // filled from the closest rooms first.
                val sortedModules = mModuleList!!.sortedWith(compareBy { it.rssi })
                for (i in sortedModules.indices) {
                    Log.e("rssi", "" + sortedModules[i].rssi)
                    val mac: String? =
                        sortedModules[i].peripheral?.name
                    if (null != moduleList) {
                        for (j in moduleList.indices) {
                            if (moduleList.get(j).mac.equals(mac)) {
                                val room: String? = moduleList.get(j).room

                                // The pair is added to mModuleFilterList only the first time its
                                // room appears. For two elevator modules sharing title T, only the
                                // first one seen, in signal order, is kept, and getMacFromLocal
                                // then uses its MAC.
                                if (mRoomList != null && !mRoomList!!.contains(room))
                                    mModuleFilterList?.add(moduleList.get(j))
                                if (null != room) {
                                    mRoomList?.add(room)
                                }
                                Log.e("room", "" + room)
                                break
                            }
                        }
                    }
                    Log.e("mModuleFilterList", "" + Gson().toJson(mModuleFilterList))
                }
                if (null != mRoomList) {
                    if (mRoomList!!.size > 0) {
                        // Duplicate titles are removed through a HashSet, so the final order of
                        // mRoomList does not follow signal strength.
                        val uniqueList: MutableSet<String> = HashSet(mRoomList)
                        mRoomList!!.clear()
                        mRoomList!!.addAll(uniqueList)
                        // Sent after the earlier scanResult(true); this second call carries
                        // whether any room is left.
                        mOKMobileKeyCallBack?.scanResult(!(mRoomList == null || mRoomList!!.isEmpty()))
                    } else {
                        // Failure is reported when scanned devices exist but none matched a saved
                        // pair.
                        mOKMobileKeyCallBack?.openDoorFailure("open door failure")
                    }
                }
            } else {
                mOKMobileKeyCallBack?.openDoorFailure("open door failure")
            }
        }
        // A null list means scanDevices never ran, so a failure is reported.
        if (null == mModuleList) {
            mOKMobileKeyCallBack?.openDoorFailure("open door failure")
        }
    }

    /**
     * Collects one Module per device address during a scan. A repeat sighting only refreshes the
     * stored RSSI, so each address appears once with its latest reading.
     */
    override fun onDeviceList(scanresult: ScanResult, peripheral: BluetoothPeripheral) {
        // The absolute RSSI is stored, so smaller numbers mean stronger signals: -50 is stored as
        // 50.
        val module = Module(
            scanresult,
            Math.abs(scanresult.rssi),
            "",
            peripheral
        )

        // Results that arrive while mModuleList is null are dropped.
        if (null != mModuleList) {
            for (k in mModuleList!!.indices) {
                if (mModuleList!![k].scanResult?.device?.address.equals(
                        scanresult.device.address
                    )
                ) {
                    mModuleList!![k].rssi = Math.abs(scanresult.rssi)
                    return
                }
            }

            mModuleList?.add(module)
        }
    }

    /**
     * The nonce arrives after BleHandler connects; the test key request is made only from here.
     */
    override fun onNonce() {
        hitTestApi()
    }

    /**
     * Fetches and caches the elevator key when BleHandler asks for it.
     */
    override fun onGetOfflineKey() {
        getOfflineKeyElevator(this@OKMobileKeyManager)
    }

    /**
     * Maps the lock's reply to the host's open-door success or failure with fixed messages.
     */
    override fun onFeedback(result: BluetoothResult) {
        if (result.isSuccessful) {
            mOKMobileKeyCallBack?.openDoorSuccess("open door success")
        } else {
            mOKMobileKeyCallBack?.openDoorFailure("open door failure")
        }
    }

    override fun onBatteryUpdate(batteryLevel: Double) {
        // The reading is divided by ten before sending, so 37 is reported as 3.7, tagged with the
        // current mSelectedModuleId.
        val request = BatteryRequest(
            mSelectedModuleId,
            batteryLevel / 10.0
        )
        addBatteryLevel(request)
    }

}
