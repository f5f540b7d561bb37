// Stand-in for the Lenovo (Lestore) ad SDK: plain, no ad service behind it; only what the adapters call.
package com.lestore.ad.sdk.listener;

public interface InterstitialListener {
    void onInterstitialShowSuccess(String blockId);

    void onInterstitialRequestFailed(String errorCode);

    void onInterstitialDismiss();
}
