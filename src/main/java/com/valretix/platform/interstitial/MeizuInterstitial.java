/*
 * Wraps an SDK interstitial behind BasePlatform. preload first checks that the SDK class can be
 * loaded and initializes AdManager once per process. It then builds an Interstitial whose listener
 * updates statusCode, sends ReportHelper events and forwards each event to the
 * InterstitialAdEventListener. show plays the ad only after the listener has set statusCode to 2,
 * and callers poll that value through getStatusCode. The listener reads mOurBlockId and
 * mInterstitialAdEventListener when each callback fires, so a later preload or show that replaces
 * them redirects every event that follows.
 */
package com.valretix.platform.interstitial;

import android.app.Activity;
import android.text.TextUtils;

import com.meizu.advertise.api.AdManager;
import com.meizu.advertise.api.ClosableAdListener;
import com.meizu.advertise.api.Interstitial;
import com.valretix.ValretixAdsError;
import com.valretix.adutil.network.ReportHelper;
import com.valretix.common.utils.LogUtil;
import com.valretix.listener.InterstitialAdEventListener;

public class MeizuInterstitial extends BasePlatform {

    public static final String NAME = "Meizu";
    public static final String VERSION = "2.3.1";
    public static final String CLASS_NAME = "com.meizu.advertise.api.Interstitial";
    private static final String TAG = "ValretixAds_Meizu";
    /**
     * preload sets this to 1 and onLoadFinished to 2. onNoAd or onError set 4, and only onClose
     * sets 3, so an ad on screen still reads 2.
     */
    private int statusCode = 0; //0-未初始化, 1-初始化完成,准备加载广告、2-加载完成、3-展示、4-加载失败
    private InterstitialAdEventListener mInterstitialAdEventListener;
    /**
     * An empty ourBlockId in preload or show leaves the previous value in place for reports and
     * callbacks.
     */
    private String mOurBlockId = "";
    private Interstitial mInterstitial;
    /**
     * This flag is static, so AdManager.init runs once per process even when several instances
     * exist.
     */
    private static boolean isInited;

    @Override
    public void preload(Activity activity, String appKey, String blockId, String appSecret, String ourBlockId, InterstitialAdEventListener interstitialAdEventListener) {
        try {
            // Class.forName throws when the SDK is absent, so preload returns without building an
            // ad or calling the listener.
            Class cls = Class.forName(CLASS_NAME);
            if (cls == null) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        mInterstitialAdEventListener = interstitialAdEventListener;

        // With no blockId the listener is still stored, but nothing is reported, no state changes
        // and no callback fires.
        if (TextUtils.isEmpty(blockId)) {
            return;
        }
        if (!TextUtils.isEmpty(ourBlockId)) {
            mOurBlockId = ourBlockId;
        }
        LogUtil.i(TAG, "Meizu preload: " + appKey + " " + blockId + "   " + ourBlockId);
        if (!isInited) {
            AdManager.init(activity.getApplicationContext(), appKey);
            isInited = true;
        }
        // States 1 and 2 mean a load is running or a loaded ad is waiting, so a repeated preload
        // then does nothing. From 0, 3 or 4 a new Interstitial replaces the old one. Example:
        // preload (1), onLoadFinished (2), show, onClose (3), then the next preload builds a fresh
        // ad.
        if (statusCode != 1 && statusCode != 2) {
            //上报调用三方preload
            ReportHelper.Builder builder = new ReportHelper.Builder().setEventType("03").setDspId(NAME).setDspVersion(VERSION).setBlockId(mOurBlockId);
            ReportHelper.getInstance().reportInterstitial(builder);
            // Set before the constructor, so a callback the SDK fires during construction is not
            // overwritten with 1.
            statusCode = 1;
            mInterstitial = new Interstitial(activity, blockId, new ClosableAdListener() {
                @Override
                public void onLoadFinished() {
                    LogUtil.d(TAG, "onLoadFinished");
                    statusCode = 2;
                    //上报加载广告成功
                    ReportHelper.Builder builder = new ReportHelper.Builder().setEventType("04").setDspId(NAME).setDspVersion(VERSION).setBlockId(mOurBlockId);
                    ReportHelper.getInstance().reportInterstitial(builder);
                    if (mInterstitialAdEventListener != null) {
                        mInterstitialAdEventListener.onCacheReady(mOurBlockId);
                    }
                }

                @Override
                public void onNoAd(long l) {
                    LogUtil.d(TAG, "onNoAd: " + l);
                    statusCode = 4;
                    if (mInterstitialAdEventListener != null) {
                        mInterstitialAdEventListener.onAdFailed(mOurBlockId,ValretixAdsError.INTERNAL_ERROR, "code:" + l);
                    }
                }

                @Override
                public void onError(String s) {
                    LogUtil.d(TAG, "onError: " + s);
                    statusCode = 4;
                    if (mInterstitialAdEventListener != null) {
                        mInterstitialAdEventListener.onAdFailed(mOurBlockId, ValretixAdsError.INTERNAL_ERROR, s);
                    }
                }

                @Override
                public void onExposure() {
                    LogUtil.d(TAG, "onExposure");
                    ReportHelper.Builder builder = new ReportHelper.Builder().setEventType("05").setDspId(NAME).setDspVersion(VERSION).setBlockId(mOurBlockId);
                    ReportHelper.getInstance().reportInterstitial(builder);
                    if (mInterstitialAdEventListener != null) {
                        mInterstitialAdEventListener.onAdShow(mOurBlockId, NAME);
                    }
                }

                @Override
                public void onClick() {
                    LogUtil.d(TAG, "onClick");
                    ReportHelper.Builder builder = new ReportHelper.Builder().setEventType("06").setDspId(NAME).setDspVersion(VERSION).setBlockId(mOurBlockId);
                    ReportHelper.getInstance().reportInterstitial(builder);
                    if (mInterstitialAdEventListener != null) {
                        mInterstitialAdEventListener.onAdClick(mOurBlockId);
                    }
                }

                @Override
                public void onClose() {
                    LogUtil.d(TAG, "onClose");
                    statusCode = 3;
                    ReportHelper.Builder builder = new ReportHelper.Builder().setEventType("07").setDspId(NAME).setDspVersion(VERSION).setBlockId(mOurBlockId);
                    ReportHelper.getInstance().reportInterstitial(builder);
                    if (mInterstitialAdEventListener != null) {
                        mInterstitialAdEventListener.onAdClose(mOurBlockId);
                    }
                }
            });
        }
    }

    @Override
    public void show(Activity activity, String blockId, String ourBlockId) {
        LogUtil.i(TAG, "Meizu show: " + ourBlockId);
        if (!TextUtils.isEmpty(ourBlockId)) {
            mOurBlockId = ourBlockId;
        }
        // The state is checked on the calling thread, and outside state 2 the call returns with no
        // callback. On the UI thread, runOnUiThread runs the body at once instead of posting it.
        if (mInterstitial != null && statusCode == 2) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Event 14 is reported just before show(), and statusCode stays 2 until
                    // onClose.
                    ReportHelper.Builder builder = new ReportHelper.Builder().setEventType("14").setDspId(NAME).setDspVersion(VERSION).setBlockId(mOurBlockId);
                    ReportHelper.getInstance().reportInterstitial(builder);
                    mInterstitial.show();
                }
            });
        }
    }

    @Override
    public int getStatusCode(String ourBlockId) {
        LogUtil.i(TAG, "Meizu getStatusCode: " + statusCode + " " + ourBlockId);
        return statusCode;
    }
}
