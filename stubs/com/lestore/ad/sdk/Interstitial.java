// Stand-in for the Lenovo (Lestore) ad SDK: plain, no ad service behind it; only what the adapters call.
package com.lestore.ad.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lestore.ad.sdk.listener.InterstitialListener;

/** Requests and shows one interstitial as it is built. */
public class Interstitial {
    /** Answers on the main thread: show success, then dismiss. */
    public Interstitial(Context context, String blockId, InterstitialListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onInterstitialShowSuccess(blockId);
            listener.onInterstitialDismiss();
        });
    }
}
