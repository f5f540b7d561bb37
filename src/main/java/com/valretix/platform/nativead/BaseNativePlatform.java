package com.valretix.platform.nativead;

import android.app.Activity;
import android.view.View;

import com.valretix.adutil.parser.NativeAdBeanPro;
import com.valretix.listener.InterstitialAdEventListener;

/**
 * A native ad adapter; it reports through the interstitial listener type. Status codes: 0 idle,
 * 1 loading, 2 ready, 3 shown, 4 failed.
 */
public abstract class BaseNativePlatform {

    /**
     * Same argument order as the interstitial preload. Events reach the interstitial listener
     * under ourBlockId.
     */
    public abstract void preload(Activity activity, String appKey, String blockId, String appSecret,
                                 String ourBlockId, InterstitialAdEventListener listener);

    /**
     * Unlike an interstitial, the ad is drawn from a bean into a view that the caller supplies.
     */
    public abstract void show(Activity activity, NativeAdBeanPro bean, View view);

    public abstract void click(View view, NativeAdBeanPro bean);

    public abstract void unbindView(View view, NativeAdBeanPro bean);

    public abstract int getStatusCode(String ourBlockId);
}
