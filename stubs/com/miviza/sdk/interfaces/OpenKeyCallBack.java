// Stand-in for the guest SDK's callback interface (the SDK is not in the tree and can't be had).
package com.miviza.sdk.interfaces;

import com.miviza.sdk.api.response.session.SessionResponse;

import java.util.ArrayList;

/** Results of OpenKeyManager's calls. Java, so implementers may declare the parameters nullable or not. */
public interface OpenKeyCallBack {
    void initializationSuccess();

    void initializationFailure(String errorDescription);

    void sessionResponse(SessionResponse sessionResponse);

    /** errorCode is the HTTP status as text ("401": token not valid, "404": booking over). */
    void sessionFailure(String errorDescription, String errorCode);

    void getOKCandOkModuleMobileKeysResponse(ArrayList<String> mobileKeys, Boolean isSuccess);

    void fetchDrkSubModules(ArrayList<String> subModules);

    void isKeyAvailable(boolean haveKey, String description);

    void stopScan(boolean isLockOpened, String description);
}
