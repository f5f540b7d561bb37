// Stand-in for the Oppo ad SDK: plain, no ad service behind it; only what the adapters call.
package com.oppo.mobad.api.listener;

public interface IInterstitialAdListener {
    void onAdShow();

    void onAdFailed(String s);

    void onAdReady();

    void onAdClick();

    void onAdClose();
}
