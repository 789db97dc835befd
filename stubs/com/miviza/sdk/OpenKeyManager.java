// Stand-in for the guest SDK's entry point (the SDK is not in the tree and can't be had): the session
// comes from the guest backend, keys and doors go through the project's own OKMobileKeyManager.
//
// Session endpoint (the guest backend stand-in answers it): GET guest/v5/guests/sdk/session on the
// guest backend's base URL, header Authorization: <SDK token>, answering the SessionResponse JSON
// {success, data: {id, hotel_id, guest_id, parent_session_id, mobile_key_status_id, check_in, check_out,
// guest: {...}, hotel: {...}, hotel_room: {title, guests_limit}}}; 401 for an unknown token, 404 once the
// stay is over.
package com.miviza.sdk;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.miviza.okmobilekeysdk.callbackmodule.OKMobileKeyCallBack;
import com.miviza.okmobilekeysdk.ok_manager.OKMobileKeyManager;
import com.miviza.sdk.api.response.session.SessionResponse;
import com.miviza.sdk.enums.EnvironmentType;
import com.miviza.sdk.interfaces.OpenKeyCallBack;
import com.miviza.whitelabels.help.utils.Constants;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Header;

public class OpenKeyManager {
    private static OpenKeyManager instance;

    private Application application;
    private String appUuid;
    private SessionService sessionService;
    private String token;
    private EnvironmentType environment = EnvironmentType.DEV;
    private OpenKeyCallBack callBack;
    /** A getKey call waits for the fetched keys. */
    private boolean fetchingKey;
    /** Room of the door being opened by startScanning, until stopScan is reported. */
    private String scanningRoom;

    interface SessionService {
        @GET("guest/v5/guests/sdk/session")
        Call<SessionResponse> getSession(@Header("Authorization") String token, @Header("x-openkey-app") String appUuid);
    }

    public static synchronized OpenKeyManager getInstance() {
        if (instance == null) {
            instance = new OpenKeyManager();
        }
        return instance;
    }

    public void init(Application application, String appUuid) {
        this.application = application;
        this.appUuid = appUuid;
    }

    /** The guest's booking for an SDK token. Callbacks arrive on the main thread. */
    public void getSession(String token, Callback<SessionResponse> callback) {
        if (sessionService == null) {
            Handler mainThread = new Handler(Looper.getMainLooper());
            sessionService = new Retrofit.Builder()
                    .baseUrl(Constants.INSTANCE.baseUrl("https://connector.api.example/"))
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(mainThread::post)
                    .build()
                    .create(SessionService.class);
        }
        sessionService.getSession(token, appUuid).enqueue(callback);
    }

    /** Keeps the token and environment for the key calls, and reports the session or why there is none. */
    public void authenticate(String token, final OpenKeyCallBack callBack, EnvironmentType environment) {
        this.token = token;
        this.environment = environment;
        getSession(token, new Callback<SessionResponse>() {
            @Override
            public void onResponse(Call<SessionResponse> call, Response<SessionResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    callBack.sessionResponse(response.body());
                } else {
                    callBack.sessionFailure(errorMessage(response), String.valueOf(response.code()));
                }
            }

            @Override
            public void onFailure(Call<SessionResponse> call, Throwable t) {
                callBack.sessionFailure(t.getMessage(), null);
            }
        });
    }

    /** Sets up the key manager for the environment's key server. */
    public void initialize(OpenKeyCallBack callBack) {
        this.callBack = callBack;
        keyManager().OKInit(environment == EnvironmentType.LIVE);
    }

    /** Fetches the guest's keys; the answer is isKeyAvailable. */
    public void getKey(OpenKeyCallBack callBack) {
        this.callBack = callBack;
        fetchingKey = true;
        keyManager().fetchKeys(token == null ? "" : token);
    }

    /** Fetches the keys again (which scans for modules), then opens the room's module; the answer is stopScan. */
    public void startScanning(OpenKeyCallBack callBack, String roomTitle) {
        this.callBack = callBack;
        scanningRoom = roomTitle;
        keyManager().fetchKeys(token == null ? "" : token);
    }

    private OKMobileKeyManager keyManager() {
        OKMobileKeyManager manager = OKMobileKeyManager.Companion.getInstance(application);
        manager.registerOKMobileKeyModuleCallback(keyCallBack);
        return manager;
    }

    private void finishScan(boolean isLockOpened, String description) {
        scanningRoom = null;
        callBack.stopScan(isLockOpened, description);
    }

    private final OKMobileKeyCallBack keyCallBack = new OKMobileKeyCallBack() {
        @Override
        public void initializationSuccess() {
            callBack.initializationSuccess();
        }

        @Override
        public void fetchKeySuccess(ArrayList<String> rooms, boolean value) {
            if (!fetchingKey) return;
            fetchingKey = false;
            boolean haveKey = rooms != null && !rooms.isEmpty();
            callBack.getOKCandOkModuleMobileKeysResponse(rooms, true);
            callBack.isKeyAvailable(haveKey, haveKey ? "Keys for " + String.join(", ", rooms) : "No key for this booking");
        }

        @Override
        public void fetchKeyFailure(String message) {
            if (fetchingKey) {
                fetchingKey = false;
                callBack.isKeyAvailable(false, String.valueOf(message));
            } else if (scanningRoom != null) {
                finishScan(false, message);
            }
        }

        @Override
        public void scanResult(boolean isFound) {
            if (scanningRoom == null) return;
            if (isFound) {
                keyManager().connectDevices(scanningRoom);
            } else {
                finishScan(false, "No lock in range");
            }
        }

        @Override
        public void openDoorSuccess(String message) {
            if (scanningRoom != null) finishScan(true, message);
        }

        @Override
        public void openDoorFailure(String message) {
            if (scanningRoom != null) finishScan(false, message);
        }
    };

    /** The backend's error message (data.message), else the HTTP reason. */
    private static String errorMessage(Response<?> response) {
        try {
            JsonElement message = JsonParser.parseString(response.errorBody().string())
                    .getAsJsonObject().getAsJsonObject("data").get("message");
            return message.getAsString();
        } catch (Exception e) {
            return response.message();
        }
    }
}
