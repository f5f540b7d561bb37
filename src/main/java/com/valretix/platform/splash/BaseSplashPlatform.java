package com.valretix.platform.splash;

import android.app.Activity;
import android.view.ViewGroup;

import com.valretix.listener.SplashAdListener;

/**
 * A splash adapter; note the app secret comes before the block id in preload. Status codes: 0 idle,
 * 1 loading, 2 ready, 3 shown, 4 failed.
 */
public abstract class BaseSplashPlatform {

    public abstract void preload(Activity activity, String appKey, String appSecret, String blockId,
                                 String ourBlockId, SplashAdListener listener);

    public abstract void show(ViewGroup container, String blockId, String ourBlockId);

    public abstract int getStatusCode(String ourBlockId);

    /**
     * These are forwarded from the host activity to the instance that SplashFactory keeps for the
     * name.
     */
    public abstract void onResume();

    public abstract void onPause();

    /**
     * Overrides must use this exact name, as SplashStrategy does.
     */
    public abstract void onDestory();
}
