// Stand-in for the Vivo ad SDK: plain, no ad service behind it; only what the adapters call.
package com.vivo.mobilead.interstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.vivo.mobilead.listener.IAdListener;

public class VivoInterstialAd {
    private final IAdListener listener;
    private boolean ready;

    public VivoInterstialAd(Context context, String blockId, IAdListener listener) {
        this.listener = listener;
    }

    /** Answers on the main thread with onAdReady. */
    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            ready = true;
            listener.onAdReady();
        });
    }

    /** Shows the ready ad on the main thread: shown, then closed. */
    public void showAd() {
        if (!ready) {
            return;
        }
        ready = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onAdShow();
            listener.onAdClosed();
        });
    }
}
