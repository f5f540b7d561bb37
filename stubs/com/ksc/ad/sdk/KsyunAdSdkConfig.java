// Stand-in for the Kingsoft (Ksyun) ad SDK: plain, no ad service behind it; only what the adapters call.
package com.ksc.ad.sdk;

public class KsyunAdSdkConfig {
    public void setSdkEnvironment(int environment) {
    }

    public void setEnabeSdkRequestPermission(boolean enable) {
    }

    public void setShowCloseBtnOfRewardVideo(boolean show) {
    }
}
