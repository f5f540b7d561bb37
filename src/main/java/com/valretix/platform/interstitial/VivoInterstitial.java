/*
 * Adapts the Vivo interstitial SDK to the Valretix platform interface. preload checks that the SDK
 * class loads, stores the app key and block ids and reports an event. It then moves to the UI
 * thread, initialises VivoAdManager once per process through the shared
 * ValretixAdsConfig.vivoStatus flag, and builds or reloads the ad. The inner VivoListener turns
 * SDK callbacks into mStatusCode values, report events and calls on the registered
 * InterstitialAdEventListener. show relies on the ad object that an earlier preload created, so
 * preload must run first.
 */
package com.valretix.platform.interstitial;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.valretix.ValretixAdsConfig;
import com.valretix.adutil.network.ReportHelper;
import com.valretix.common.utils.LogUtil;
import com.valretix.listener.InterstitialAdEventListener;
import com.vivo.mobilead.interstitial.VivoInterstialAd;
import com.vivo.mobilead.listener.IAdListener;
import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.model.VivoAdError;

public class VivoInterstitial extends BasePlatform {

    public static final String NAME = "Vivo";
    public static final String VERSION = "1.0.2";
    public static final String CLASS_NAME = "com.vivo.mobilead.manager.VivoAdManager";
    private static final String TAG = "ValretixAds_VivoInterstitial";
    private Activity mActivity;
    private Context mContext;
    private VivoInterstialAd mVivoInterstialAd;

    private VivoListener mVivoListener;

    private InterstitialAdEventListener mInterstitialAdEventListener;

    /**
     * Values seen in this class: 0 before any preload, 1 once a load is requested, 2 after
     * onAdReady, 3 after onAdShow and 4 after onAdFailed.
     */
    private int mStatusCode = 0; // 广告缓存状态

    /**
     * Each of these three keeps the last non-empty value it was given, so the UI-thread runnable
     * and the callbacks read whatever the latest preload supplied.
     */
    private String mAppkey = "";
    private String mOurBlockId = "";
    private String mBlockId = "";


