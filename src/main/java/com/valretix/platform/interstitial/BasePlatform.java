/*
 * Contract each interstitial adapter fulfils: preload with the vendor's keys and our block id,
 * show by block id, and report a status code per block id of ours.
 */
package com.valretix.platform.interstitial;

import android.app.Activity;

import com.valretix.listener.InterstitialAdEventListener;

/**
 * An interstitial adapter. Status codes: 0 idle, 1 loading, 2 ready, 3 shown, 4 failed.
 */
public abstract class BasePlatform {

    public abstract void preload(Activity activity, String appKey, String blockId, String appSecret,
                                 String ourBlockId, InterstitialAdEventListener listener);

    public abstract void show(Activity activity, String blockId, String ourBlockId);

    public abstract int getStatusCode(String ourBlockId);
}
