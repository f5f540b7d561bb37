// Stand-in for the Jinli (Gionee) ad SDK: plain, no ad service behind it; only what the adapters call.
package com.gionee.ad.sspsdk;

import android.content.Context;

public class HjAdManager {
    public static void init(Context context, String appId, boolean debug) {
    }
}
