/*
 * Adapts the Chartboost rewarded-video SDK to BaseVideoPlatform, always using the "Default"
 * location. On its first pass, preload checks its inputs and posts SDK start-up, delegate
 * registration and caching to the UI thread. Later preloads either confirm a cached video or
 * request a new one, and show either plays the cached video or reports onPlayFailed. The inner
 * delegate updates the static statusCode, records completion in isReward and forwards events to
 * the VideoEventListener. The lifecycle forwarders pass mActivity to the matching Chartboost
 * calls, so they rely on an activity stored by preload.
 */
package com.valretix.platform.video;

import android.app.Activity;
import android.text.TextUtils;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;
import com.valretix.ValretixAdsError;
import com.valretix.adutil.network.ReportHelper;
import com.valretix.common.utils.LogUtil;
import com.valretix.listener.VideoEventListener;

public class ChartboostVideo extends BaseVideoPlatform {
    private static final String TAG = "ValretixAds_Chartboost";
    public static final String CLASS_NAME = "com.chartboost.sdk.Chartboost";
    public static final String NAME = "Chartboost";
    public static final String VERSION = "6.5.1";
    /**
     * Because the field is static, every ChartboostVideo instance reads and writes the same value.
     * preload sets 1 (or 2 when a video is cached), caching sets 2, display sets 3, and a load or
     * show failure sets 4.
     */
    public static int statusCode = 0;
    private String mAppkey;
    private String mAppSecret;
    private ChartboostSDKDeletege mDeletege;
    private Activity mActivity;
    private VideoEventListener mVideoEventListener;
    /**
     * didCompleteRewardedVideo sets it to true and didDismissRewardedVideo reads it, clearing it
     * after notifying the listener; a load failure also clears it.
     */
    public boolean isReward;
    //当前视频的ourBLockId
    private String mOurBlockId = "";

    public ChartboostVideo() {
        mAppkey = "";
        mAppSecret = "";
        isReward = false;
    }

