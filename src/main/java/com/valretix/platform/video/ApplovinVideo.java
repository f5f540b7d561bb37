/*
 * Wraps the AppLovin incentivized interstitial. preload reports event 03, initializes the SDK and
 * creates the interstitial on its first call, then preloads it and reports the result as status 2
 * or 4 through VideoEventListener. show plays only when the interstitial says an ad is ready. It
 * passes four listeners: playback events report 05 and 07 and record isReward, adHidden reports 08
 * and calls onVideoFinished, and clicks report 06. isReward carries the flag from
 * videoPlaybackEnded to adHidden and is cleared after each hide.
 */
package com.valretix.platform.video;

import android.Manifest;
import android.app.Activity;
import android.text.TextUtils;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.valretix.ValretixAdsError;
import com.valretix.adutil.network.ReportHelper;
import com.valretix.common.utils.LogUtil;
import com.valretix.listener.VideoEventListener;

import java.util.Map;

/**
 * Adapter for the AppLovin incentivized interstitial. statusCode uses the same 0–4 scale as the
 * other platforms.
 */
public class ApplovinVideo extends BaseVideoPlatform {
    private static final String TAG = "ValretixAds_ApplovinVideo";

    public static final String VERSION = "7.3.1";
    public static final String NAME = "Applovin";

    private int statusCode = 0;
    private AppLovinIncentivizedInterstitial appLovinIncentivizedInterstitial = null;
    private VideoEventListener mVideoEventListener;
    /**
     * preload looks this class up by reflection and returns early if the lookup throws.
     */
    public static final String CLASS_NAME = "com.applovin.sdk.AppLovinAd";

    /**
     * Written by videoPlaybackEnded, read and reset by adHidden; public, so outside code can also
     * change it.
     */
    public boolean isReward = false;
    /**
     * Only show sets this, so load callbacks before the first show report an empty id.
     */
    private String mOurBlockId = "";

