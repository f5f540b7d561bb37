// Stand-in for the Yezi ad SDK: plain, no ad service behind it; only what the adapters call.
package com.afk.client.ads;

public class AYAdParams {
    AdEventListener listener;

    public AYAdParams setLogSwitch(boolean on) {
        return this;
    }

    public AYAdParams setCloseShow(boolean show) {
        return this;
    }

    public AYAdParams setmAppId(String appId) {
        return this;
    }

    public AYAdParams setmAdSlotId(String adSlotId) {
        return this;
    }

    public AYAdParams setAdEventListener(AdEventListener listener) {
        this.listener = listener;
        return this;
    }
}
