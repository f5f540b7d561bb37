// Stand-in for the Domob independent video ad SDK: plain, no ad service behind it; only what the adapters call.
package com.pad.android_independent_video_sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class IndependentVideoManager {
    private static final IndependentVideoManager INSTANCE = new IndependentVideoManager();
    private final List<IndependentVideoListener> listeners = new ArrayList<>();
    private boolean cached;

    /** The one manager of the process. */
    public static IndependentVideoManager newInstance() {
        return INSTANCE;
    }

    /** Loads a video by itself (see checkVideoAvailable), to the listeners added by then. */
    public void init(Context context, String appKey) {
        checkVideoAvailable(context);
    }

    public void disableShowAlert(Context context, boolean disable) {
    }

    public void addIndependentVideoListener(IndependentVideoListener listener) {
        listeners.add(listener);
    }

    public void removeIndependentVideoListener(IndependentVideoListener listener) {
        listeners.remove(listener);
    }

    /** On the main thread: start of load, load finished, then the video available in the cache. */
    public void checkVideoAvailable(Context context) {
        new Handler(Looper.getMainLooper()).post(() -> {
            cached = true;
            for (IndependentVideoListener l : new ArrayList<>(listeners)) {
                l.videoDidStartLoad();
                l.videoDidFinishLoad(true);
                l.videoVailable(IndependentVideoAvailableState.VideoStateFinishedCache);
            }
        });
    }

    /** Plays the cached video on the main thread (will present, play completed, closed), then loads the next one. */
    public void presentIndependentVideo(Context context) {
        if (!cached) {
            return;
        }
        cached = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            for (IndependentVideoListener l : new ArrayList<>(listeners)) {
                l.videoWillPresent();
                l.videoCompletePlay();
                l.videoDidClosed();
            }
            checkVideoAvailable(context);
        });
    }
}
