// Stand-in for the Youlan ad SDK: plain, no ad service behind it; only what the adapters call.
package com.youlan.youlansdk.listeners;

public interface RewardedVideoListener {
    void finished();

    void wasSuccessfulView();

    void onPlayStarted(int i, boolean replay);

    void onAdReady();

    void failed(String s);

    void closed();

    void browserClosed();
}
