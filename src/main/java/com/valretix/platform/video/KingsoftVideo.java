/*
 * Adapts the Kingsoft rewarded-video SDK (KsyunAdSdk) to the BaseVideoPlatform contract, turning
 * SDK callbacks into ReportHelper events and VideoEventListener calls. preload stores the caller's
 * activity, block id and listener, initializes the SDK on the UI thread until that succeeds, then
 * loads an ad or reports one already held for the block; show plays it. The status code moves
 * through 1 while preparing, 2 when an ad is available, 3 when shown and 4 on failure. The event
 * listener's callbacks share isReward: onADComplete sets it, and onADClose reads it for the final
 * reports and then clears it.
 */
package com.valretix.platform.video;

import android.app.Activity;
import android.text.TextUtils;

import com.ksc.ad.sdk.IKsyunAdInitResultListener;
import com.ksc.ad.sdk.IKsyunAdListener;
import com.ksc.ad.sdk.IKsyunAdLoadListener;
import com.ksc.ad.sdk.KsyunAdSdk;
import com.ksc.ad.sdk.KsyunAdSdkConfig;
import com.valretix.ValretixAdsError;
import com.valretix.adutil.network.ReportHelper;
import com.valretix.common.utils.LogUtil;
import com.valretix.listener.VideoEventListener;

import java.util.Map;

public class KingsoftVideo extends BaseVideoPlatform {
    public final static String NAME = "Kingsoft";
    public final static String VERSION = "4.0.3";
    public final static String CLASS_NAME = "com.ksc.ad.sdk.KsyunAdSdk";
    private static final String TAG = "ValretixAds_KingsoftVideo";
    /**
     * Created only after SDK init succeeds and registered with the SDK instance, so show, click
     * and close events for this block arrive here.
     */
    private KingsoftAdEventListener mListener;
    private VideoEventListener mVideoEventListener;
    private Activity mActivity;
    private String mBlockId;
    /**
     * Stays 0 until a preload passes the SDK check; set to 1 when preload starts, 2 when an ad is
     * available, 3 on show success and 4 on any failure.
     */
    private int mStatusCode = 0;
    /**
     * Kept from an earlier preload when a later call passes an empty appkey, so init still
     * receives the last non-empty key.
     */
    private String mAppkey = "";
    /**
     * Empty until show supplies a non-empty value; every listener callback and tagged report uses
     * it, so onVideoReady fired before the first show carries an empty id.
     */
    private String mOurBlockId = "";
    /**
     * Set when playback completes and consumed by onADClose, which tells a close after completion
     * from an early close.
     */
    private boolean isReward = false;
    /**
     * Written from the init callback and read on the UI thread in preload; once true, later
     * preloads skip init.
     */
    private boolean initSuccess = false;

    /**
     * These lifecycle calls pass the activity remembered by the last preload; before any preload
     * that field is null.
     */
    public void onResume() {
        KsyunAdSdk.getInstance().onResume(mActivity);
    }

    public void onPause() {
        KsyunAdSdk.getInstance().onPause(mActivity);
    }

    public void onDestroy() {
        KsyunAdSdk.getInstance().onDestroy(mActivity);
    }

    @Override
    public String getPlatformName() {
        return NAME;
    }

    @Override
    public int getStatusCode() {
        return mStatusCode;
    }

