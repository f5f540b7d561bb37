// Stand-in for the Yezi ad SDK: plain, no ad service behind it; only what the adapters call.
package com.afk.client.ads;

public interface AdEventListener {
    void onNetRequestError(String error);

    void onAdExist(boolean isAdExist, long code);

    void onVideoCached(boolean isCached);

    void onVideoError(String reason);

    void onVideoStart();

    void onDownloadStart();

    void onLandingPageClose(boolean status);

    void onVideoCompletion(boolean isLookBack);

    void onVideoClose(int playTime);
}
