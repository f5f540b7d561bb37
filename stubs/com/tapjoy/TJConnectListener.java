// Stand-in for the Tapjoy ad SDK: plain, no ad service behind it; only what the adapters call.
package com.tapjoy;

public interface TJConnectListener {
    void onConnectSuccess();

    void onConnectFailure();
}
