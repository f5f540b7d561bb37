// Stand-in for the Xiaomi ad SDK: plain, no ad service behind it; only what the adapters call.
package com.xiaomi.ad;

import android.content.Context;

public class AdSdk {
    public static void initialize(Context context, String appId) {
    }

    public static void setDebugOn() {
    }
}
