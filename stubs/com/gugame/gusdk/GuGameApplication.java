// Stand-in for the publisher's billing SDK (com.gugame; not rebuilt here).
package com.gugame.gusdk;

import android.content.Context;
import android.util.Log;

public class GuGameApplication {
    public static void initApp(Context context, String appId, String appKey) {
        Log.i("GuGame", "initApp(" + appId + ")");
    }
}
