// Stand-in for the Youlan ad SDK: plain, no ad service behind it; only what the adapters call.
package com.youlan.youlansdk.listeners;

public interface AdManagerListener {
    void initSuccess();

    void initFailed();
}
