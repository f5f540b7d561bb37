// Stand-in for the Jinli (Gionee) ad SDK: plain, no ad service behind it; only what the adapters call.
package com.gionee.ad.sspsdk.listener;

public interface HjInsertAdListener {
    void onAdReady();

    void onDisplayAd();

    void onClickAd(int i);

    void onCloseAd(int i);

    void onAdError(String s, int i);
}
