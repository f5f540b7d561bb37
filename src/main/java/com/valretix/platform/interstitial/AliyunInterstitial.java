/*
 * Wraps the NGASDK insert ad behind the same BasePlatform preload, show and status calls. The SDK
 * is initialised once per process through static flags. The instance whose preload starts
 * initialisation loads its ad when init succeeds, and preloads made after that load directly. Each
 * load builds new NGAInsertProperties with one reused AliyunListener, which stores the ready
 * controller, sets mStatusCode and sends a report per event. show displays the stored controller
 * and onCloseAd drops it, so each fill can be shown once; onDestory cancels and closes any
 * controller still held.
 */
package com.valretix.platform.interstitial;

import android.app.Activity;
import android.text.TextUtils;

import cn.sirius.nga.NGASDK;
import cn.sirius.nga.NGASDKFactory;
import cn.sirius.nga.properties.NGAInsertController;
import cn.sirius.nga.properties.NGAInsertListener;
import cn.sirius.nga.properties.NGAInsertProperties;
import cn.sirius.nga.properties.NGAdController;

import com.valretix.ValretixAdsError;
import com.valretix.adutil.network.ReportHelper;
import com.valretix.common.utils.LogUtil;
import com.valretix.listener.InterstitialAdEventListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Aliyun NGASDK v2.2.11
 */
public class AliyunInterstitial extends BasePlatform {

    /**
     * Used as the DSP id in every report.
     */
    public static final String NAME = "Aliyun";

    public static final String VERSION = "2.2.11";

    private static final String TAG = "ValretixAds_AliyunInterstitial";

    /**
     * Only its presence on the classpath is checked, at the start of each preload.
     */
    public static final String CLASS_NAME = "cn.sirius.nga.properties.NGAInsertProperties";

    /**
     * loadAd uses it to post to the UI thread and to build properties, so loadAd needs an earlier
     * preload.
     */
    private Activity mActivity;

    /**
     * Keeps the last non-empty blockId; it stays null until a preload supplies one.
     */
    private String mBlockId;

    /**
     * Keeps the last non-empty appKey; it is both the appId for SDK init and the app id for each
     * load.
     */
    private String mAppkey;

    private InterstitialAdEventListener mInterstitialAdEventListener;

    // 当前平台的状态码
    private int mStatusCode = 0;

    /**
     * Set on fill and cleared on close or onDestory; show acts only while it is non-null.
     */
    private NGAInsertController mController;

    /**
     * Created on the first load and reused, so callbacks from any earlier load still update this
     * instance.
     */
    private AliyunListener mAdListener;

    /**
     * Static, so it is shared by every instance in the process: once any instance's init succeeds,
     * all later preloads skip init.
     */
    private static boolean isInit;

    /**
     * Static and true while an init call is outstanding; it keeps every instance from starting a
     * second init until success or fail clears it.
     */
    private static boolean isIniting;

    private String mOurBlockId = "";

    // 广告展示后才上报点击
    private boolean shown = false;

    public AliyunInterstitial() {
    }

    /**
     * Cancels and closes the stored controller and drops it, so show does nothing until the next
     * fill; mStatusCode is not touched.
     */
    public void onDestory() {
        if (mController != null) {
            mController.cancelAd();
            mController.closeAd();
            mController = null;
        }
    }

