// Stand-in for the Jinli (Gionee) ad SDK: plain, no ad service behind it; only what the adapters call.
package com.gionee.ad.sspsdk.normalAd;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.gionee.ad.sspsdk.listener.HjInsertAdListener;

public class HjInsertAd {
    private HjInsertAdListener listener;
    private boolean ready;

    public HjInsertAd(Context context, String blockId) {
    }

    public void setHjAdListener(HjInsertAdListener listener) {
        this.listener = listener;
    }

    /** Answers on the main thread with onAdReady. */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            ready = true;
            listener.onAdReady();
        });
    }

    /** True from the load's answer until show. */
    public boolean isAdReady() {
        return ready;
    }

    /** Shows the ready ad on the main thread: displayed, then closed. */
    public void showAd() {
        if (!ready) {
            return;
        }
        ready = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onDisplayAd();
            listener.onCloseAd(0);
        });
    }
}
