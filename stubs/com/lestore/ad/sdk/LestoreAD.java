// Stand-in for the Lenovo (Lestore) ad SDK: plain, no ad service behind it; only what the adapters call.
package com.lestore.ad.sdk;

import android.content.Context;

public class LestoreAD {
    public static void init(Context context) {
    }
}
