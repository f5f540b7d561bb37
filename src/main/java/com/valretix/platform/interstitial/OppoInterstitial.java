/*
 * Adapts an SDK InterstitialAd to BasePlatform behind a permission check. preload needs
 * READ_PHONE_STATE and WRITE_EXTERNAL_STORAGE to pass ContextUtil.checkPermission; otherwise it
 * reports a PERMISSION_ERROR to the listener. With both permissions, it reports the call, sets
 * statusCode to 1 and, on the UI thread, runs MobAdManager init once per process. It then either
 * reloads the existing ad or, after a one-second delay, builds the ad with its listener and loads
 * it. Listener callbacks move statusCode and forward events; show plays the ad only in state 2,
 * and getStatusCode returns the stored code.
 */
package com.valretix.platform.interstitial;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.valretix.ValretixAdsConfig;
import com.valretix.ValretixAdsError;
import com.valretix.adutil.network.ReportHelper;
import com.valretix.common.utils.ContextUtil;
import com.valretix.common.utils.LogUtil;
import com.valretix.listener.InterstitialAdEventListener;
import com.oppo.mobad.api.MobAdManager;
import com.oppo.mobad.api.ad.InterstitialAd;
import com.oppo.mobad.api.listener.IInterstitialAdListener;

public class OppoInterstitial extends BasePlatform {

    public static final String NAME = "Oppo";
    public static final String VERSION = "2.4.9";
    public static final String CLASS_NAME = "com.oppo.mobad.api.ad.InterstitialAd";
    private static final String TAG = "ValretixAds_OppoInterstitial";
    private Context mContext;
    private Activity mActivity;
    /**
     * mAppkey, mBlockId and mOurBlockId keep the last non-empty values passed in, because empty
     * arguments never overwrite them.
     */
    private String mAppkey = "";
    private String mBlockId = "";
    private String mOurBlockId = "";
    /**
     * Goes to 1 on each preload and before each loadAd, 2 on onAdReady, 3 on onAdShow and 4 on
     * onAdFailed; onAdClose leaves it at 3. Example: preload (1), onAdReady (2), show, onAdShow
     * (3), close, then the next preload reloads the same ad and sets 1 again.
     */
    private int statusCode = 0; //0-未初始化, 1-初始化完成,准备加载广告、2-加载完成、3-展示、4-加载失败
    private InterstitialAd mInterstitialAd;
    /**
     * Every callback reads this field at the moment it fires, so a later preload that swaps the
     * listener also receives the events of an ad built earlier.
     */
    private InterstitialAdEventListener mInterstitialAdEventListener;

