/*
 * Wraps a rewarded-media SDK behind BaseVideoPlatform. preload checks that the SDK class and a
 * protobuf class both load, stores the activity, key and listener, reports, sets status 1, and
 * creates a single YumiMedia on the main thread if none exists yet. Readiness comes from polling:
 * getStatusCode asks isMediaPrepared while isReady is false and moves to 2 the first time it is
 * true. Listener callbacks handle the rest: exposure reports one start per play through isPlayed,
 * incentive sets isReward, and close delivers onVideoFinished and resets both flags.
 */
package com.valretix.platform.video;

import android.app.Activity;
import android.os.Looper;
import android.text.TextUtils;

import com.valretix.adutil.network.ReportHelper;
import com.valretix.common.utils.LogUtil;
import com.valretix.listener.VideoEventListener;
import com.yumi.android.sdk.ads.publish.YumiMedia;
import com.yumi.android.sdk.ads.publish.listener.IYumiMediaListener;

/**
 * 有米视频封装
 */
public class YumiVideo extends BaseVideoPlatform {

    public static final String NAME = "Yumi";
    public static final String VERSION = "3.0.2.1";
    public static final String CLASS_NAME = "com.yumi.android.sdk.ads.publish.YumiMedia";
    // protobuf library the Yumi SDK depends on
    private static final String LIB_PROTOBUF = "com.google.protobuf.Message";
    private static final String TAG = "ValretixAds_YumiVideo";

    /**
     * Starts at 0. preload sets 1, a poll sets 1 or 2, and the first exposure sets 3 when a
     * listener is registered.
     */
    private int mStatusCode = 0;
    private YumiMedia mMedia;
    private String mOurBlockId = "";
    private Activity mActivity;
    private IYumiMediaListenerImpl mYumiMediaListenerImpl;
    /**
     * While true, getStatusCode skips the SDK query; onMediaExposure clears it so the next poll
     * asks again.
     */
    private boolean isReady;
    /**
     * Replaced only by a non-empty key; read by the posted runnable at run time, while the
     * main-thread path uses the appkey argument directly.
     */
    private String mAppkey = "";
    private boolean isReward = false;
    private VideoEventListener mVideoEventListener;
    /**
     * Guards onMediaExposure so a play reports its start once; onMediaClosed clears it.
     */
    private boolean isPlayed;

    @Override
    public String getPlatformName() {
        return NAME;
    }

    @Override
    public int getStatusCode() {
        // Used only to log how long the poll took.
        long start = System.currentTimeMillis();
        // Example: after preload the status is 1 and a poll with the media not prepared keeps it
        // 1. Once prepared, a poll sets 2 and isReady, sending the cache report once. Later polls
        // return 2 without querying until an exposure clears isReady.
        if (!isReady && mMedia != null) {
            if (mMedia.isMediaPrepared()) {
                LogUtil.d(TAG, "getStatusCode----------->");
                isReady = true;
                mStatusCode = 2;

                // 上报缓存成功
                ReportHelper.Builder videoReportBuilder =
                        new ReportHelper.Builder().setEventType("04")
                                .setDspId(getPlatformName()).setDspVersion(VERSION);
                ReportHelper.getInstance().reportVideo(videoReportBuilder);
            } else {
                LogUtil.d(TAG, "getStatusCode2----------->");
                mStatusCode = 1;
            }
        }
        LogUtil.v(TAG, "Yumi getStatusCode：" + (System.currentTimeMillis() - start) + "ms");
        return mStatusCode;
    }

