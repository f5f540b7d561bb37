// Stand-in for the Xiaomi ad SDK: plain, no ad service behind it; only what the adapters call.
package com.xiaomi.ad.adView;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.xiaomi.ad.AdListener;
import com.xiaomi.ad.common.pojo.AdEvent;

public class InterstitialAd {
    private AdListener listener;
    private boolean ready;

    public InterstitialAd(Context context, Activity activity) {
    }

    /** Answers on the main thread with onAdLoaded. */
    public void requestAd(String blockId, AdListener listener) {
        this.listener = listener;
        new Handler(Looper.getMainLooper()).post(() -> {
            ready = true;
            listener.onAdLoaded();
        });
    }

    /** True from the request's answer until show. */
    public boolean isReady() {
        return ready;
    }

    /** Shows the ready ad on the main thread: the show event, then the close event. */
    public void show() {
        if (!ready) {
            return;
        }
        ready = false;
        AdListener l = listener;
        new Handler(Looper.getMainLooper()).post(() -> {
            l.onAdEvent(AdEvent.SHOW);
            l.onAdEvent(AdEvent.CLOSE);
        });
    }
}