    @Override
    public void preload(final Activity activity, String appKey, String blockId, String appSecret, String ourBlockId, InterstitialAdEventListener listener) {
        try {
            // Class.forName throws when the SDK is absent, so preload returns before the listener
            // is even stored.
            Class cls = Class.forName(CLASS_NAME);
            if (cls == null) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        mInterstitialAdEventListener = listener;
        // An ad bound to an earlier activity is built again with this one.
        if (mActivity != activity) {
            mInterstitialAd = null;
        }
        mActivity = activity;
        mContext = activity.getApplicationContext();
        if (!TextUtils.isEmpty(blockId)) {
            mBlockId = blockId;
        }
        if (!TextUtils.isEmpty(appKey)) {
            mAppkey = appKey;
        }
        if (!TextUtils.isEmpty(ourBlockId)) {
            mOurBlockId = ourBlockId;
        }
        // Both permissions must pass. Otherwise no report is sent, statusCode is unchanged and
        // only the listener, if present, hears about the failure.
        if (ContextUtil.checkPermission(mContext, Manifest.permission.READ_PHONE_STATE)
                && ContextUtil.checkPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            LogUtil.i(TAG, "Oppo preload： " + appKey + " " + blockId + " " + ourBlockId);
            //上报调用预加载
            ReportHelper.Builder builder = new ReportHelper.Builder().setEventType("03").setDspId(NAME).setDspVersion(VERSION).setBlockId(mOurBlockId);
            ReportHelper.getInstance().reportInterstitial(builder);
            // Set on the calling thread before the work is posted, so a poll right after preload
            // already reads 1.
            statusCode = 1;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The global flag in ValretixAdsConfig makes MobAdManager init run once per
                    // process across all instances.
                    if (!ValretixAdsConfig.oppoStatus) {
                        ValretixAdsConfig.oppoStatus = true;
                        MobAdManager.getInstance().init(mContext, mAppkey);
                    }
                    // An existing ad keeps the listener attached when it was built. It is reloaded
                    // on the main looper, with statusCode set back to 1 just before loadAd.
                    if (mInterstitialAd != null) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                statusCode = 1;
                                mInterstitialAd.loadAd();
                            }
                        });

                    } else {
                        // On first use, creation waits 1000 ms after init before the ad is built
                        // and loaded on the main looper. A second preload in that window schedules
                        // another creation, which finds the ad built and does nothing.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mInterstitialAd != null) {
                                    return;
                                }
                                // mActivity and mBlockId are read when the delay ends, so the
                                // values from the most recent preload are used.
                                mInterstitialAd = new InterstitialAd(mActivity, mBlockId);
                                mInterstitialAd.setAdListener(new IInterstitialAdListener() {
                                    @Override
                                    public void onAdShow() {
                                        //广告展示回调
                                        LogUtil.d("IInterstitialAdListener", "onAdShow");
                                        statusCode = 3;
                                        //上报广告展示
                                        ReportHelper.Builder builder = new ReportHelper.Builder().setEventType("05").setDspId(NAME).setDspVersion(VERSION).setBlockId(mOurBlockId);
                                        ReportHelper.getInstance().reportInterstitial(builder);
                                        if (mInterstitialAdEventListener != null) {
                                            mInterstitialAdEventListener.onAdShow(mOurBlockId, NAME);
                                        }
                                    }

                                    @Override
                                    public void onAdFailed(String s) {
                                        //广告加载失败后续处理
                                        LogUtil.d("IInterstitialAdListener", "onAdFailed: " + s);
                                        statusCode = 4;
                                        if (mInterstitialAdEventListener != null) {
                                            mInterstitialAdEventListener.onAdFailed(mOurBlockId, ValretixAdsError.INTERNAL_ERROR, s);
                                        }
                                    }

                                    @Override
                                    public void onAdReady() {
                                        //广告加载成功
                                        LogUtil.d("IInterstitialAdListener", "onAdReady");
                                        statusCode = 2;
                                        //上报广告加载成功
                                        ReportHelper.Builder builder = new ReportHelper.Builder().setEventType("04").setDspId(NAME).setDspVersion(VERSION).setBlockId(mOurBlockId);
                                        ReportHelper.getInstance().reportInterstitial(builder);
                                        if (mInterstitialAdEventListener != null) {
                                            mInterstitialAdEventListener.onCacheReady(mOurBlockId);
                                        }
                                    }

                                    @Override
                                    public void onAdClick() {
                                        //广告点击回调
                                        LogUtil.d("IInterstitialAdListener", "onAdClick");
                                        //上报广告点击
                                        ReportHelper.Builder builder = new ReportHelper.Builder().setEventType("06").setDspId(NAME).setDspVersion(VERSION).setBlockId(mOurBlockId);
                                        ReportHelper.getInstance().reportInterstitial(builder);
                                        if (mInterstitialAdEventListener != null) {
                                            mInterstitialAdEventListener.onAdClick(mOurBlockId);
                                        }
                                    }

                                    @Override
                                    public void onAdClose() {
                                        //广告关闭回调
                                        LogUtil.d("IInterstitialAdListener", "onAdDismissed");
                                        //上报广告关闭
                                        ReportHelper.Builder builder = new ReportHelper.Builder().setEventType("07").setDspId(NAME).setDspVersion(VERSION).setBlockId(mOurBlockId);
                                        ReportHelper.getInstance().reportInterstitial(builder);
                                        if (mInterstitialAdEventListener != null) {
                                            mInterstitialAdEventListener.onAdClose(mOurBlockId);
                                        }
                                    }
                                });
                                // The delayed load always starts from state 1, whatever callback
                                // or preload ran during the wait.
                                statusCode = 1;
                                mInterstitialAd.loadAd();
                            }
                        }, 1000);
                    }
                }
            });
        } else if (mInterstitialAdEventListener != null) {
            // When no listener is set, a failed permission check has no visible effect beyond
            // returning.
            mInterstitialAdEventListener.onAdFailed(mOurBlockId, ValretixAdsError.PERMISSION_ERROR, "permission error!");
        }
    }

    @Override
    public void show(Activity activity, String blockId, String ourBlockId) {
        LogUtil.i(TAG, "Oppo show: " + ourBlockId);
        if (!TextUtils.isEmpty(ourBlockId)) {
            mOurBlockId = ourBlockId;
        }
        // Activity.runOnUiThread runs the body immediately when already on the UI thread, so only
        // then does this catch cover the show call. When the body is posted from another thread,
        // exceptions inside run are not caught here.
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The state is read when the runnable runs on the UI thread. Outside state 2
                    // nothing is reported and no callback fires.
                    if (mInterstitialAd != null && statusCode == 2) {
                        ReportHelper.Builder builder = new ReportHelper.Builder().setEventType("14").setDspId(NAME).setDspVersion(VERSION).setBlockId(mOurBlockId);
                        ReportHelper.getInstance().reportInterstitial(builder);
                        mInterstitialAd.showAd();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getStatusCode(String ourBlockId) {
        LogUtil.i(TAG, "Oppo getStatusCode： " + statusCode);
        return statusCode;
    }
}