    @Override
    public void preload(final Activity activity, String appKey, String blockId, String appSecret, String ourBlockId, InterstitialAdEventListener interstitialAdEventListener) {

        // When the Vivo SDK classes are not on the classpath, Class.forName throws and preload
        // returns before touching any state.
        try {
            Class<?> vivo = Class.forName(CLASS_NAME);
            if (vivo == null) {
                LogUtil.e(TAG, "VivoInterstitial is not exist!");
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // The listener is stored before the key checks, so a preload that later returns on an
        // empty app key or block id still redirects callbacks to the new listener.
        mInterstitialAdEventListener = interstitialAdEventListener;
        // An ad bound to an earlier activity or block id is built again with the new ones.
        if (mActivity != activity || (!TextUtils.isEmpty(blockId) && !blockId.equals(mBlockId))) {
            mVivoInterstialAd = null;
        }
        mActivity = activity;
        mContext = mActivity.getApplicationContext();
        // An empty app key or block id ends the call with mStatusCode unchanged, so polling still
        // shows the previous value. An empty ourBlockId only keeps the earlier one.
        if (!TextUtils.isEmpty(appKey)) {
            mAppkey = appKey;
        } else {
            return;
        }
        if (!TextUtils.isEmpty(ourBlockId)) {
            mOurBlockId = ourBlockId;
        }
        if (!TextUtils.isEmpty(blockId)) {
            mBlockId = blockId;
        } else {
            return;
        }
        LogUtil.i(TAG, "VivoInterstitial preload: " + appKey + " " + blockId + "  " + ourBlockId);

        ReportHelper.Builder builder = new ReportHelper.Builder().setEventType("03")
                .setDspId(NAME).setDspVersion(VERSION);
        ReportHelper.getInstance().reportInterstitial(builder);

        // Status 1 is set before the runnable runs, so getStatusCode reports a pending load while
        // the UI thread is still busy.
        mStatusCode = 1;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // vivoStatus is process-wide. The first preload to reach this point initialises
                // the manager with its own app key, and every later preload skips init even if it
                // brings another key.
                if (!ValretixAdsConfig.vivoStatus) {
                    ValretixAdsConfig.vivoStatus = true;
                    VivoAdManager.getInstance().init(mContext, mAppkey);
                }

                if (ValretixAdsConfig.vivoStatus) {
                    // An existing ad object is reused and reloaded; it was built for this activity
                    // and block id.
                    if (mVivoInterstialAd != null) {
                        mVivoInterstialAd.load();
                    } else {
                        // 创建插屏广告对象
                        mVivoListener = new VivoListener();
                        mVivoInterstialAd = new VivoInterstialAd
                                (mActivity, mBlockId, mVivoListener);
                        // 加载插屏广告
                        mVivoInterstialAd.load();
                    }
                } else {
                    mStatusCode = 4;
                }
            }
        });

    }

    @Override
    public void show(Activity activity, String blockId, String ourBlockId) {

        LogUtil.i(TAG, "VivoInterstitial show: " + ourBlockId);

        // show only refreshes mOurBlockId, so the show, click and close reports that follow carry
        // this id. The blockId argument is unused, and the ad shown is the one preload built.
        if (!TextUtils.isEmpty(ourBlockId)) {
            mOurBlockId = ourBlockId;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The report and showAd run on the UI thread of the activity passed to show,
                // although the ad object was created with the activity from preload.
                ReportHelper.Builder builder = new ReportHelper.Builder().setEventType("14")
                        .setDspId(NAME).setDspVersion(VERSION).setBlockId(mOurBlockId);
                ReportHelper.getInstance().reportInterstitial(builder);
                mVivoInterstialAd.showAd();
            }
        });

    }

    @Override
    public int getStatusCode(String ourBlockId) {
        // The ourBlockId argument is only ignored: one instance holds a single status for
        // whichever block it last preloaded.
        LogUtil.i(TAG, "VivoInterstitial getStatusCode: " + mStatusCode);
        return mStatusCode;
    }

    /**
     * Translates Vivo SDK callbacks into status codes, report events and the Valretix listener.
     */
    private class VivoListener implements IAdListener {

        // 广告展示回调(展示成功)
        @Override
        public void onAdShow() {

            LogUtil.d(TAG, "onAdShow");
            // Status 3 replaces the ready value 2, so a poll stops seeing a cached ad until the
            // next load becomes ready.
            mStatusCode = 3;

            ReportHelper.Builder builder = new ReportHelper.Builder().setEventType("05")
                    .setDspId(NAME).setDspVersion(VERSION).setBlockId(mOurBlockId);
            ReportHelper.getInstance().reportInterstitial(builder);

            if (mInterstitialAdEventListener != null) {
                mInterstitialAdEventListener.onAdShow(mOurBlockId, NAME);
            }

        }

        // 广告加载失败回调
        @Override
        public void onAdFailed(VivoAdError vivoAdError) {

            // A failed load only logs and sets status 4. Nothing is reported and the Valretix
            // listener is not told, so callers learn of the failure by polling getStatusCode.
            LogUtil.d(TAG, "onAdFailed: " + vivoAdError.getErrorCode() + "   " + vivoAdError.getErrorMsg());
            mStatusCode = 4;

        }

        // 广告数据加载成功回调(加载成功)
        @Override
        public void onAdReady() {

            LogUtil.d(TAG, "onAdReady");
            // The ready report carries no block id, while onCacheReady receives mOurBlockId as it
            // stands when the callback fires.
            mStatusCode = 2;

            ReportHelper.Builder builder = new ReportHelper.Builder().setEventType("04")
                    .setDspId(NAME).setDspVersion(VERSION);
            ReportHelper.getInstance().reportInterstitial(builder);

            if (mInterstitialAdEventListener != null) {
                mInterstitialAdEventListener.onCacheReady(mOurBlockId);
            }

        }

        // 广告点击回调
        @Override
        public void onAdClick() {
            LogUtil.d(TAG, "onAdClick");

            ReportHelper.Builder builder = new ReportHelper.Builder().setEventType("06")
                    .setDspId(NAME).setDspVersion(VERSION).setBlockId(mOurBlockId);
            ReportHelper.getInstance().reportInterstitial(builder);

            if (mInterstitialAdEventListener != null) {
                mInterstitialAdEventListener.onAdClick(mOurBlockId);
            }
        }

        // 广告关闭回调
        @Override
        public void onAdClosed() {
            // Closing leaves mStatusCode at 3 from onAdShow until the next preload sets it to 1.
            LogUtil.d(TAG, "onAdClosed");

            ReportHelper.Builder builder = new ReportHelper.Builder().setEventType("07")
                    .setDspId(NAME).setDspVersion(VERSION).setBlockId(mOurBlockId);
            ReportHelper.getInstance().reportInterstitial(builder);

            if (mInterstitialAdEventListener != null) {
                mInterstitialAdEventListener.onAdClose(mOurBlockId);
            }

        }

    }

}