    @Override
    public void preload(Activity activity, String appkey, String blockId, String appSecret, VideoEventListener videoEventListener) {

        Class<?> applovin = null;
        try {
            applovin = Class.forName(CLASS_NAME);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (applovin == null) {
            LogUtil.e(TAG, NAME + " is not exist!");
        }

        LogUtil.i(TAG, NAME + " preload");

        // Replaced on every call, so passing null silences later callbacks.
        mVideoEventListener = videoEventListener;

        // 上报请求事件
        ReportHelper.Builder builder = new ReportHelper.Builder().setEventType("03").setDspId(ApplovinVideo.NAME).setDspVersion(ApplovinVideo.VERSION);
        ReportHelper.getInstance().reportVideo(builder);

        // Set before the load starts; the load callbacks later move it to 2 or 4.
        statusCode = 1;

        // The SDK init and creation run once, so later preloads reuse the interstitial bound to
        // the first activity.
        if (appLovinIncentivizedInterstitial == null) {
            AppLovinSdk.initializeSdk(activity.getApplicationContext());
            appLovinIncentivizedInterstitial = AppLovinIncentivizedInterstitial.create(activity);
        }

        // Each call starts a new preload on the same interstitial, and its callback updates
        // statusCode and notifies the listener.
        appLovinIncentivizedInterstitial.preload(new AppLovinAdLoadListener() {
            public void adReceived(AppLovinAd appLovinAd) {
                LogUtil.d(TAG, "adReceived: " + appLovinAd);
                statusCode = 2;
                // 上报缓存成功事件
                ReportHelper.Builder builder = new ReportHelper.Builder().setEventType("04").setDspId(ApplovinVideo.NAME).setDspVersion(ApplovinVideo.VERSION);
                ReportHelper.getInstance().reportVideo(builder);
                if (null != mVideoEventListener) {
                    mVideoEventListener.onVideoReady(mOurBlockId);
                }
            }

            public void failedToReceiveAd(int i) {
                LogUtil.d(TAG, "failedToReceiveAd: " + i);
                // The numeric error is passed on only inside the message text, as in "code:204".
                statusCode = 4;
                if (null != mVideoEventListener) {
                    mVideoEventListener.onVideoFailed(mOurBlockId, ValretixAdsError.INTERNAL_ERROR, "code:" + i);
                }
            }
        });

    }

    @Override
    public void show(Activity activity, String blockId, String ourBlockId) {
        LogUtil.i(TAG, NAME + " show: " + ourBlockId);
        if (!TextUtils.isEmpty(ourBlockId)) {
            mOurBlockId = ourBlockId;
        }

        // When no ad is ready nothing happens: status stays as it was and the listener gets no
        // callback.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null != appLovinIncentivizedInterstitial && appLovinIncentivizedInterstitial.isAdReadyToDisplay()) {
                    // 开始播放
                    ReportHelper.Builder builder = new ReportHelper.Builder()
                            .setEventType("14")
                            .setBlockId(mOurBlockId)
                            .setDspId(ApplovinVideo.NAME)
                            .setDspVersion(ApplovinVideo.VERSION);
                    ReportHelper.getInstance().reportVideo(builder);

                    // The reward callbacks are empty, so the reward comes only from the playback
                    // listener's flag.
                    appLovinIncentivizedInterstitial.show(activity, new AppLovinAdRewardListener() {
                        public void userDeclinedToViewAd(AppLovinAd appLovinAd) {

                        }

                        public void userOverQuota(AppLovinAd appLovinAd, Map map) {

                        }

                        public void userRewardRejected(AppLovinAd appLovinAd, Map map) {
                        }

                        public void userRewardVerified(AppLovinAd appLovinAd, Map map) {
                        }

                        public void validationRequestFailed(AppLovinAd appLovinAd, int i) {
                        }
                    }, new AppLovinAdVideoPlaybackListener() {

                        // The end of playback earns the reward only when the video was fully watched.
                        public void videoPlaybackEnded(AppLovinAd appLovinAd, double v, boolean b) {
                            LogUtil.d(TAG, "videoPlaybackEnded: " + appLovinAd + "   " + v + "   " + b);
                            ReportHelper.Builder builder = new ReportHelper.Builder().setEventType("07").setBlockId(mOurBlockId).setDspId(ApplovinVideo.NAME).setDspVersion(ApplovinVideo.VERSION);
                            ReportHelper.getInstance().reportVideo(builder);

                            isReward = b;
                        }

                        public void videoPlaybackBegan(AppLovinAd appLovinAd) {
                            LogUtil.d(TAG, "videoPlaybackBegan: " + appLovinAd);

                            // Status 3 is set when playback begins, not when the ad is hidden.
                            statusCode = 3;
                            // 上报展示事件
                            ReportHelper.Builder builder = new ReportHelper.Builder().setEventType("05").setBlockId(mOurBlockId).setDspId(ApplovinVideo.NAME).setDspVersion(ApplovinVideo.VERSION);
                            ReportHelper.getInstance().reportVideo(builder);
                            if (null != mVideoEventListener) {
                                mVideoEventListener.onVideoStarted(mOurBlockId, ApplovinVideo.NAME);
                            }

                        }
                    }, new AppLovinAdDisplayListener() {
                        public void adDisplayed(AppLovinAd appLovinAd) {
                            LogUtil.d(TAG, "adDisplayed: " + appLovinAd);
                        }

                        public void adHidden(AppLovinAd appLovinAd) {
                            LogUtil.d(TAG, "adHidden: " + appLovinAd);

                            // 播放结束后可以先回调finish事件
                            if( appLovinIncentivizedInterstitial.isAdReadyToDisplay()){
                                statusCode = 2;
                            }else{
                                statusCode = 3;
                            }

                            // Event 08 and onVideoFinished both need a listener, so with none the
                            // reward report is skipped too.
                            if (null != mVideoEventListener) {
                                if(isReward){
                                    ReportHelper.Builder builder2 = new ReportHelper.Builder().setEventType("08").setBlockId(mOurBlockId).setDspId(ApplovinVideo.NAME).setDspVersion(ApplovinVideo.VERSION);
                                    ReportHelper.getInstance().reportVideo(builder2);
                                }
                                mVideoEventListener.onVideoFinished(mOurBlockId, isReward);
                            }

                            // Cleared so a later ad that ends without the flag starts unrewarded.
                            isReward = false;
                        }

                    }, new AppLovinAdClickListener() {
                        public void adClicked(AppLovinAd appLovinAd) {
                            LogUtil.d(TAG, "adClicked: " + appLovinAd);
                            // 点击事件
                            ReportHelper.Builder builder = new ReportHelper.Builder()
                                    .setEventType("06")
                                    .setBlockId(mOurBlockId)
                                    .setDspId(ApplovinVideo.NAME)
                                    .setDspVersion(ApplovinVideo.VERSION);
                            ReportHelper.getInstance().reportVideo(builder);

                            if (null != mVideoEventListener) {
                                mVideoEventListener.onVideoClick(mOurBlockId);
                            }
                        }
                    });
                }
            }
        });

    }

    @Override
    public int getStatusCode() {
        LogUtil.i(TAG, NAME + " getStatusCode: " + statusCode);
        return statusCode;
    }

    @Override
    public String[] requiredPermission() {
        // Permissions the host is expected to hold for this adapter: network access, network state
        // and external storage writes.
        String[] needPermissionList = new String[]{
                Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_NETWORK_STATE
        };
        return needPermissionList;
    }

    @Override
    public String getPlatformName() {
        return NAME;
    }

    @Override
    public boolean dependOnGoogleService() {
        return true;
    }
}
