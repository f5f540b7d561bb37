/*
 * Adapts the IronSource rewarded-video SDK to BaseVideoPlatform. preload reports, then initializes
 * the SDK once per object. When adId still holds its placeholder, it first reads the advertiser id
 * on a background thread; a UI-thread runnable then sets the user id, registers
 * IronSourceVideoListener and calls init. show plays only when the SDK reports an available video
 * and fails at once otherwise. The listener updates mStatusCode, isReward and isClosed and
 * forwards events to the stored VideoEventListener; isClosed routes a reward that arrives after
 * the close.
 */
package com.valretix.platform.video;

import android.app.Activity;
import android.text.TextUtils;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;
import com.valretix.ValretixAdsError;
import com.valretix.adutil.network.ReportHelper;
import com.valretix.common.utils.LogUtil;
import com.valretix.listener.VideoEventListener;

/**
 * @Description: IronSource渠道视频广告实现
 */
public class IronSourceVideo extends BaseVideoPlatform {

    public static final String NAME = "Supersonic";
    public static final String VERSION = "6.7.3";
    public static final String CLASS_NAME = "com.ironsource.mediationsdk.IronSource";

    private static final String TAG = "ValretixAds_IronSourceVideo";

    private IronSourceVideoListener mIronSourceVideoListener;
    private VideoEventListener mVideoEventListener;
    private Activity mActivity;
    private int mStatusCode = 0;
    private String mAppkey = "";
    private String mOurBlockId = "";

    private boolean isReward = false;
    /** Set by the close, cleared by the next open: a reward after the close is reported alone. */
    private boolean isClosed = false;
    /**
     * Volatile because the background thread writes it and the UI-thread init runnable reads it;
     * the literal "userId" is also the value preload compares against to decide whether to fetch.
     */
    private volatile String adId = "userId";

    /**
     * Forwards the lifecycle call with the activity stored by the last preload.
     */
    public void onPause(){
        IronSource.onPause(mActivity);
    }

    public void onResume(){
        IronSource.onResume(mActivity);
    }

    @Override
    public String getPlatformName() {
        return NAME;
    }


    @Override
    public int getStatusCode() {
        // Each status read is logged, so polling callers produce a log line per call.
        LogUtil.i(TAG, "IronSourceVideo getStatusCode: " + mStatusCode);
        return mStatusCode;
    }

