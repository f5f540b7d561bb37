// Stand-in for the Youlan ad SDK: plain, no ad service behind it; only what the adapters call.
package com.youlan.youlansdk.views.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.youlan.youlansdk.listeners.RewardedVideoListener;

public class RewardedVideo {
    private RewardedVideoListener listener;
    private boolean ready;

    public RewardedVideo(Context context) {
    }

    public void setSize(int width, int height) {
    }

    public void setMnd(int seconds) {
    }

    public void setMxd(int seconds) {
    }

    public void setAdSpaceId(String adSpaceId) {
    }

    public void setListener(RewardedVideoListener listener) {
        this.listener = listener;
    }

    /** Answers on the main thread with onAdReady. */
    public void start() {
        new Handler(Looper.getMainLooper()).post(() -> {
            ready = true;
            listener.onAdReady();
        });
    }

    /** True from the load's answer until show. */
    public boolean hasAd() {
        return ready;
    }

    /** Plays the video on the main thread: started (no replay), finished, then the end of the ad (browserClosed). */
    public void showAdActivity() {
        if (!ready) {
            return;
        }
        ready = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onPlayStarted(0, false);
            listener.finished();
            listener.browserClosed();
        });
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
