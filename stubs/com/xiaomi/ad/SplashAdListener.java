// Stand-in for the Xiaomi ad SDK: plain, no ad service behind it; only what the adapters call.
package com.xiaomi.ad;

public interface SplashAdListener {
    void onAdPresent();

    void onAdClick();

    void onAdDismissed();

    void onAdFailed(String s);
}