    @Override
    public void preload(Activity activity, String appkey, String blockId, String appSecret, VideoEventListener videoEventListener) {
        // If the SDK class is missing, Class.forName throws, and preload returns before reporting
        // or changing the status.
        try {
            Class<?> cls = Class.forName("com.ironsource.mediationsdk.IronSource");
            if(cls == null){
                LogUtil.e(TAG , "IronSourceVideo is not exist!");
            }
        }catch (Exception e){
            e.printStackTrace();
            return;
        }
        LogUtil.i(TAG, "IronSourceVideo preload:" + appkey);
        mVideoEventListener = videoEventListener;
        mActivity = activity;
        // An empty key keeps the key from an earlier preload.
        if (!TextUtils.isEmpty(appkey)) {
            mAppkey = appkey;
        }

        ReportHelper.Builder builder = new ReportHelper.Builder()
                .setEventType("03")
                .setDspId(NAME)
                .setDspVersion(VERSION);
        ReportHelper.getInstance().reportVideo(builder);
        // The status is 1 until an availability, open or failure callback changes it.
        mStatusCode = 1;

        final Runnable init = new Runnable() {
            @Override
            public void run() {

                // The null check makes init run once per object even if several preloads queue
                // this runnable; setUserId and the listener are set before init so that init
                // starts with both.
                if (mIronSourceVideoListener == null) {
                    mIronSourceVideoListener = new IronSourceVideoListener();
                    IronSource.setUserId(adId);
                    IronSource.setRewardedVideoListener(mIronSourceVideoListener);
                    IronSource.init(mActivity, mAppkey);
                }
            }
        };
        // The id is read off the main thread; init is posted to the UI thread once the read is
        // done, so setUserId gets the id whenever it could be read.
        if("userId".equals(adId)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // If this throws, adId keeps "userId", init still runs with that value,
                        // and the next preload tries the read again.
                        adId = IronSource.getAdvertiserId(mActivity.getApplicationContext());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mActivity.runOnUiThread(init);
                }
            }).start();
        } else {
            // Once the id has been read, later preloads skip the thread and post init directly,
            // and the null check makes that init a no-op.
            activity.runOnUiThread(init);
        }

    }

    @Override
    public void show(Activity activity, String blockId, String ourBlockId) {
        LogUtil.i(TAG, "IronSourceVideo show: " + ourBlockId);
        if (!TextUtils.isEmpty(ourBlockId)) {
            mOurBlockId = ourBlockId;
        }
        // When no video is available, the "14" report is skipped and onPlayFailed gets the stored
        // block id.
        if (IronSource.isRewardedVideoAvailable()) {
            ReportHelper.Builder builder = new ReportHelper.Builder()
                    .setEventType("14")
                    .setBlockId(mOurBlockId)
                    .setDspId(NAME)
                    .setDspVersion(VERSION);
            ReportHelper.getInstance().reportVideo(builder);
            IronSource.showRewardedVideo();
        } else {
            // Status 4 is set here without any SDK callback, and onVideoFailed is not called.
            mStatusCode = 4;
            if (mVideoEventListener != null) {
                mVideoEventListener.onPlayFailed(mOurBlockId);
            }
        }


    }

    @Override
    public String[] requiredPermission() {
        return new String[0];
    }


    private class IronSourceVideoListener implements RewardedVideoListener {

        public void onRewardedVideoAdOpened() {
            LogUtil.d(TAG, "onRewardedVideoAdOpened");
            // Status 3 is set only here; clearing isClosed makes a reward arriving before this
            // play's close be held for that close.
            mStatusCode = 3;
            isClosed = false;
            ReportHelper.Builder builder = new ReportHelper.Builder()
                    .setEventType("05")
                    .setBlockId(mOurBlockId)
                    .setDspId(NAME)
                    .setDspVersion(VERSION);
            ReportHelper.getInstance().reportVideo(builder);
            if (mVideoEventListener != null) {
                mVideoEventListener.onVideoStarted(mOurBlockId, NAME);
            }


        }

        public void onRewardedVideoAdStarted() {
            LogUtil.d(TAG, "onRewardedVideoAdStarted");

        }

        public void onRewardedVideoAdClosed() {
            LogUtil.d(TAG, "onRewardedVideoAdClosed");

            // Report "07" is sent on every close, rewarded or not, and "08" follows only when the
            // reward came before the close.
            ReportHelper.Builder builder = new ReportHelper.Builder()
                    .setEventType("07")
                    .setBlockId(mOurBlockId)
                    .setDspId(NAME)
                    .setDspVersion(VERSION);
            ReportHelper.getInstance().reportVideo(builder);
            if (isReward) {
                ReportHelper.Builder builder1 = new ReportHelper.Builder()
                        .setEventType("08")
                        .setBlockId(mOurBlockId)
                        .setDspId(NAME)
                        .setDspVersion(VERSION);
                ReportHelper.getInstance().reportVideo(builder1);
            }
            if (mVideoEventListener != null) {
                mVideoEventListener.onVideoFinished(mOurBlockId, isReward);
            }
            // After these resets, a reward callback that arrives later takes the report path in
            // onRewardedVideoAdRewarded.
            isReward = false;
            isClosed = true;
        }

        public void onRewardedVideoAvailabilityChanged(boolean b) {
            LogUtil.d(TAG, "onRewardedVideoAvailabilityChanged: " + b);
            // A false value changes nothing, so the status keeps whatever value it had.
            if (b) {
                mStatusCode = 2;
                ReportHelper.Builder builder = new ReportHelper.Builder()
                        .setEventType("04")
                        .setDspId(NAME)
                        .setDspVersion(VERSION);
                ReportHelper.getInstance().reportVideo(builder);
                if (mVideoEventListener != null) {
                    mVideoEventListener.onVideoReady(mOurBlockId);
                }

            }
        }

        public void onRewardedVideoAdEnded() {
            LogUtil.d(TAG, "onRewardedVideoAdEnded");
        }

        public void onRewardedVideoAdRewarded(Placement placement) {
            LogUtil.d(TAG, "onRewardedVideoAdRewarded: " + placement);
            // May arrive before or after the close; if it comes after, that close reported no
            // reward, so the reward is reported and finishes the play here.
            if (!isClosed) {
                isReward = true;
                return;
            }
            // Example: close first, then reward, so the listener receives onVideoFinished(id,
            // false) from the close and then onVideoFinished(id, true) here.
            ReportHelper.Builder builder = new ReportHelper.Builder()
                    .setEventType("08")
                    .setBlockId(mOurBlockId)
                    .setDspId(NAME)
                    .setDspVersion(VERSION);
            ReportHelper.getInstance().reportVideo(builder);
            if (mVideoEventListener != null) {
                mVideoEventListener.onVideoFinished(mOurBlockId, true);
            }
        }

        public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError) {

            LogUtil.d(TAG, "onRewardedVideoAdShowFailed: " + ironSourceError.getErrorCode()
                    + " message:" + ironSourceError.getErrorMessage());
            // The error code and message are joined into one detail string for onVideoFailed.
            mStatusCode = 4;
            if (mVideoEventListener != null) {

                mVideoEventListener.onVideoFailed(mOurBlockId , ValretixAdsError.INTERNAL_ERROR , "code:" + ironSourceError.getErrorCode()
                        + "   message:" + ironSourceError.getErrorMessage());

            }

        }

        public void onRewardedVideoAdClicked(Placement placement) {
            LogUtil.d(TAG, "onRewardedVideoAdClicked: " + placement);
            // A click sends report "06" and onVideoClick with the stored block id, and leaves the
            // status unchanged.
            ReportHelper.Builder builder = new ReportHelper.Builder()
                    .setEventType("06")
                    .setBlockId(mOurBlockId)
                    .setDspId(NAME)
                    .setDspVersion(VERSION);
            ReportHelper.getInstance().reportVideo(builder);
            if (mVideoEventListener != null) {
                mVideoEventListener.onVideoClick(mOurBlockId);
            }
        }
    }
}
