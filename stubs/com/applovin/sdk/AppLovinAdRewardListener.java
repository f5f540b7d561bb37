// Stand-in for the AppLovin ad SDK: plain, no ad service behind it; only what the adapters call.
package com.applovin.sdk;

import java.util.Map;

public interface AppLovinAdRewardListener {
    void userDeclinedToViewAd(AppLovinAd ad);

    void userOverQuota(AppLovinAd ad, Map map);

    void userRewardRejected(AppLovinAd ad, Map map);

    void userRewardVerified(AppLovinAd ad, Map map);

    void validationRequestFailed(AppLovinAd ad, int errorCode);
}
