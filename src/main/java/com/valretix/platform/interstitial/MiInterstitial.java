/*
 * Adapts an SDK InterstitialAd to BasePlatform. preload records keys and ids, reports the call and
 * sets mStatusCode to 1. On the UI thread it then either builds and requests a new ad or
 * re-requests an existing one that is not ready. A single MiAdlistener turns SDK results into
 * mStatusCode changes, ReportHelper events and InterstitialAdEventListener calls. show and
 * getStatusCode both consult the ad's isReady, so readiness reported by the SDK takes precedence
 * over the stored code.
 */
package com.valretix.platform.interstitial;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.valretix.ValretixAdsError;
import com.valretix.adutil.network.ReportHelper;
import com.valretix.common.utils.LogUtil;
import com.valretix.listener.InterstitialAdEventListener;
import com.xiaomi.ad.AdListener;
import com.xiaomi.ad.AdSdk;
import com.xiaomi.ad.adView.InterstitialAd;
import com.xiaomi.ad.common.pojo.AdError;
import com.xiaomi.ad.common.pojo.AdEvent;

public class MiInterstitial extends BasePlatform {
    public static final String NAME = "Xiaomi";
    public static final String VERSION = "20170622";
    public static final String CLASS_NAME = "com.xiaomi.ad.adView.InterstitialAd";
    private static final String TAG = "ValretixAds_MiInterestitial";
    /**
     * Set to 1 by preload, 2 by onAdLoaded, 3 by the show event (type 0) and 4 by onAdError.
     */
    private int mStatusCode;
    private String mAppkey = ""; //段Appkey
    private String mBlockId = ""; //三方blockid
    private String mOurBlockId = ""; //自己平台的blockid
    private InterstitialAdEventListener mListener;  //回调对象
    private InterstitialAd mInterstitialAd;
    /**
     * Created together with the ad and passed again to every later requestAd on that ad.
     */
    private MiAdlistener mMiAdlistener;
    private Context mContext;
    private Activity mActivity;

    @Override
    public int getStatusCode(String ourBlockId) {
        // Example: after event type 0 sets mStatusCode to 3, this still returns 2 for as long as
        // the SDK reports isReady.
        if (mInterstitialAd != null && mInterstitialAd.isReady()) {
            return 2;
        }
        return mStatusCode;
    }


