// Stand-in for the AdColony ad SDK: plain, no ad service behind it; only what the adapters call.
package com.adcolony.sdk;

public interface AdColonyRewardListener {
    void onReward(AdColonyReward reward);
}
