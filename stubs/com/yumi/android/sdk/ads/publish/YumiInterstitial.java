// Stand-in for the Yumi ad SDK: plain, no ad service behind it; only PlatformChecker probes that
// this class loads.
package com.yumi.android.sdk.ads.publish;

public class YumiInterstitial {
}
