// Stand-in for the guest SDK's shared Gson (the SDK is not in the tree and can't be had).
package com.miviza.sdk.singleton;

import com.google.gson.Gson;

public class GetGson {
    private static Gson gson;

    public static synchronized Gson getInstance() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }
}
