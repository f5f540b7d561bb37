// Stand-in for the AdMob (Google Mobile Ads) SDK: plain, no ad service behind it; only what the adapters call.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
