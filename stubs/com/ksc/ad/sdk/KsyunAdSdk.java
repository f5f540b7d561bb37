// Stand-in for the Kingsoft (Ksyun) ad SDK: plain, no ad service behind it; only what the adapters call.
package com.ksc.ad.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class KsyunAdSdk {
    private static final KsyunAdSdk INSTANCE = new KsyunAdSdk();
    private IKsyunAdListener adListener;
    private boolean loaded;

    public static KsyunAdSdk getInstance() {
        return INSTANCE;
    }

    /** Answers onSuccess on the main thread, after init has returned. */
    public void init(Context context, String appId, KsyunAdSdkConfig config, IKsyunAdInitResultListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onSuccess(new HashMap<String, String>()));
    }

    public void setAdListener(IKsyunAdListener listener) {
        adListener = listener;
    }

    /** True from the load's answer until the ad is shown. */
    public boolean hasAd(String adSlotId) {
        return loaded;
    }

    /** Answers on the main thread: onAdInfoSuccess, then onAdLoaded. */
    public void loadAd(IKsyunAdLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = true;
            listener.onAdInfoSuccess();
            listener.onAdLoaded("");
        });
    }

    /** Plays the loaded ad on the main thread: shown, completed, closed. */
    public void showAd(Context context, String adSlotId) {
        if (!loaded) {
            return;
        }
        loaded = false;
        IKsyunAdListener l = adListener;
        new Handler(Looper.getMainLooper()).post(() -> {
            l.onShowSuccess(adSlotId);
            l.onADComplete(adSlotId);
            l.onADClose(adSlotId);
        });
    }

    public void onResume(Context context) {
    }

    public void onPause(Context context) {
    }

    public void onDestroy(Context context) {
    }
}
