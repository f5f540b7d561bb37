// Stand-in for the Yezi ad SDK: plain, no ad service behind it; only what the adapters call.
package com.afk.client.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class ADSDK {
    private static final ADSDK INSTANCE = new ADSDK();
    private AYAdParams params;
    private boolean cached;

    public static ADSDK getInstance() {
        return INSTANCE;
    }

    public ADSDK setDebug(boolean debug) {
        return this;
    }

    public ADSDK setLogSwitch(boolean on) {
        return this;
    }

    public void init(Context context, AYAdParams params) {
        this.params = params;
    }

    /** 2 while a video is cached. */
    public int getAdStatus(Context context) {
        return cached ? 2 : 0;
    }

    /** Answers on the main thread: onAdExist, then onVideoCached(true). */
    public void load(Context context) {
        new Handler(Looper.getMainLooper()).post(() -> {
            cached = true;
            params.listener.onAdExist(true, 0);
            params.listener.onVideoCached(true);
        });
    }

    /** Plays the cached video on the main thread: start, completion (watched, not a look-back), landing page closed. */
    public void showAdVideo(Context context) {
        if (!cached) {
            return;
        }
        cached = false;
        AdEventListener listener = params.listener;
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onVideoStart();
            listener.onVideoCompletion(false);
            listener.onLandingPageClose(true);
        });
    }

    public void onResume(Context context) {
    }

    public void onPause(Context context) {
    }

    public void release(Context context) {
    }
}
