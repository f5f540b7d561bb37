// Stand-in for the Xiaomi ad SDK: plain, no ad service behind it; only what the adapters call.
package com.xiaomi.ad.adView;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.xiaomi.ad.SplashAdListener;

public class SplashAd {
    private final SplashAdListener listener;

    public SplashAd(Context context, ViewGroup container, int defaultImageResId, SplashAdListener listener) {
        this.listener = listener;
    }

    /** Answers on the main thread: presented, then dismissed. */
    public void requestAd(String blockId) {
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onAdPresent();
            listener.onAdDismissed();
        });
    }
}
