// Stand-in for the map SDK's SDKInitializer: there is no key check or network set-up, so no
// broadcast is ever sent on the two actions. initialize keeps the context, which PoiSearch needs
// for Android's Geocoder.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    public static final String SDK_BROADTCAST_ACTION_STRING_PERMISSION_CHECK_ERROR =
            "permission check error";
    public static final String SDK_BROADTCAST_ACTION_STRING_NETWORK_ERROR = "network error";

    private static Context context;

    private SDKInitializer() {
    }

    public static void initialize(Context context) {
        SDKInitializer.context = context;
    }

    /**
     * The context given to initialize, null before it is called.
     */
    public static Context getContext() {
        return context;
    }
}
