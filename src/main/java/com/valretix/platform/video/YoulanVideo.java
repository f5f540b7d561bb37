/*
 * Wraps a rewarded-video SDK behind BaseVideoPlatform and turns its callbacks into reports and
 * VideoEventListener calls. preload checks that the SDK class loads, stores the activity, key,
 * block id and listener, and posts two UI-thread tasks: one sets up AdManager while isInit is
 * false, the other rebuilds RewardedVideo and starts loading. The inner VideoListener moves
 * mStatusCode as callbacks arrive: onAdReady sets 2, failed sets 4 and browserClosed sets 3. show
 * plays only at status 2 with an ad present. finished sets isReward, and browserClosed reads it
 * and then clears it.
 */
package com.valretix.platform.video;

import android.app.Activity;
import android.text.TextUtils;

import com.valretix.ValretixAdsError;
import com.valretix.adutil.network.ReportHelper;
import com.valretix.common.utils.LogUtil;
import com.valretix.listener.VideoEventListener;
import com.youlan.youlansdk.AdManager;
import com.youlan.youlansdk.listeners.AdManagerListener;
import com.youlan.youlansdk.listeners.RewardedVideoListener;
import com.youlan.youlansdk.views.ad.RewardedVideo;

/**
 * youlan视频代码实现
 */
public class YoulanVideo extends BaseVideoPlatform {


    public static final String NAME = "Youlan";
    public static final String VERSION = "1.0.6";
    public static final String CLASS_NAME = "com.youlan.youlansdk.views.ad.RewardedVideo";

    private static final String TAG = "ValretixAds_YoulanVideo";

    /**
     * Starts at 0 before any preload. preload sets 1, or 4 when the activity is null, and the
     * callbacks set 2, 3 or 4; getStatusCode returns the value unchanged.
     */
    private int mStatusCode = 0;
    private Activity mActivity;
    private VideoEventListener mVideoEventListener;
    private RewardedVideo mRewardedVideo;
    private String mAppkey;
    private String mBlockId;
    /**
     * Holds "" until show receives a non-empty ourBlockId. Reports and listener calls made before
     * that, such as onVideoReady after the first preload, carry the empty id.
     */
    private String mOurBlockId = "";
    /**
     * Set by finished and read by browserClosed, which resets it, so each close reports at most
     * one reward.
     */
    private boolean isReward = false;
    private boolean isInit = false;
    /**
     * 返回需要的权限
     */
    @Override
    public String[] requiredPermission() {
        // Returns an empty array, not null, so callers can iterate it without a check.
        return new String[0];
    }

    @Override
    public String getPlatformName() {
        return NAME;
    }

    @Override
    public int getStatusCode() {
        LogUtil.i(TAG, "YoulanVideo getStatusCode: "+mStatusCode);
        return mStatusCode;
    }

