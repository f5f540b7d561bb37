// Stand-in for the CentrixLink ad SDK: plain, no ad service behind it; only what the adapters call.
package com.centrixlink.SDK;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Centrixlink {
    private static final Centrixlink INSTANCE = new Centrixlink();
    private final List<CentrixlinkVideoADListener> listeners = new ArrayList<>();
    private boolean playable;

    public static Centrixlink sharedInstance() {
        return INSTANCE;
    }

    /** Loads a video by itself: centrixLinkAdPlayability(true) to the listeners, on the main thread. */
    public void startWithAppID(Context context, String appId, String appSecret) {
        load();
    }

    private void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            playable = true;
            for (CentrixlinkVideoADListener l : new ArrayList<>(listeners)) {
                l.centrixLinkAdPlayability(true);
            }
        });
    }

    public void addEventListeners(CentrixlinkVideoADListener listener) {
        listeners.add(listener);
    }

    public void removeEventListeners(CentrixlinkVideoADListener listener) {
        listeners.remove(listener);
    }

    public boolean isAdPlayable() {
        return playable;
    }

    /** Plays the video on the main thread (will show, did show, close with playFinished true), then loads the next one. */
    public void playAD(Context context) {
        if (!playable) {
            return;
        }
        playable = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            Map<String, Object> info = new HashMap<>();
            info.put("playFinished", Boolean.TRUE);
            for (CentrixlinkVideoADListener l : new ArrayList<>(listeners)) {
                l.centrixLinkVideoADWillShow(info);
                l.centrixLinkVideoADDidShow(info);
                l.centrixLinkVideoADClose(info);
            }
            load();
        });
    }

    public void setDebugCallBack(Object callBack) {
    }
}
