// Stand-in for the Tapjoy ad SDK: plain, no ad service behind it; only what the adapters call.
package com.tapjoy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TJPlacement {
    private final TJPlacementListener listener;
    private TJPlacementVideoListener videoListener;
    private volatile boolean ready;

    public TJPlacement(Context context, String placementName, TJPlacementListener listener) {
        this.listener = listener;
    }

    public void setVideoListener(TJPlacementVideoListener listener) {
        videoListener = listener;
    }

    /** Answers on the main thread: onRequestSuccess, then onContentReady. */
    public void requestContent() {
        new Handler(Looper.getMainLooper()).post(() -> {
            ready = true;
            listener.onRequestSuccess(this);
            listener.onContentReady(this);
        });
    }

    /** True from the request's answer until the content is shown. */
    public boolean isContentAvailable() {
        return ready;
    }

    public boolean isContentReady() {
        return ready;
    }

    /** Plays the content on the main thread (it may be called from any thread): shown, video start and complete, dismissed. */
    public void showContent() {
        if (!ready) {
            return;
        }
        ready = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onContentShow(this);
            videoListener.onVideoStart(this);
            videoListener.onVideoComplete(this);
            listener.onContentDismiss(this);
        });
    }
}
