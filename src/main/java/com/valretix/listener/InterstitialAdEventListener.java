/*
 * Callbacks an interstitial or native adapter makes; every one carries our block id, and onAdShow
 * also names the platform that showed.
 */
package com.valretix.listener;

import com.valretix.ValretixAdsError;

/**
 * Events of an interstitial (or native) platform.
 */
public interface InterstitialAdEventListener {
    void onAdClick(String ourBlockId);

    void onAdShow(String ourBlockId, String platform);

    void onAdFailed(String ourBlockId, ValretixAdsError error, String message);

    void onAdClose(String ourBlockId);

    void onCacheReady(String ourBlockId);
}