    @Override
    public void preload(Activity activity, String appKey, String blockId, String appSecret, String ourBlockId, InterstitialAdEventListener listener) {
        try {
            // A missing class makes Class.forName throw, which ends preload in the catch. The null
            // branch only logs.
            Class cls = Class.forName(CLASS_NAME);
            if (cls == null) {
                LogUtil.e(TAG, "MiInterestitial is not exist!");
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        mListener = listener;
        mContext = activity.getApplicationContext();
        // An ad bound to an earlier activity is built again with this one.
        if (mActivity != activity) {
            mInterstitialAd = null;
        }
        mActivity = activity;
        // Empty arguments keep the values from an earlier preload, so later calls may pass only
        // what changed.
        if (!TextUtils.isEmpty(appKey)) {
            mAppkey = appKey;
        }
        if (!TextUtils.isEmpty(blockId)) {
            mBlockId = blockId;
        }
        if (!TextUtils.isEmpty(ourBlockId)) {
            mOurBlockId = ourBlockId;
        }

        LogUtil.i(TAG, "MiInterstitial preload: " + appKey + "   " + blockId);
        //上报调用预加载
        ReportHelper.Builder builder = new ReportHelper.Builder().setEventType("03").setDspId(NAME).setDspVersion(VERSION).setBlockId(mOurBlockId);
        ReportHelper.getInstance().reportInterstitial(builder);
        // Set before any request is issued, even when the ad is already ready. getStatusCode still
        // answers 2 in that case because it checks isReady first.
        mStatusCode = 1;
        if (mInterstitialAd == null) {
            // The runnable reads mContext, mAppkey, mActivity and mBlockId when it runs, so it
            // uses the values current at that moment. AdSdk.initialize and setDebugOn run each
            // time a new ad is built, including after an activity change.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AdSdk.initialize(mContext, mAppkey);
                    AdSdk.setDebugOn();
                    mInterstitialAd = new InterstitialAd(mContext, mActivity);
                    mMiAdlistener = new MiAdlistener();
                    mInterstitialAd.requestAd(mBlockId, mMiAdlistener);
                }
            });
            // The return keeps control away from the isReady check below. If the runnable was
            // posted, the ad is still null there. If it ran at once on the UI thread, the ad would
            // be requested a second time.
            return;
        }
        // A ready ad is left untouched; only the report and the state change to 1 above take
        // effect.
        if (!mInterstitialAd.isReady()) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mInterstitialAd.requestAd(mBlockId, mMiAdlistener);
                }
            });
        }
    }

    @Override
    public void show(Activity activity, String blockId, String ourBlockId) {
        LogUtil.i(TAG, "MiInterstitial show: " + ourBlockId);
        if (!TextUtils.isEmpty(ourBlockId)) {
            mOurBlockId = ourBlockId;
        }
        // Checked on the calling thread, so a missing or unready ad makes show return with no
        // report and no callback.
        if (mInterstitialAd == null || !mInterstitialAd.isReady()) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ReportHelper.Builder builder = new ReportHelper.Builder().setEventType("14").setDspId(NAME).setDspVersion(VERSION).setBlockId(mOurBlockId);
                ReportHelper.getInstance().reportInterstitial(builder);
                mInterstitialAd.show();
            }
        });
    }

    /**
     * the listener of InterstitialAd
     */
    private class MiAdlistener implements AdListener {

        @Override
        public void onAdLoaded() {
            //加载Ad成功
            LogUtil.d(TAG, "onAdLoaded");
            mStatusCode = 2;
            //上报广告加载成功
            ReportHelper.Builder builder = new ReportHelper.Builder().setEventType("04").setDspId(NAME).setDspVersion(VERSION).setBlockId(mOurBlockId);
            ReportHelper.getInstance().reportInterstitial(builder);
            if (mListener != null) {
                mListener.onCacheReady(mOurBlockId);
            }
        }

        @Override
        public void onViewCreated(View pView) {
            LogUtil.d(TAG, "onViewCreated");
        }

        @Override
        public void onAdError(AdError pAdError) {
            // pAdError may be null, so an empty string is logged and reported in that case.
            LogUtil.d(TAG, "onAdError-->" + (pAdError == null ? "" : pAdError.name()));
            mStatusCode = 4;
            if (mListener != null) {
                mListener.onAdFailed(mOurBlockId, ValretixAdsError.INTERNAL_ERROR, pAdError == null ? "" : pAdError.name());
            }
        }

        @Override
        public void onAdEvent(AdEvent pAdEvent) {
            LogUtil.d(TAG, "AdEvent-->" + pAdEvent.name());
            // Types other than 0, 1 and 2 are only logged. Of the handled types, only 0 changes
            // mStatusCode.
            switch (pAdEvent.mType) {
                case 0: //展示,回调onAdShow
                    mStatusCode = 3;
                    //上报广告展示
                    ReportHelper.Builder builder = new ReportHelper.Builder().setEventType("05").setDspId(NAME).setDspVersion(VERSION).setBlockId(mOurBlockId);
                    ReportHelper.getInstance().reportInterstitial(builder);
                    if (mListener != null) {
                        mListener.onAdShow(mOurBlockId, NAME);
                    }
                    break;
                case 1:  //点击,回调onAdClick
                    //上报广告点击
                    ReportHelper.Builder builder2 = new ReportHelper.Builder().setEventType("06").setDspId(NAME).setDspVersion(VERSION).setBlockId(mOurBlockId);
                    ReportHelper.getInstance().reportInterstitial(builder2);
                    if (mListener != null) {
                        mListener.onAdClick(mOurBlockId);
                    }
                    break;
                case 2: //关闭,回调onAdClose
                    //上报广告关闭
                    ReportHelper.Builder builder1 = new ReportHelper.Builder().setEventType("07").setDspId(NAME).setDspVersion(VERSION).setBlockId(mOurBlockId);
                    ReportHelper.getInstance().reportInterstitial(builder1);
                    if (mListener != null) {
                        mListener.onAdClose(mOurBlockId);
                    }
                    break;

            }
        }
    }
}
