package com.valretix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.valretix.common.utils.LogUtil;
import com.valretix.common.utils.PrefUtil;
import com.valretix.properties.ClientProperties;

import java.io.File;

/**
 * The SDK's start: an app calls {@link #init(Context, String)} once before it builds any ad.
 */
public final class ValretixAds {
    private static final String TAG = "ValretixAds";
    private static boolean sInit;
    private static Context sReceiverContext;

    /** How a splash or video ad ended. */
    public enum FinishState {
        COMPLETED, SKIPPED, ERROR
    }

    /**
     * Keeps the app key and context, binds the "ValretixAds" preferences and sets the cache
     * folders. Without a context or an app key the SDK stays uninitialised.
     */
    public static void init(Context context, String appKey) {
        // On a failed check, sInit keeps its earlier value, so a first call without a context or
        // key leaves the SDK uninitialised.
        if (context == null || TextUtils.isEmpty(appKey)) {
            LogUtil.e(TAG, "init needs a context and an app key");
            return;
        }
        // Keeping the application context means the receiver and stored context do not hold on to
        // an Activity.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        ClientProperties.set(app, appKey);
        PrefUtil.getInstance(app, "ValretixAds");
        // getExternalFilesDir gives null when external storage is unavailable; internal storage is
        // used instead.
        File base = app.getExternalFilesDir(null);
        String root = (base != null ? base : app.getFilesDir()).getAbsolutePath() + "/ValretixAds/";
        // For example, the splash folder is root + "splash/", i.e. ".../ValretixAds/splash/".
        ValretixAdsConfig.AD_SPLASH_ROOT_PATH = root + "splash/";
        ValretixAdsConfig.AD_NATIVE_PLATFORM_PATH = root + "native/";
        ValretixAdsConfig.AD_HTML_ROOT_PATH = root + "html/";
        sInit = true;
        // A repeated init with the same application registers no second receiver. A different
        // context registers another.
        if (sReceiverContext != app) {
            // network changes reach the ads registered in sdkMap
            sReceiverContext = app;
            app.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    // The ads are looked up on each broadcast, so only those currently in sdkMap
                    // are told. instanceof also skips a missing entry.
                    Object ad = ClientProperties.sdkMap.get("interstitial");
                    if (ad instanceof ValretixInterstitialAd) {
                        ((ValretixInterstitialAd) ad).onMessageReceived(intent.getAction());
                    }
                    ad = ClientProperties.sdkMap.get("video");
                    if (ad instanceof ValretixVideoAd) {
                        ((ValretixVideoAd) ad).onMessageReceived(intent.getAction());
                    }
                }
            }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
        LogUtil.i(TAG, "init appKey=" + appKey + " server=" + ValretixAdsConfig.SERVER_URL);
    }

    public static boolean isInit() {
        return sInit;
    }
}
