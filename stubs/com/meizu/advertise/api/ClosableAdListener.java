// Stand-in for the Meizu ad SDK: plain, no ad service behind it; only what the adapters call.
package com.meizu.advertise.api;

public interface ClosableAdListener {
    void onLoadFinished();

    void onNoAd(long code);

    void onError(String message);

    void onExposure();

    void onClick();

    void onClose();
}