    @Override
    public void preload(final Activity activity, String appkey, String blockId, String appSecret, VideoEventListener pVideoEventListener) {
        // 检测是否集成SDK.
        try {
            // Class.forName throws when the Kingsoft SDK is absent from the classpath; the catch
            // then returns before any field is set, leaving the status code unchanged.
            Class<?> kingsoft = Class.forName(CLASS_NAME);
            if (kingsoft == null) {
                throw new RuntimeException("Kingsoft is not exist!");
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        LogUtil.i(TAG, "Kingsoft preload: " + appkey + " " + blockId);
        this.mVideoEventListener = pVideoEventListener;
        this.mActivity = activity;
        this.mBlockId = blockId;

        if (!TextUtils.isEmpty(appkey)) {
            this.mAppkey = appkey;
        }


        // Set on the calling thread before the UI-thread work, so a caller polling getStatusCode
        // sees preparation in progress at once.
        mStatusCode = 1;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Init is attempted only while it has not succeeded; onFailure leaves initSuccess
                // false, so the next preload tries again.
                if (!initSuccess) {
                    KsyunAdSdkConfig config = new KsyunAdSdkConfig();
                    config.setSdkEnvironment(2);
                    config.setEnabeSdkRequestPermission(false);
                    config.setShowCloseBtnOfRewardVideo(false);
                    // On success the event listener is registered before the first loadAd starts;
                    // on failure the status becomes 4 and no VideoEventListener method is called.
                    KsyunAdSdk.getInstance().init(mActivity, mAppkey, config, new IKsyunAdInitResultListener() {
                        @Override
                        public void onSuccess(Map<String, String> map) {
                            LogUtil.d(TAG, "onSuccess:" + map);
                            initSuccess = true;
                            mListener = new KingsoftAdEventListener();
                            KsyunAdSdk.getInstance().setAdListener(mListener);
                            loadAd();
                        }

                        @Override
                        public void onFailure(int errorCode, String errorMessage) {
                            LogUtil.d(TAG, "onFailure:" + errorCode + "   " + errorMessage);
                            mStatusCode = 4;
                            initSuccess = false;
                        }
                    });
                }

                // If init has not reported success by this point, neither branch runs and loading
                // is left to onSuccess. With an ad already held for mBlockId, readiness is
                // reported without a new load; otherwise a fresh load starts.
                if (initSuccess && KsyunAdSdk.getInstance().hasAd(mBlockId)) {
                    mStatusCode = 2;
                    // report
                    ReportHelper.Builder builder = new ReportHelper.Builder()
                            .setEventType("04")
                            .setDspId(getPlatformName())
                            .setDspVersion(VERSION);
                    ReportHelper.getInstance().reportVideo(builder);

                    if (mVideoEventListener != null) {
                        mVideoEventListener.onVideoReady(mOurBlockId);
                    }
                } else if (initSuccess) {
                    loadAd();
                }
            }
        });
    }

    /**
     * Reports event 03, then asks the SDK for ads. A failed ad-info fetch sets status 4 and calls
     * onVideoFailed; a loaded ad sets status 2, reports 04 and calls onVideoReady. onAdInfoSuccess
     * only logs, since readiness waits for onAdLoaded.
     */
    private void loadAd() {
        ReportHelper.Builder builder = new ReportHelper.Builder()
                .setEventType("03")
                .setDspId(getPlatformName())
                .setDspVersion(VERSION);
        ReportHelper.getInstance().reportVideo(builder);

        KsyunAdSdk.getInstance().loadAd(new IKsyunAdLoadListener() {
            @Override
            public void onAdInfoSuccess() {
                LogUtil.d(TAG, "onAdInfoSuccess");
            }

            @Override
            public void onAdInfoFailed(int errorCode, String errorMessage) {
                LogUtil.d(TAG, "onAdInfoFailed:" + errorCode + "   " + errorMessage);
                mStatusCode = 4;
                if (mVideoEventListener != null) {
                    mVideoEventListener.onVideoFailed(mOurBlockId, ValretixAdsError.INTERNAL_ERROR, "errorCode:" + errorCode + "   errorMessage:" + errorMessage);
                }
            }

            @Override
            public void onAdLoaded(String adId) {
                LogUtil.d(TAG, "onAdLoaded");
                mStatusCode = 2;
                ReportHelper.Builder builder = new ReportHelper.Builder()
                        .setEventType("04")
                        .setDspId(getPlatformName())
                        .setDspVersion(VERSION);
                ReportHelper.getInstance().reportVideo(builder);

                if (mVideoEventListener != null) {
                    mVideoEventListener.onVideoReady(mOurBlockId);
                }
            }
        });
    }

    @Override
    public void show(final Activity activity, String blockId, String ourBlockId) {
        LogUtil.d(TAG, "Kingsoft show-->" + ourBlockId);
        // An empty ourBlockId keeps the previous value, so reports and callbacks still carry the
        // last known id.
        if (!TextUtils.isEmpty(ourBlockId)) {
            this.mOurBlockId = ourBlockId;
        }

        // Event 14 is reported before the UI-thread show, whether or not an ad is ready.
        ReportHelper.Builder builder = new ReportHelper.Builder()
                .setEventType("14")
                .setBlockId(mOurBlockId)
                .setDspId(getPlatformName())
                .setDspVersion(VERSION);
        ReportHelper.getInstance().reportVideo(builder);

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Shows the block id saved by preload; the blockId argument of show is not used.
                KsyunAdSdk.getInstance().showAd(activity, mBlockId);
            }
        });
    }

    @Override
    public String[] requiredPermission() {
        return new String[0];
    }

    /**
     * Handles playback events from the SDK; each report and callback is tagged with mOurBlockId
     * from the most recent show.
     */
    private class KingsoftAdEventListener implements IKsyunAdListener {
        @Override
        public void onShowSuccess(String adId) {
            LogUtil.d(TAG, "onShowSuccess");
            mStatusCode = 3;

            ReportHelper.Builder builder = new ReportHelper.Builder()
                    .setEventType("05")
                    .setBlockId(mOurBlockId)
                    .setDspId(getPlatformName())
                    .setDspVersion(VERSION);
            ReportHelper.getInstance().reportVideo(builder);

            if (mVideoEventListener != null) {
                // 1. 播放统一上报点-start
                mVideoEventListener.onVideoStarted(mOurBlockId,
                        getPlatformName());
            }
        }

        @Override
        public void onShowFailed(String adId, int errorCode, String errorMessage) {
            LogUtil.d(TAG, "onShowFailed errorCode:" + errorCode + "   errorMessage:" + errorMessage);
            // A show failure calls onPlayFailed rather than onVideoFailed and sends no report.
            mStatusCode = 4;

            if (mVideoEventListener != null) {
                // 2. 播放统一上报点-error
                mVideoEventListener.onPlayFailed(mOurBlockId);
            }
        }

        @Override
        public void onADComplete(String adId) {
            LogUtil.d(TAG, "onADComplete");
            // Only marks completion; the reward report waits until the ad is closed.
            isReward = true;
        }

        @Override
        public void onADClick(String adId) {
            LogUtil.d(TAG, "onADClick");

            ReportHelper.Builder builder = new ReportHelper.Builder()
                    .setEventType("06")
                    .setBlockId(mOurBlockId)
                    .setDspId(getPlatformName())
                    .setDspVersion(VERSION);
            ReportHelper.getInstance().reportVideo(builder);

            if (mVideoEventListener != null) {
                // 3. 点击统一上报点
                mVideoEventListener.onVideoClick(mOurBlockId);
            }
        }

        @Override
        public void onADClose(String adId) {
            LogUtil.d(TAG, "onADClose");
            // Example: completing then closing reports 08 then 07 and passes isReward true;
            // closing early reports only 07 and passes false.
            if (isReward) {
                ReportHelper.Builder rewardBuilder = new ReportHelper.Builder()
                        .setEventType("08")
                        .setBlockId(mOurBlockId)
                        .setDspId(getPlatformName())
                        .setDspVersion(VERSION);
                ReportHelper.getInstance().reportVideo(rewardBuilder);
            }

            ReportHelper.Builder builder = new ReportHelper.Builder()
                    .setEventType("07")
                    .setBlockId(mOurBlockId)
                    .setDspId(getPlatformName())
                    .setDspVersion(VERSION);
            ReportHelper.getInstance().reportVideo(builder);

            if (mVideoEventListener != null) {
                // 4. 播放完成统一上报点
                mVideoEventListener.onVideoFinished(mOurBlockId, isReward);
            }

            // Cleared after the listener call, so the next ad starts unrewarded.
            isReward = false;
        }
    }

}
