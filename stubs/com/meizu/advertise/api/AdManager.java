// Stand-in for the Meizu ad SDK: plain, no ad service behind it; only what the adapters call.
package com.meizu.advertise.api;

import android.content.Context;

public class AdManager {
    public static void init(Context context, String appKey) {
    }
}
