// Stand-in for the AdMob (Google Mobile Ads) SDK: plain, no ad service behind it; only what the adapters call.
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
    private RewardedVideoAdListener listener;
    private boolean loaded;

    public void resume(Context context) {
    }

    public void pause(Context context) {
    }

    public void destroy(Context context) {
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    /** True from the load's answer until show. */
    public boolean isLoaded() {
        return loaded;
    }

    /** Answers on the main thread with onRewardedVideoAdLoaded. */
    public void loadAd(String adUnitId, AdRequest request) {
        // Always answers loaded; the real SDK can call onRewardedVideoAdFailedToLoad instead.
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = true;
            listener.onRewardedVideoAdLoaded();
        });
    }

    /** Plays the loaded video on the main thread: opened, started, rewarded, closed. */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onRewardedVideoAdOpened();
            listener.onRewardedVideoStarted();
            listener.onRewarded(new RewardItem());
            listener.onRewardedVideoAdClosed();
        });
    }
}
