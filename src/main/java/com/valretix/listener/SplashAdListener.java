/*
 * Callbacks a splash adapter makes; all but onAdSkip carry our block id, and onAdSkip instead gets
 * the time watched, which SplashNativeView gives in milliseconds.
 */
package com.valretix.listener;

import com.valretix.ValretixAds;
import com.valretix.ValretixAdsError;

/**
 * Events of a splash platform.
 */
public interface SplashAdListener {
    void onAdsReady(String ourBlockId);

    void onAdsPresent(String ourBlockId);

    void onAdSkip(long userTime);

    void onAdsClick(String ourBlockId);

    void onAdsDismissed(String ourBlockId, ValretixAds.FinishState state);

    void onAdsFailure(String ourBlockId, ValretixAdsError error, String message);
}
