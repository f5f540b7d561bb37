/*
 * Wraps the Google Mobile Ads rewarded video SDK behind the BaseVideoPlatform contract. preload
 * creates or reuses a single RewardedVideoAd on the UI thread and asks it to load; show plays it.
 * The inner listener turns SDK callbacks into ReportHelper events and VideoEventListener calls.
 * mStatusCode is the shared state: 1 while a load is pending, 2 once loaded, 3 after a close and 4
 * after a load failure. show and the lifecycle methods act on the ad instance that preload builds,
 * so preload has to run first.
 */
package com.valretix.platform.video;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.valretix.ValretixAdsError;
import com.valretix.adutil.network.ReportHelper;
import com.valretix.common.utils.LogUtil;
import com.valretix.listener.VideoEventListener;

public class AdMobVideo extends BaseVideoPlatform {

    private static final String TAG = "ValretixAds_AdMobVideo";
    public static final String NAME = "AdMob";
    public static final String VERSION = "11.0.4";
    private RewardedVideoAd mRewardedVideoAd;
    private Context mContext;
    /**
     * Read by the mediation layer through getStatusCode. It is 0 until preload,
     * loadRewardedVideoAd or a listener callback sets it.
     */
    private int mStatusCode = 0;
    private String mOurBlockId = "";
    private VideoEventListener mVideoEventListener;
    /**
     * Placement id passed to loadAd. Only a non-empty blockId replaces it, so a later empty id
     * keeps the previous placement.
     */
    private String mBlockId;
    /**
     * Set by onRewarded, then read and cleared in onRewardedVideoAdClosed, so it only describes
     * the play that just ended.
     */
    private boolean isReward=false;

    public static final String CLASS_NAME="com.google.android.gms.ads.reward.RewardedVideoAd";


    @Override
    public String getPlatformName() {
        return NAME;
    }

    @Override
    public int getStatusCode() {
        LogUtil.i(TAG, "AdMobVideo getStatusCode: " + mStatusCode);
        return mStatusCode;
    }

    @Override
    public String[] requiredPermission() {
        return new String[0];
    }

    /**
     * Forwards the lifecycle event to the SDK using the activity from the latest preload or show.
     * It does nothing until preload has created the ad.
     */
    public void onResume() {
        if (mRewardedVideoAd != null) {
            mRewardedVideoAd.resume(mActivity);
        }
    }

    public void onPause() {
        if (mRewardedVideoAd != null) {
            mRewardedVideoAd.pause(mActivity);
        }
    }

    public void onDestory() {
        if (mRewardedVideoAd != null) {
            mRewardedVideoAd.destroy(mActivity);
        }
    }

    private Activity mActivity;
    private RewardedVideoAdListener mRewardedVideoAdListener;

