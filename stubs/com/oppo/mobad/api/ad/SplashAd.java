// Stand-in for the Oppo ad SDK: plain, no ad service behind it; only what the adapters call.
package com.oppo.mobad.api.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.oppo.mobad.api.listener.ISplashAdListener;
import com.oppo.mobad.api.params.SplashAdParams;

/** Fetches and shows one splash as it is built. */
public class SplashAd {
    /** Answers on the main thread: shown, then dismissed. */
    public SplashAd(Context context, String blockId, ISplashAdListener listener, SplashAdParams params) {
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onAdShow();
            listener.onAdDismissed();
        });
    }
}
