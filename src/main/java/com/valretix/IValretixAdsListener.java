package com.valretix;

/**
 * Callbacks of the splash and video ads to the host app.
 */
public interface IValretixAdsListener {
    /**
     * Each callback names the block of ours that it concerns.
     */
    void onAdsReady(String ourBlockId);

    void onAdsPresent(String ourBlockId);

    void onAdsClick(String ourBlockId);

    /**
     * state tells whether the ad completed, was skipped or ended on an error.
     */
    void onAdsDismissed(String ourBlockId, ValretixAds.FinishState state);

    void onAdsFailure(String ourBlockId, ValretixAdsError error, String message);
}
