/*
 * Contract each rewarded video adapter fulfils; unlike the interstitial one, preload takes no
 * block id of ours and getStatusCode has no argument, so one status covers the whole instance.
 */
package com.valretix.platform.video;

import android.app.Activity;

import com.valretix.listener.VideoEventListener;

/**
 * A rewarded video adapter. Status codes: 0 idle, 1 loading, 2 ready, 3 shown, 4 failed.
 */
public abstract class BaseVideoPlatform {

    public abstract void preload(Activity activity, String appkey, String blockId, String appSecret,
                                 VideoEventListener listener);

    public abstract void show(Activity activity, String blockId, String ourBlockId);

    public abstract int getStatusCode();

    public abstract String getPlatformName();

    public abstract String[] requiredPermission();

    public boolean dependOnGoogleService() {
        return false;
    }
}