    @Override
    public void preload(Activity activity, String appkey, String blockId, String appSecret, VideoEventListener videoEventListener) {
        try {
            Class<?> chartboost = Class.forName(CLASS_NAME);
            if (chartboost == null) {
                LogUtil.e(TAG, "Chartboost is not exist!");
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // An empty appkey, a null listener or a null activity ends preload after at most a log
        // line, and statusCode is left unchanged.
        if (TextUtils.isEmpty(appkey)) {
            LogUtil.e(TAG, "appkey not be null");
        } else {
            if (videoEventListener == null) {
                LogUtil.e(TAG, "videoEventListener not be null");
            } else {
                mVideoEventListener = videoEventListener;
                if (activity != null) {
                    mActivity = activity;
                    if (!TextUtils.isEmpty(appkey)) {
                        mAppkey = appkey;
                    }
                    if (!TextUtils.isEmpty(appSecret)) {
                        mAppSecret = appSecret;
                    }
                    LogUtil.i(TAG, "Chartboost preload: " + appkey);
                    // Status is set to 1 before any caching starts and stays there until the
                    // delegate reports a cached or failed video.
                    statusCode = 1;
                    // mDeletege is assigned only on the UI thread, so it stays null here until the
                    // posted start-up has run.
                    if (mDeletege == null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // An earlier posted preload may have started the SDK already.
                                if (mDeletege != null) {
                                    return;
                                }
                                ReportHelper.Builder builder = new ReportHelper.Builder()
                                        .setEventType("03")
                                        .setDspId("Chartboost")
                                        .setDspVersion(VERSION);
                                ReportHelper.getInstance().reportVideo(builder);
                                //初始化sdk
                                Chartboost.startWithAppId(mActivity, mAppkey, mAppSecret);
                                // With activity callbacks off, the SDK lifecycle is driven by
                                // explicit calls: onCreate and onStart here, and the forwarding
                                // methods of this class afterwards.
                                Chartboost.setActivityCallbacks(false);
                                mDeletege = new ChartboostSDKDeletege();
                                Chartboost.setDelegate(mDeletege);
                                Chartboost.onCreate(mActivity);
                                Chartboost.onStart(mActivity);
                                // Caching is requested only after the delegate is set, so
                                // didCacheRewardedVideo or didFailToLoadRewardedVideo reaches
                                // mDeletege.
                                Chartboost.cacheRewardedVideo("Default");
                            }
                        });

                    } else {
                        // Once the SDK has started, a later preload sets status 2 if a video is
                        // already cached. Otherwise it reports an event, sets status 1 and
                        // requests a new cache.
                        if (Chartboost.hasRewardedVideo("Default")) {
                            statusCode = 2;
                        } else {
                            ReportHelper.Builder builder = new ReportHelper.Builder()
                                    .setEventType("03")
                                    .setDspId("Chartboost")
                                    .setDspVersion(VERSION);
                            ReportHelper.getInstance().reportVideo(builder);
                            statusCode = 1;
                            Chartboost.cacheRewardedVideo("Default");
                        }
                    }

                }

            }
        }
    }

    @Override
    public void show(Activity activity, String blockId,String ourBlockId) {
        LogUtil.i(TAG, "Chartboost show: " + ourBlockId);
        if (!TextUtils.isEmpty(ourBlockId)) {
            mOurBlockId = ourBlockId;
        }
        // The cache check and the show run on the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Availability is checked again at show time. With no cached video, the listener
                // gets onPlayFailed and status becomes 4; with no listener nothing happens.
                if (Chartboost.hasRewardedVideo("Default")) {
                    ReportHelper.Builder builder = new ReportHelper.Builder()
                            .setEventType("14")
                            .setBlockId(mOurBlockId)
                            .setDspId("Chartboost")
                            .setDspVersion(VERSION);
                    ReportHelper.getInstance().reportVideo(builder);
                    Chartboost.showRewardedVideo("Default");
                } else {
                    if (mVideoEventListener != null) {
                        mVideoEventListener.onPlayFailed(mOurBlockId);
                        statusCode = 4;
                    }

                }
            }
        });
    }

    @Override
    public int getStatusCode() {
        LogUtil.i(TAG, "Chartboost getStatusCode: " + statusCode);
        return statusCode;
    }

    @Override
    public String getPlatformName() {
        return NAME;
    }


    /**
     * Each forwarder passes the activity stored by the last preload that had a non-null activity,
     * appkey and listener.
     */
    public void onResume() {
        Chartboost.onResume(mActivity);
    }

    public void onPause() {
        Chartboost.onPause(mActivity);
    }

    public void onStart() {
        Chartboost.onStart(mActivity);
    }

    public void onStop() {
        Chartboost.onStop(mActivity);
    }

    public void onDestory() {
        Chartboost.onDestroy(mActivity);
    }

    @Override
    public String[] requiredPermission() {
        return new String[] {
                "android.permission.INTERNET",
                "android.permission.ACCESS_NETWORK_STATE",
                "android.permission.ACCESS_WIFI_STATE",
                "android.permission.WRITE_EXTERNAL_STORAGE",};
    }

    private class ChartboostSDKDeletege extends ChartboostDelegate {
        private static final String TAG="ChartboostBeanDeletege";
        public ChartboostSDKDeletege() {
        }

        @Override
        public void didInitialize() {
            super.didInitialize();
            LogUtil.d(TAG, "Chartboost SDK is initialized and ready!");
        }

        @Override
        public void didCacheRewardedVideo(String location) {
            super.didCacheRewardedVideo(location);
            LogUtil.d(TAG, "didCacheRewardedVideo");
            ReportHelper.Builder builder = new ReportHelper.Builder()
                    .setEventType("04")
                    .setDspId("Chartboost")
                    .setDspVersion(VERSION);
            ReportHelper.getInstance().reportVideo(builder);
            // Status 2 and onVideoReady follow every cached video, including those requested by
            // later preloads.
            statusCode = 2;
            if (mVideoEventListener != null) {
                mVideoEventListener.onVideoReady(mOurBlockId);
            }
        }


        @Override
        public void didClickRewardedVideo(String location) {
            super.didClickRewardedVideo(location);
            LogUtil.d(TAG, "didClickRewardedVideo");
            ReportHelper.Builder builder = new ReportHelper.Builder()
                    .setEventType("06")
                    .setBlockId(mOurBlockId)
                    .setDspId("Chartboost")
                    .setDspVersion(VERSION);
            ReportHelper.getInstance().reportVideo(builder);
            if (mVideoEventListener != null) {
                mVideoEventListener.onVideoClick(mOurBlockId);
            }
        }

        @Override
        public boolean shouldDisplayRewardedVideo(String location) {
            LogUtil.d(TAG, "shouldDisplayRewardedVideo");
            return super.shouldDisplayRewardedVideo(location);
        }

        @Override
        public void didDisplayRewardedVideo(String location) {
            super.didDisplayRewardedVideo(location);
            LogUtil.d(TAG, "didDisplayRewardedVideo");
            statusCode = 3;
            ReportHelper.Builder builder = new ReportHelper.Builder()
                    .setEventType("05")
                    .setBlockId(mOurBlockId)
                    .setDspId("Chartboost")
                    .setDspVersion(VERSION);
            ReportHelper.getInstance().reportVideo(builder);
            if (mVideoEventListener != null) {
                mVideoEventListener.onVideoStarted(mOurBlockId, "Chartboost");
            }
        }

        @Override
        public void didDismissRewardedVideo(String location) {
            super.didDismissRewardedVideo(location);
            LogUtil.d(TAG, "didDismissRewardedVideo");
            // Only a rewarded dismissal reports the two events. An unrewarded dismissal reports
            // nothing and just calls onVideoFinished with false.
            if (isReward) {
                ReportHelper.Builder builder = new ReportHelper.Builder()
                        .setEventType("08")
                        .setBlockId(mOurBlockId)
                        .setDspId("Chartboost")
                        .setDspVersion(VERSION);
                ReportHelper.getInstance().reportVideo(builder);
                ReportHelper.Builder builder1 = new ReportHelper.Builder()
                        .setEventType("07")
                        .setBlockId(mOurBlockId)
                        .setDspId("Chartboost")
                        .setDspVersion(VERSION);
                ReportHelper.getInstance().reportVideo(builder1);
            }
            if (mVideoEventListener != null) {
                mVideoEventListener.onVideoFinished(mOurBlockId, isReward);
                isReward = false;
            }

        }

        @Override
        public void didCompleteRewardedVideo(String location, int reward) {
            super.didCompleteRewardedVideo(location, reward);
            LogUtil.d(TAG, "didCompleteRewardedVideo");
            // Completion only marks the reward; the reports and the listener call wait for the
            // dismissal callback.
            isReward = true;
        }

        @Override
        public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
            super.didFailToLoadRewardedVideo(location, error);
            LogUtil.d(TAG, "didFailToLoadRewardedVideo");
            LogUtil.d(TAG, "error-->" + error.toString());
            isReward = false;
            // A failed load sets status 4 and clears any pending reward, whether or not a listener
            // is attached.
            statusCode = 4;
            if (mVideoEventListener != null) {
                mVideoEventListener.onVideoFailed(mOurBlockId, ValretixAdsError.INTERNAL_ERROR,error.toString());
            }
        }
    }
}
