/*
 * Wraps the Google Mobile Ads InterstitialAd behind the BasePlatform preload, show and status
 * calls. preload first checks that the SDK class is on the classpath. It then records the
 * activity, ids and listener and sends a request report. On the UI thread it builds or reuses the
 * ad with an AdListener and requests a load. The listener moves statusCode through 1 (requesting),
 * 2 (fill), 3 (opened) and 4 (failed), sends a report for each event and forwards it to the
 * caller's listener. show displays the ad only once it reports loaded, and a failed load is
 * retried up to three times through a counter kept per instance.
 */
package com.valretix.platform.interstitial;

import android.app.Activity;
import android.text.TextUtils;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.valretix.ValretixAdsError;
import com.valretix.adutil.network.ReportHelper;
import com.valretix.common.utils.LogUtil;
import com.valretix.listener.InterstitialAdEventListener;

import java.util.HashMap;

/**
 * com.google.android.gms.ads.InterstitialAd v11.0.4
 */

public class AdMobInterstitial extends BasePlatform {

    /**
     * Used as the DSP id in every report and as the only key ever stored in mHashMap, so the map
     * holds at most one retry count.
     */
    public static final String NAME = "AdMob";

    public static final String VERSION = "11.0.4";

    private static final String TAG = "ValretixAds_AdMobInterstitial";

    public static final String CLASS_NAME = "com.google.android.gms.ads.InterstitialAd";

    /**
     * The activity the current ad was built with; preload compares it by reference to decide
     * whether the ad object must be rebuilt.
     */
    private Activity mActivity;

    /**
     * Replaced on each preload, and the AdListener reads this field when a callback fires, so
     * events go to the most recent caller's listener.
     */
    private InterstitialAdEventListener mInterstitialAdEventListener;

    // 当前平台的状态码
    private int statusCode = 0;

    private InterstitialAd mInterstitialAd = null;

    // 加载失败的重试次数
    private HashMap<String, Integer> mHashMap = new HashMap<String, Integer>();

    /**
     * Keeps the last non-empty blockId passed to preload; it becomes the ad unit id only when a
     * new InterstitialAd is created, and stays empty if no preload ever supplied one.
     */
    private String mBlockId = "";

    /**
     * The caller's own block id, sent with every report and listener call; show can also replace
     * it.
     */
    private String mOurBlockId = "";


    public AdMobInterstitial() {
    }

