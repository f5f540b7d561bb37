package com.valretix.properties;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * What ValretixAds.init keeps for the ad classes.
 */
public class ClientProperties {
    /** The ad objects built so far, by kind ("interstitial", "video"). */
    public static Map<String, Object> sdkMap = new HashMap<>();
    /**
     * A 24-hour clock with ASCII digits, whatever the device locale. One instance is shared by
     * every caller.
     */
    public static SimpleDateFormat sSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    private static String sAppKey;
    /**
     * Null until set runs. getApplicationContext returns whatever context set was given.
     */
    private static Context sContext;

    public static void set(Context context, String appKey) {
        sContext = context;
        sAppKey = appKey;
    }

    public static String getAppKey() {
        return sAppKey;
    }

    public static Context getApplicationContext() {
        return sContext;
    }
}
