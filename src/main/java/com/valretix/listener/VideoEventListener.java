/*
 * Callbacks a video adapter makes, each with our block id; onVideoFinished says whether the reward
 * was earned and onVideoStarted names the platform.
 */
package com.valretix.listener;

import com.valretix.ValretixAdsError;

/**
 * Events of a video platform.
 */
public interface VideoEventListener {
    void onVideoReady(String ourBlockId);

    void onVideoStarted(String ourBlockId, String platform);

    void onVideoFinished(String ourBlockId, boolean rewarded);

    void onVideoClick(String ourBlockId);

    void onVideoFailed(String ourBlockId, ValretixAdsError error, String msg);

    void onPlayFailed(String ourBlockId);
}
