// Stand-in for the AdColony ad SDK: plain, no ad service behind it; only what the adapters call.
package com.adcolony.sdk;

import android.os.Handler;
import android.os.Looper;

public class AdColonyInterstitial {
    private final String zoneId;
    private final AdColonyInterstitialListener listener;
    private boolean shown;

    AdColonyInterstitial(String zoneId, AdColonyInterstitialListener listener) {
        this.zoneId = zoneId;
        this.listener = listener;
    }

    /** Plays once, on the main thread: onOpened, then the reward for this zone (the SDK has no close callback). */
    public void show() {
        if (shown) {
            return;
        }
        shown = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onOpened(this);
            AdColony.rewardListener.onReward(new AdColonyReward(zoneId));
        });
    }
}