    @Override
    public void preload(Activity activity, String appkey, String blockId, String appSecret, VideoEventListener
            videoEventListener) {
        // Class.forName throws when the SDK class is not on the classpath, which ends preload
        // before any field is assigned.
        try {
            Class<?> clazz=Class.forName(CLASS_NAME);
            if(clazz==null){
                LogUtil.e(TAG,"AdMobVideo is not exist!");
            }
        }  catch (Exception e) {
            e.printStackTrace();
            return;
        }

        mVideoEventListener = videoEventListener;
        mActivity = activity;
        // The application context is taken only once and kept, so the SDK singleton is not bound
        // to the activity that happened to call first.
        if (mContext == null) {
            mContext = mActivity.getApplicationContext();
        }
        if (!TextUtils.isEmpty(blockId)) {
            mBlockId = blockId;
        }
        LogUtil.i(TAG, "AdMobVideo preload:blockId-->" + blockId);


        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The first run builds the SDK singleton and attaches the listener once. Later
                // runs reuse it and either mark it ready (status 2) or request another load.
                if (mRewardedVideoAd == null) {
                    if (mRewardedVideoAdListener == null) {
                        mRewardedVideoAdListener = new AdMobVideoListener();
                    }
                    mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(mContext);
                    mRewardedVideoAd.setRewardedVideoAdListener(mRewardedVideoAdListener);
                    loadRewardedVideoAd();
                } else {
                    if (mRewardedVideoAd.isLoaded()) {
                        mStatusCode = 2;//Video可用
                    } else {
                        loadRewardedVideoAd();
                    }
                }
            }
        });
    }

    /**
     * Skips the request when an ad is already loaded, so repeated preloads send no duplicate loads
     * or reports. Status 1 is set before loadAd so that the loaded or failed callback decides the
     * final value.
     */
    private void loadRewardedVideoAd() {
        if (!mRewardedVideoAd.isLoaded()) {
            ReportHelper.Builder buidler = new ReportHelper.Builder().setEventType("03")
                    .setDspId(NAME).setDspVersion(VERSION);
            ReportHelper.getInstance().reportVideo(buidler);

            mStatusCode = 1;
            mRewardedVideoAd.loadAd(mBlockId, new AdRequest.Builder().build());
        }
    }

    @Override
    public void show(Activity activity, String blockId, String ourBlockId) {
        LogUtil.i(TAG, "AdMobVideo show: " + ourBlockId);
        mActivity = activity;
        if (!TextUtils.isEmpty(ourBlockId)) {
            mOurBlockId = ourBlockId;
        }

        ReportHelper.Builder buidler = new ReportHelper.Builder().setEventType("14")
                .setBlockId(mOurBlockId).setDspId(NAME).setDspVersion(VERSION);
        ReportHelper.getInstance().reportVideo(buidler);

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                mRewardedVideoAd.show();
            }
        });
    }

    private class AdMobVideoListener implements RewardedVideoAdListener {

        @Override
        public void onRewardedVideoAdLoaded() {
            LogUtil.d(TAG, "onRewardedVideoAdLoaded");
            // Rechecks isLoaded so that the status becomes 2 and onVideoReady fires only for an ad
            // the SDK confirms is loaded.
            if (mRewardedVideoAd != null && mRewardedVideoAd.isLoaded()) {
                mStatusCode = 2;

                ReportHelper.Builder buidler = new ReportHelper.Builder().setEventType("04")
                        .setBlockId(mOurBlockId).setDspId(NAME).setDspVersion(VERSION);
                ReportHelper.getInstance().reportVideo(buidler);

                if (mVideoEventListener != null) {
                    mVideoEventListener.onVideoReady(mOurBlockId);
                }
            }
        }

        @Override
        public void onRewardedVideoAdOpened() {
             LogUtil.d(TAG, "onRewardedVideoAdOpened");
        }

        @Override
        public void onRewardedVideoStarted() {
            LogUtil.d(TAG, "onRewardedVideoAdLoaded");

            ReportHelper.Builder buidler = new ReportHelper.Builder().setEventType("05")
                    .setBlockId(mOurBlockId).setDspId(NAME).setDspVersion(VERSION);
            ReportHelper.getInstance().reportVideo(buidler);


            if (mVideoEventListener != null) {
                mVideoEventListener.onVideoStarted(mOurBlockId,NAME);
            }
        }

        @Override
        public void onRewardedVideoAdClosed() {
            // On close, the order is: set status 3, send the close report, send the reward report
            // if one was earned, start the next load, notify the listener, and only then reset
            // isReward so the listener still sees the flag.
            LogUtil.d(TAG, "onRewardedVideoAdClosed");

            mStatusCode = 3;

            ReportHelper.Builder buidler0 = new ReportHelper.Builder().setEventType("07")
                    .setBlockId(mOurBlockId).setDspId(NAME).setDspVersion(VERSION);
            ReportHelper.getInstance().reportVideo(buidler0);

            if (isReward) {
                ReportHelper.Builder buidler = new ReportHelper.Builder().setEventType("08")
                        .setBlockId(mOurBlockId).setDspId(NAME).setDspVersion(VERSION);
                ReportHelper.getInstance().reportVideo(buidler);
            }
            // Starts loading the next ad right away so a later show has one ready. Because no ad
            // is loaded at this point, this also moves the status from 3 to 1.
            loadRewardedVideoAd();
            if (mVideoEventListener != null) {
                mVideoEventListener.onVideoFinished(mOurBlockId,isReward);
            }
            isReward=false;
        }

        @Override
        public void onRewarded(RewardItem rewardItem) {
            LogUtil.d(TAG, "onRewarded");
            isReward = true;
        }

        @Override
        public void onRewardedVideoAdLeftApplication() {
            LogUtil.d(TAG, "onRewardedVideoAdLeftApplication");

            ReportHelper.Builder buidler = new ReportHelper.Builder().setEventType("06")
                    .setBlockId(mOurBlockId).setDspId(NAME).setDspVersion(VERSION);
            ReportHelper.getInstance().reportVideo(buidler);

            if (mVideoEventListener != null) {
                // Leaving the app follows a click on the ad.
                mVideoEventListener.onVideoClick(mOurBlockId);
            }
        }

        @Override
        public void onRewardedVideoAdFailedToLoad(int errorCode) {
             LogUtil.d(TAG, "onRewardedVideoAdFailedToLoad: " + errorCode);
            // Load failure sets status 4 and passes the SDK code in the message; for example,
            // errorCode 3 gives "code:3" with INTERNAL_ERROR.
            mStatusCode = 4;
            if (mVideoEventListener != null) {
                mVideoEventListener.onVideoFailed(mOurBlockId, ValretixAdsError.INTERNAL_ERROR, "code:" + errorCode);
            }
        }
    }


}
