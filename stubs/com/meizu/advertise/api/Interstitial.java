// Stand-in for the Meizu ad SDK: plain, no ad service behind it; only what the adapters call.
package com.meizu.advertise.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class Interstitial {
    private final ClosableAdListener listener;
    private boolean loaded;

    /** Starts the load; onLoadFinished comes on the main thread after the constructor has returned. */
    public Interstitial(Context context, String blockId, ClosableAdListener listener) {
        this.listener = listener;
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = true;
            listener.onLoadFinished();
        });
    }

    /** Shows the loaded ad on the main thread: exposure, then close. */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onExposure();
            listener.onClose();
        });
    }
}
