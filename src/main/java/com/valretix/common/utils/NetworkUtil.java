/*
 * Delegates to ContextUtil, so both utilities agree on what connected means; getNetworkType maps
 * its strings onto NetworkType.
 */
package com.valretix.common.utils;

import android.content.Context;

/**
 * Network state as the video side asks for it.
 */
public class NetworkUtil {
    public enum NetworkType {
        NETWORK_WIFI, NETWORK_MOBILE, NETWORK_NONE
    }

    public static boolean isConnected(Context context) {
        return ContextUtil.isNetworkConnected(context);
    }

    public static NetworkType getNetworkType(Context context) {
        String type = ContextUtil.getSimpleNetwork(context);
        // Any other string, "none" included, falls to NETWORK_NONE.
        return "wifi".equals(type) ? NetworkType.NETWORK_WIFI
                : "mobile".equals(type) ? NetworkType.NETWORK_MOBILE : NetworkType.NETWORK_NONE;
    }
}