    @Override
    public void preload(Activity activity, String appKey, String blockId, String appSecret, String ourBlockId, InterstitialAdEventListener interstitialAdEventListener) {

        try {
            // If the SDK class is absent, forName throws and preload returns before any field is
            // changed, so the status stays as it was.
            Class cls = Class.forName(CLASS_NAME);
            if (cls == null) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        mInterstitialAdEventListener = interstitialAdEventListener;
        // An ad bound to an earlier activity is built again with this one.
        if (mActivity != activity) {
            mInterstitialAd = null;
        }
        mActivity = activity;

        if (!TextUtils.isEmpty(blockId)) {
            mBlockId = blockId;
        }

        if (!TextUtils.isEmpty(ourBlockId)) {
            mOurBlockId = ourBlockId;
        }

        // The count reaches 3 only after the third retry has been issued; clearing it here gives
        // an explicit preload a fresh budget of three retries.
        if (mHashMap.containsKey(NAME)) {
            if (mHashMap.get(NAME) == 3) {
                mHashMap.clear();
            }
        }

        LogUtil.i(TAG, "AdMob preload: " + blockId + " " + ourBlockId);

        //request
        ReportHelper.Builder builder = new ReportHelper.Builder()
                .setEventType("03")
                .setDspId(NAME)
                .setDspVersion(VERSION)
                .setBlockId(mOurBlockId);
        // This request report is sent even when loadAd later finds a loaded ad and skips the real
        // request.
        ReportHelper.getInstance().reportInterstitial(builder);


        // Set on the calling thread before the UI-thread runnable runs, so getStatusCode reads 1
        // as soon as preload returns.
        statusCode = 1;

        // The InterstitialAd is created, configured and loaded on the UI thread. Every later touch
        // of mInterstitialAd, but the reset for a new activity above, also runs inside a UI-thread
        // runnable.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The ad object and its listener are built once per activity. Later preloads from it
                // reuse them and only issue a new request, so blockId changes after the first
                // preload do not reach the ad unit.
                if (mInterstitialAd != null) {
                    loadAd();
                } else {
                    // 实例化一个插页广告
                    mInterstitialAd = new InterstitialAd(mActivity);
                    // mBlockId may still be empty here if no preload has supplied a non-empty
                    // blockId.
                    mInterstitialAd.setAdUnitId(mBlockId);
                    mInterstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();

                            LogUtil.d(TAG, "onAdClosed");
                            // close
                            ReportHelper.Builder builder = new ReportHelper.Builder()
                                    .setEventType("07")
                                    .setDspId(NAME)
                                    .setDspVersion(VERSION)
                                    .setBlockId(mOurBlockId);
                            ReportHelper.getInstance().reportInterstitial(builder);

                            // Closing starts no new load; another ad needs another preload.
                            if (mInterstitialAdEventListener != null) {
                                mInterstitialAdEventListener.onAdClose(mOurBlockId);
                            }
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            super.onAdFailedToLoad(errorCode);

                            LogUtil.d(TAG, "onAdFailedToLoad: " + errorCode);
                            // Each failed attempt, including retried ones, sets 4 and calls
                            // onAdFailed, so the caller can see up to four failures in a row.
                            statusCode = 4;
                            if (mInterstitialAdEventListener != null) {
                                mInterstitialAdEventListener.onAdFailed(mOurBlockId, ValretixAdsError.INTERNAL_ERROR, "code:" + errorCode);
                            }

                            // 请求错误的重试
                            if (mHashMap.containsKey(NAME)) {
                                // Trace: the first failure stores 1 and retries; the second and
                                // third raise it to 2 and 3 and retry; the fourth finds 3, stops,
                                // and the status stays 4.
                                if ((mHashMap.get(NAME)) < 3) {
                                    int count = mHashMap.get(NAME) + 1;
                                    mHashMap.put(NAME, count);

                                    loadAd();
                                }
                            } else {
                                // First failure since the counter was last cleared.
                                mHashMap.put(NAME, 1);
                                loadAd();
                            }
                        }

                        @Override
                        public void onAdLeftApplication() {
                            super.onAdLeftApplication();
                            // Leaving the app is the only event this class reports and forwards as
                            // a click.
                            LogUtil.d(TAG, "onAdLeftApplication");
                            // click
                            ReportHelper.Builder builder = new ReportHelper.Builder()
                                    .setEventType("06")
                                    .setDspId(NAME)
                                    .setDspVersion(VERSION)
                                    .setBlockId(mOurBlockId);
                            ReportHelper.getInstance().reportInterstitial(builder);

                            if (mInterstitialAdEventListener != null) {
                                mInterstitialAdEventListener.onAdClick(mOurBlockId);
                            }
                        }

                        @Override
                        public void onAdOpened() {
                            super.onAdOpened();

                            LogUtil.d(TAG, "onAdOpened");
                            // Status 3 is set when the ad opens, and closing leaves it at 3.
                            statusCode = 3;
                            // impression
                            ReportHelper.Builder builder = new ReportHelper.Builder()
                                    .setEventType("05")
                                    .setDspId(NAME)
                                    .setDspVersion(VERSION)
                                    .setBlockId(mOurBlockId);
                            ReportHelper.getInstance().reportInterstitial(builder);

                            if (mInterstitialAdEventListener != null) {
                                mInterstitialAdEventListener.onAdShow(mOurBlockId, "AdMob");
                            }
                        }

                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                            LogUtil.d(TAG, "onAdLoaded");
                            // 2 tells getStatusCode callers that show will now find a loaded ad.
                            statusCode = 2;
                            // fill
                            ReportHelper.Builder builder = new ReportHelper.Builder()
                                    .setEventType("04")
                                    .setDspId(NAME)
                                    .setDspVersion(VERSION)
                                    .setBlockId(mOurBlockId);
                            ReportHelper.getInstance().reportInterstitial(builder);

                            if (mInterstitialAdEventListener != null) {
                                mInterstitialAdEventListener.onCacheReady(mOurBlockId);
                            }

                            // A fill clears the retry counter, so the next failure starts counting
                            // again at 1.
                            if (mHashMap.containsKey(NAME)) {
                                mHashMap.clear();
                            }
                        }
                    });

                    // 加载广告
                    loadAd();
                }
            }
        });
    }

    @Override
    public void show(Activity activity, String blockId, String ourBlockId) {
        LogUtil.i(TAG, "AdMob show: " + ourBlockId);
        // An ourBlockId given here replaces the one from preload for this show and for every later
        // report and callback.
        if (!TextUtils.isEmpty(ourBlockId)) {
            mOurBlockId = ourBlockId;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // If nothing is loaded, show does nothing: no report, no callback and no status
                // change.
                if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {

                    // show
                    ReportHelper.Builder builder = new ReportHelper.Builder()
                            .setEventType("14")
                            .setDspId(NAME)
                            .setDspVersion(VERSION)
                            .setBlockId(mOurBlockId);
                    // The show report goes out before show(); the impression report follows later
                    // from onAdOpened.
                    ReportHelper.getInstance().reportInterstitial(builder);

                    mInterstitialAd.show();
                }
            }
        });
    }

    @Override
    public int getStatusCode(String ourBlockId) {
        LogUtil.i(TAG, "AdMob getStatusCode: " + ourBlockId + " " + statusCode);
        // Reflects this instance only; ourBlockId is logged but selects nothing. 0 means no
        // preload has run yet.
        return statusCode;
    }

    /**
     * A request is skipped while a loaded ad is still waiting, and the status goes back to ready.
     * Repeated preloads then do not replace an unshown ad. This must run on the UI thread, and
     * mInterstitialAd must already exist.
     */
    private void loadAd() {
        if (!mInterstitialAd.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            // The outcome arrives later through the AdListener set in preload.
            mInterstitialAd.loadAd(adRequest);
        } else {
            statusCode = 2;
        }
    }

}