    @Override
    public void preload(Activity activity, final String appKey, final String blockId, String appSecret, String ourBlockId, InterstitialAdEventListener listener) {

        LogUtil.i(TAG, "Aliyun preload: " + appKey + " " + ourBlockId);
        try {
            // If the SDK class is missing, forName throws and preload returns before storing the
            // listener or ids.
            Class cls = Class.forName(CLASS_NAME);
            if (cls == null) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        mInterstitialAdEventListener = listener;
        mActivity = activity;

        if(!TextUtils.isEmpty(appKey)){
            mAppkey = appKey;
        }

        if (!TextUtils.isEmpty(ourBlockId)) {
            mOurBlockId = ourBlockId;
        }

        if(!TextUtils.isEmpty(blockId)){
            mBlockId = blockId;
        }

        mStatusCode = 1;
        // Three cases: init done loads at once; init not started starts it here; init already
        // pending from another call only stores the fields, and this instance loads on a later
        // preload after init succeeds.
        if(!isInit){
            if(!isIniting){
                // Set before posting, so a second preload that arrives before the runnable runs
                // does not start another init.
                isIniting = true;
                // 初始化
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        NGASDK ngasdk = NGASDKFactory.getNGASDK();
                        Map<String, Object> params = new HashMap<String, Object>() {
                            {
                                // mAppkey is read when the runnable runs, so a non-empty appKey
                                // from a preload in between is the one used.
                                put("appId", mAppkey);
                                put("debugMode", false);
                            }
                        };
                        ngasdk.init(mActivity, params, new NGASDK.InitCallback() {
                            @Override
                            public void success() {
                                isInit = true;
                                isIniting = false;
                                LogUtil.d(TAG, "AliyunInsterstitial init success");
                                // Loads for this instance only; other instances that preloaded
                                // during init must preload again.
                                loadAd();
                            }

                            @Override
                            public void fail(Throwable throwable) {
                                // On failure both flags stay false, so the next preload on any
                                // instance tries init again; this instance reads failed.
                                isIniting = false;
                                isInit = false;
                                if(throwable != null){
                                    throwable.printStackTrace();
                                }
                                LogUtil.d(TAG, "AliyunInsterstitial init fail");
                                mStatusCode = 4;
                                if (mInterstitialAdEventListener != null) {
                                    mInterstitialAdEventListener.onAdFailed(mOurBlockId, ValretixAdsError.INTERNAL_ERROR, "init fail");
                                }
                            }
                        });
                    }
                });
            }
            // While init is pending the status reads 0, not 1; the init and load callbacks later
            // set 2 or 4.
            mStatusCode = 0;
        } else {
            loadAd();
        }
    }

    private void loadAd() {
        // The whole load, including the request report, runs on the UI thread, so one request
        // report is sent per load attempt.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // req
                ReportHelper.Builder builder = new ReportHelper.Builder()
                        .setEventType("03")
                        .setDspId(NAME)
                        .setDspVersion(VERSION)
                        .setBlockId(mOurBlockId);
                ReportHelper.getInstance().reportInterstitial(builder);

                // A new properties object is built for each load with the current app and block
                // ids.
                NGAInsertProperties mProperties = new NGAInsertProperties(mActivity, mAppkey, mBlockId, null);
                if(mAdListener == null){
                    mAdListener = new AliyunListener();
                }
                mProperties.setListener(mAdListener);
                NGASDK ngaSDK = NGASDKFactory.getNGASDK();
                ngaSDK.loadAd(mProperties);
            }
        });
    }

    @Override
    public void show(final Activity activity, final String blockId, final String ourBlockId) {
        LogUtil.i(TAG, "Aliyun show: " + ourBlockId);
        if (!TextUtils.isEmpty(ourBlockId)) {
            mOurBlockId = ourBlockId;
        }
        // Until init has succeeded, show does nothing and sends no report.
        if(isInit){
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // mController is null before fill and again after close, so one fill cannot be
                    // shown twice.
                    if(mController != null){
                        // show
                        ReportHelper.Builder builder = new ReportHelper.Builder()
                                .setEventType("14")
                                .setDspId(NAME)
                                .setDspVersion(VERSION)
                                .setBlockId(mOurBlockId);
                        ReportHelper.getInstance().reportInterstitial(builder);
                        mController.showAd();
                    }
                }
            });
        }

    }

    @Override
    public int getStatusCode(String ourBlockId) {

        LogUtil.i(TAG, "Aliyun getStatusCode: " + mStatusCode);
        // Codes in this class: 0 before preload or while init is pending, 1 set by preload, 2
        // filled, 3 closed, 4 failed; here 3 follows close rather than impression.
        return mStatusCode;
    }

    private class AliyunListener implements NGAInsertListener {
        /**
         * Only logged; the request report is already sent in loadAd.
         */
        @Override
        public void onRequestAd() {
            //ad request
            LogUtil.d(TAG, "AliyunInterstitial onRequestAd");
        }

        @Override
        public <T extends NGAdController> void onReadyAd(T controller) {

            //ad fill
            LogUtil.d(TAG, "AliyunInterstitial onReadyAd");
            // The controller is cast to NGAInsertController and kept for show; a later fill
            // replaces an earlier one.
            mController = (NGAInsertController) controller;
            mStatusCode = 2;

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

        }

        @Override
        public void onShowAd() {
            //ad impress
            LogUtil.d(TAG, "AliyunInterstitial onShowAd");
            // shown is never cleared in this class, so only clicks before this instance's first
            // impression go unreported.
            shown = true;
            // impression
            ReportHelper.Builder builder = new ReportHelper.Builder()
                    .setEventType("05")
                    .setDspId(NAME)
                    .setDspVersion(VERSION)
                    .setBlockId(mOurBlockId);
            ReportHelper.getInstance().reportInterstitial(builder);

            if (mInterstitialAdEventListener != null) {
                mInterstitialAdEventListener.onAdShow(mOurBlockId, "Aliyun");
            }
        }

        @Override
        public void onClickAd() {
            //ad click
            LogUtil.d(TAG, "AliyunInterstitial onClickAd");
            // click
            if(shown){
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
        }

        @Override
        public void onCloseAd() {
            //ad close
            LogUtil.d(TAG, "AliyunInterstitial onCloseAd");
            // 3 marks the ad as closed; no new load starts, so showing again needs another preload
            // and fill.
            mStatusCode = 3;
            mController = null;
            // close
            ReportHelper.Builder builder = new ReportHelper.Builder()
                    .setEventType("07")
                    .setDspId(NAME)
                    .setDspVersion(VERSION)
                    .setBlockId(mOurBlockId);
            ReportHelper.getInstance().reportInterstitial(builder);
            if (mInterstitialAdEventListener != null) {
                mInterstitialAdEventListener.onAdClose(mOurBlockId);
            }
        }
        @Override
        public void onErrorAd(int code, String message) {
            //code , message, may be request faild , not fill
            LogUtil.d(TAG, "AliyunInterstitial onErrorAd code-->" + code + " msg-->" + message);
            // Covers failed requests and no-fill alike; no retry is made, and any controller from
            // an earlier fill is left in place.
            mStatusCode = 4;
            if (mInterstitialAdEventListener != null) {
                mInterstitialAdEventListener.onAdFailed(mOurBlockId, ValretixAdsError.INTERNAL_ERROR, "code:" + code + "   message:" + message);
            }
        }
    }
}