    @Override
    public void preload(Activity activity, String appkey, String blockId, String appSecret, VideoEventListener videoEventListener) {
        try {
            // forName throws if either class is missing, so preload returns before any state or
            // status changes.
            Class yumiClass = Class.forName(CLASS_NAME);
            Class protobufClass = Class.forName(LIB_PROTOBUF);
            if (yumiClass == null) {
                LogUtil.e(TAG, "Yumi is not exist!");
            }
            if (protobufClass == null) {
                LogUtil.e(TAG, "Yumi protobuf is not exist!");
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        mActivity = activity;
        // Overwritten even with null, so a preload without a listener stops later callbacks from
        // reaching an earlier one.
        mVideoEventListener = videoEventListener;

        if (!TextUtils.isEmpty(appkey)) {
            mAppkey = appkey;
        }

        LogUtil.i(TAG, "Yumi preload: " + activity + " " + appkey + " " + blockId);
        // 上报获取广告
        ReportHelper.Builder videoReportBuilder =
                new ReportHelper.Builder().setEventType("03")
                        .setDspId(getPlatformName()).setDspVersion(VERSION);
        ReportHelper.getInstance().reportVideo(videoReportBuilder);
        mStatusCode = 1;

        // Only the first preload builds and requests media; later calls report and set status 1
        // but do not call requestYumiMedia here.
        if (mMedia == null) {
            // YumiMedia 必须在主线程初始化
            if (Looper.myLooper() == Looper.getMainLooper()) {
                mMedia = new YumiMedia(activity, appkey);
                mYumiMediaListenerImpl = new IYumiMediaListenerImpl();
                mMedia.setMediaEventListner(mYumiMediaListenerImpl);
                mMedia.requestYumiMedia();
            } else {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An earlier posted preload may have built it already.
                        if (mMedia != null) {
                            return;
                        }
                        // Uses mActivity and mAppkey as they stand when the task runs, which is
                        // after the latest preload stored them.
                        mMedia = new YumiMedia(mActivity, mAppkey);
                        mYumiMediaListenerImpl = new IYumiMediaListenerImpl();
                        mMedia.setMediaEventListner(mYumiMediaListenerImpl);
                        mMedia.requestYumiMedia();
                    }
                });
            }
        }
    }


    @Override
    public void show(final Activity activity, String blockId, String ourBlockId) {
        LogUtil.i(TAG, "YumiVideo show: " + ourBlockId);
        if (!TextUtils.isEmpty(ourBlockId)) {
            mOurBlockId = ourBlockId;
        }
        // 上报播放相关事件
        ReportHelper.Builder videoReportBuilder =
                new ReportHelper.Builder().setEventType("14")
                        .setBlockId(mOurBlockId)
                        .setDspId(getPlatformName())
                        .setDspVersion(VERSION);
        // The report is sent whether or not media exists or is ready.
        ReportHelper.getInstance().reportVideo(videoReportBuilder);
        if (mMedia != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Posted through the activity passed to show.
                    mMedia.showMedia();
                }
            });
        }

    }

    /**
     * Lifecycle hooks do nothing for this SDK.
     */
    public void onResume() {

    }

    public void onPause() {

    }

    public void onDestory() {
        if (mMedia != null) {
            // Releases the SDK object but keeps the reference, so a later preload does not build a
            // new one.
            mMedia.onDestory();
        }
    }

    /**
     * 返回需要的权限
     */
    @Override
    public String[] requiredPermission() {
        // An empty array means no extra permissions are requested.
        return new String[]{};
    }

    //播放事件广播监听
    private class IYumiMediaListenerImpl implements IYumiMediaListener {

        @Override
        public void onMediaClicked() {
            LogUtil.d(TAG, "Yumi onMediaClicked");
            // 上报点击
            ReportHelper.Builder videoReportBuilder =
                    new ReportHelper.Builder().setEventType("06")
                            .setBlockId(mOurBlockId)
                            .setDspId(getPlatformName())
                            .setDspVersion(VERSION);
            ReportHelper.getInstance().reportVideo(videoReportBuilder);
            if (mVideoEventListener != null) {
                // The click is reported before being forwarded, with the block id last passed to
                // show.
                mVideoEventListener.onVideoClick(mOurBlockId);
            }

        }

        @Override
        public void onMediaClosed() {
            LogUtil.d(TAG, "Yumi onMediaClosed ourblockid-->" + mOurBlockId);
            // Cleared so the next exposure counts as a new start.
            isPlayed = false;
            // The close is reported as rewarded only when onMediaIncentived was called.
            if (mVideoEventListener != null) {
                // Receives isReward as it stands at close time.
                mVideoEventListener.onVideoFinished(mOurBlockId, isReward);
            }
            isReward = false;
        }

        @Override
        public void onMediaExposure() {
            // Cleared on every exposure, including repeats that isPlayed suppresses.
            isReady = false;
            if (!isPlayed) {
                LogUtil.d(TAG, "Yumi onMediaExposure");
                // 上报播放开始
                ReportHelper.Builder videoReportBuilder =
                        new ReportHelper.Builder().setEventType("05")
                                .setBlockId(mOurBlockId)
                                .setDspId(getPlatformName())
                                .setDspVersion(VERSION);
                ReportHelper.getInstance().reportVideo(videoReportBuilder);
                if (mVideoEventListener != null) {
                    // Status 3 is set only when a listener exists; without one the status stays
                    // unchanged during playback.
                    mStatusCode = 3;
                    mVideoEventListener.onVideoStarted(mOurBlockId, NAME);
                }
                isPlayed = true;
            }
        }

        @Override
        public void onMediaIncentived() {
            LogUtil.d(TAG, "Yumi onMediaIncentived");
            // Both event reports are sent here, when the reward is earned, and the listener learns
            // of it only at close through isReward.
            isReward = true;
            ReportHelper.Builder videoReportBuilder =
                    new ReportHelper.Builder().setEventType("07")
                            .setBlockId(mOurBlockId)
                            .setDspId(getPlatformName())
                            .setDspVersion(VERSION);
            ReportHelper.getInstance().reportVideo(videoReportBuilder);
            ReportHelper.Builder videoRewardBuilder =
                    new ReportHelper.Builder().setEventType("08")
                            .setBlockId(mOurBlockId)
                            .setDspId(getPlatformName())
                            .setDspVersion(VERSION);
            ReportHelper.getInstance().reportVideo(videoRewardBuilder);
        }
    }
}
