// Stand-in for the Youlan ad SDK: plain, no ad service behind it; only what the adapters call.
package com.youlan.youlansdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.youlan.youlansdk.listeners.AdManagerListener;

public class AdManager {
    private static final AdManager INSTANCE = new AdManager();
    private AdManagerListener listener;

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public void setClientId(String clientId) {
    }

    public void setManagerListener(AdManagerListener listener) {
        this.listener = listener;
    }

    /** Answers initSuccess on the main thread. */
    public void init(Context context) {
        AdManagerListener l = listener;
        new Handler(Looper.getMainLooper()).post(l::initSuccess);
    }
}
