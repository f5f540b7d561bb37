// Stand-in for the Yumi ad SDK: plain, no ad service behind it; only what the adapters call.
package com.yumi.android.sdk.ads.publish.listener;

public interface IYumiMediaListener {
    void onMediaClicked();

    void onMediaClosed();

    void onMediaExposure();

    void onMediaIncentived();
}
