// Stand-in for the Kingsoft (Ksyun) ad SDK: plain, no ad service behind it; only what the adapters call.
package com.ksc.ad.sdk;

public interface IKsyunAdLoadListener {
    void onAdInfoSuccess();

    void onAdInfoFailed(int errorCode, String errorMessage);

    void onAdLoaded(String adId);
}