    @Override
    public void preload(Activity activity, String appkey, final String blockId, String appSecret, VideoEventListener videoEventListener) {
        Class youlanClass;
        try {
            // Probes for the SDK on the classpath; when it is absent forName throws and preload
            // returns with mStatusCode left unchanged and no listener call.
            youlanClass = Class.forName("com.youlan.youlansdk.views.ad.RewardedVideo");
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (youlanClass == null) {
            return;
        }

        //activity不能为空，上下文
        if(activity == null){
            // Sets failure status without calling the listener, so the caller learns of it only by
            // polling getStatusCode.
            mStatusCode = 4;
            return;
        }
        mActivity = activity;

        // Empty block id, app key or a null listener keep the values from an earlier preload, so a
        // repeat call can pass them empty.
        if (!TextUtils.isEmpty(blockId)) {
            mBlockId = blockId;
        }

        if (!TextUtils.isEmpty(appkey)) {
            mAppkey = appkey;
        }

        if (videoEventListener != null) {
            mVideoEventListener = videoEventListener;
        }

        LogUtil.i(TAG, "YoulanVideo preload: "+mBlockId);
        // Set before any SDK work is posted, so polling reads 1 until onAdReady or failed changes
        // it.
        mStatusCode = 1;
        // 上报缓存开始
        ReportHelper.Builder videoReportBuilder = new ReportHelper.Builder().setEventType("03")
                .setDspId(getPlatformName()).setDspVersion(VERSION);
        ReportHelper.getInstance().reportVideo(videoReportBuilder);


        // The two tasks are posted in this order, so AdManager is set up with mAppkey before the
        // RewardedVideo is built.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(!isInit){
                    AdManager adManager = AdManager.getInstance();
                    //设置AppKey
                    adManager.setClientId(mAppkey);
                    //设置回调，监听广告模块初始化
                    adManager.setManagerListener(new AdManagerListener() {
                        @Override
                        public void initSuccess() {
                            LogUtil.d(TAG, "initSuccess");
                        }

                        @Override
                        public void initFailed() {
                            LogUtil.d(TAG, "initFailed");
                        }
                    });

                    adManager.init(mActivity);
                }
            }
        });


        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Destroys any earlier instance so a repeated preload leaves only the newest
                // RewardedVideo and its listener alive.
                if (mRewardedVideo != null){
                    mRewardedVideo.onDestroy();
                    mRewardedVideo = null;
                }

                VideoListener videoListener = new VideoListener();
                mRewardedVideo = new RewardedVideo(mActivity);
                mRewardedVideo.setSize(1280, 720);
                mRewardedVideo.setMnd(15);
                mRewardedVideo.setMxd(30);

                mRewardedVideo.setAdSpaceId(mBlockId);
                mRewardedVideo.setListener(videoListener);
                // Starts loading; the outcome arrives later through onAdReady or failed on
                // VideoListener.
                mRewardedVideo.start();
            }
        });
    }

    @Override
    public void show(Activity activity, String blockId, String ourBlockId) {
        LogUtil.i(TAG, "YoulanVideo show: "+blockId+"   "+ourBlockId);
        if(!TextUtils.isEmpty(ourBlockId)){
            mOurBlockId = ourBlockId;
        }

        // All three conditions must hold, so a call before onAdReady, after a failure, or after
        // browserClosed has nulled the video shows and reports nothing.
        if (mRewardedVideo != null && mStatusCode == 2 && mRewardedVideo.hasAd()) {
            // 上报展示
            ReportHelper.Builder videoReportBuilder = new ReportHelper.Builder().setEventType("14")
                    .setBlockId(mOurBlockId).setDspId(getPlatformName()).setDspVersion(VERSION);
            ReportHelper.getInstance().reportVideo(videoReportBuilder);

            //播放视频
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Runs on the activity passed to show, which may differ from the one given to
                    // preload.
                    mRewardedVideo.showAdActivity();
                }
            });
        }
    }

    public void onResume() {
        if(mRewardedVideo != null){
            mRewardedVideo.onResume();
        }
    }

    public void onPause() {
        if(mRewardedVideo != null){
            mRewardedVideo.onPause();
        }
    }

    public void onDestroy() {
        if(mRewardedVideo != null){
            mRewardedVideo.onDestroy();
        }
    }

    //视频播放事件广播
    private class VideoListener implements RewardedVideoListener {

        @Override
        public void finished() {
            LogUtil.d(TAG, "finished");
            // Only marks the reward; the reward report and listener call wait until browserClosed.
            isReward = true;
        }

        @Override
        public void wasSuccessfulView() {
            LogUtil.d(TAG, "wasSuccessfulView");
        }

        @Override
        public void onPlayStarted(int i, boolean replay) {
            LogUtil.d(TAG, "onPlayStarted: "+i +"   "+replay);
            // A replay skips both the report and onVideoStarted, so replaying one ad does not
            // count as a second start.
            if(!replay){
                // 上报播放相关事件
                ReportHelper.Builder videoReportBuilder = new ReportHelper.Builder().setEventType("05")
                        .setBlockId(mOurBlockId).setDspId(getPlatformName()).setDspVersion(VERSION);
                ReportHelper.getInstance().reportVideo(videoReportBuilder);
                if(mVideoEventListener != null){
                    mVideoEventListener.onVideoStarted(mOurBlockId,getPlatformName());
                }
            }
        }

        @Override
        public void onAdReady() {
            LogUtil.d(TAG, "onAdReady");
            // Status 2 is the precondition show checks before playing.
            mStatusCode = 2;
            ReportHelper.Builder videoCacheBuilder = new ReportHelper.Builder().setEventType("04")
                    .setDspId(getPlatformName()).setDspVersion(VERSION);
            ReportHelper.getInstance().reportVideo(videoCacheBuilder);
            if(mVideoEventListener != null){
                mVideoEventListener.onVideoReady(mOurBlockId);
            }
        }

        @Override
        public void failed(String s) {
            LogUtil.d(TAG, "failed: "+s);
            // The SDK message is passed through as the detail and the error code is always
            // INTERNAL_ERROR.
            mStatusCode = 4;
            if(mVideoEventListener != null){
                mVideoEventListener.onVideoFailed(mOurBlockId,ValretixAdsError.INTERNAL_ERROR,s);
            }
        }

        @Override
        public void closed() {
            LogUtil.d(TAG, "closed");
        }

        @Override
        public void browserClosed() {
            LogUtil.d(TAG, "browserClosed");
            // Status 3 and the nulled video mean show does nothing more until a new preload
            // reaches onAdReady.
            mStatusCode = 3;
            if(mRewardedVideo != null){
                mRewardedVideo.onDestroy();
                mRewardedVideo = null;
            }
            ReportHelper.Builder videoReportBuilder = new ReportHelper.Builder()
                    .setEventType("07")
                    .setBlockId(mOurBlockId)
                    .setDspId(getPlatformName())
                    .setDspVersion(VERSION);
            //上报结束事件
            ReportHelper.getInstance().reportVideo(videoReportBuilder);

            // The reward event is sent only when finished fired before the close.
            if (isReward){
                // 上报获得奖励
                ReportHelper.Builder videoRewardBuilder = new ReportHelper.Builder()
                        .setEventType("08")
                        .setBlockId(mOurBlockId)
                        .setDspId(getPlatformName())
                        .setDspVersion(VERSION);
                ReportHelper.getInstance().reportVideo(videoRewardBuilder);

            }
            if(mVideoEventListener != null){
                mVideoEventListener.onVideoFinished(mOurBlockId,isReward);
            }
            // Cleared after the listener call so the next ad starts unrewarded.
            isReward = false;
        }
    }

}
