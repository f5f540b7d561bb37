// Stand-in for the Kingsoft (Ksyun) ad SDK: plain, no ad service behind it; only what the adapters call.
package com.ksc.ad.sdk;

public interface IKsyunAdListener {
    void onShowSuccess(String adId);

    void onShowFailed(String adId, int errorCode, String errorMessage);

    void onADComplete(String adId);

    void onADClick(String adId);

    void onADClose(String adId);
}
