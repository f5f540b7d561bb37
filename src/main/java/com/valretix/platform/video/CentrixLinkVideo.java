/*
 * Adapts the CentrixLink rewarded-video SDK to the BaseVideoPlatform contract. preload starts the
 * shared SDK instance once and registers an inner listener, and show asks that instance to play.
 * The listener's callbacks turn SDK events into status codes, ReportHelper events and
 * VideoEventListener calls. mStatusCode is written only by preload and the listener and is read
 * through getStatusCode. mOurBlockId, set in show, tags the later reports and callbacks.
 */
package com.valretix.platform.video;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.centrixlink.SDK.Centrixlink;
import com.centrixlink.SDK.CentrixlinkVideoADListener;
import com.valretix.ValretixAdsError;
import com.valretix.adutil.network.ReportHelper;
import com.valretix.common.utils.LogUtil;
import com.valretix.listener.VideoEventListener;

import java.util.Map;

public class CentrixLinkVideo extends BaseVideoPlatform {

    private static final String TAG = "ValretixAds_CentrixLinkVideo";
    public static final String CLASS_NAME = "com.centrixlink.SDK.Centrixlink";
    public static final String NAME = "CentrixLink";
    public static final String VERSION="2.5.2";
    /**
     * Starts at 0 and moves as follows: 1 or 2 from preload's playability poll, 2 or 3 from the
     * playability callback, 3 after display, 2 or 3 on close, and 4 after a show failure.
     */
    private int mStatusCode = 0;
    private Centrixlink mCentrixlink;
    private VideoEventListener mVideoEventListener;
    private Activity mActivity;
    private Context mContext;
    /**
     * Stays empty until show receives a non-empty block id, and keeps its value through later
     * shows with empty ids, so callbacks name the last non-empty block shown.
     */
    private String mOurBlockId = "";
    private CentrixLinkListener mCentrixLinkListener;
    /**
     * Set in show and used only to log the milliseconds until the SDK reports the ad displayed.
     */
    private long startTime ;

    @Override
    public void preload(Activity activity, String appkey, String blockId, String appSecret, VideoEventListener videoEventListener) {
        // When the SDK class cannot be loaded, the probe returns early and leaves every field
        // untouched.
        try {
            Class<?> centrixLink = Class.forName(CLASS_NAME);
            if (centrixLink == null) {
                LogUtil.e(TAG, "CentrixLinkSDK is not exist!");
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        mVideoEventListener=videoEventListener;
        mActivity = activity;
        // The application context is taken only on the first preload and kept afterwards.
        if (mContext == null) {
            mContext = activity.getApplicationContext();
        }
        LogUtil.i(TAG,"CentrixLinkSDK preload: " + "activity--> " + "appkey-->" + appkey);
        ReportHelper.Builder builder = new ReportHelper.Builder()
                .setEventType("03")
                .setDspId(NAME)
                .setDspVersion(VERSION);
        ReportHelper.getInstance().reportVideo(builder);
        // The first call starts the SDK and attaches a single listener, so the status waits for
        // centrixLinkAdPlayability. Later calls only poll isAdPlayable, which means the listener
        // is registered once and a later appkey or appSecret has no effect.
        if (mCentrixlink == null) {
            mCentrixlink = Centrixlink.sharedInstance();
            mCentrixLinkListener = new CentrixLinkListener();
            mCentrixlink.startWithAppID(mActivity,appkey,appSecret);
            mCentrixlink.addEventListeners(mCentrixLinkListener);
        } else {
            if(mCentrixlink.isAdPlayable()) {
                mStatusCode = 2;
            }else{
                mStatusCode = 1;
            }
        }
    }

    @Override
    public void show(Activity activity,String blockId,String ourBlockId) {
        LogUtil.i(TAG,"CentrixLinkSDK show: " + ourBlockId);
        startTime = System.currentTimeMillis();
        if (!TextUtils.isEmpty(ourBlockId)) {
            mOurBlockId=ourBlockId;
        }
        ReportHelper.Builder builder = new ReportHelper.Builder()
                .setEventType("14")
                .setBlockId(mOurBlockId)
                .setDspId(NAME)
                .setDspVersion(VERSION);
        ReportHelper.getInstance().reportVideo(builder);
        // If preload never created the instance, the show fails at once through onPlayFailed.
        if(mCentrixlink != null){
            mCentrixlink.playAD(activity);
        }else{
            if (mVideoEventListener != null) {
                mVideoEventListener.onPlayFailed(mOurBlockId);
            }
        }
    }

    public void onPause() {

    }

    public void onResume() {

    }

    /**
     * Detaches the listener from the shared instance and clears its debug callback, but
     * mCentrixlink stays set, so a later preload on this object skips startWithAppID and listener
     * registration.
     */
    public void onDestroy() {
        Centrixlink centrixlink=Centrixlink.sharedInstance();
        if(mCentrixLinkListener!=null) {
            centrixlink.removeEventListeners(mCentrixLinkListener);
        }
        centrixlink.setDebugCallBack(null);
    }

    @Override
    public String getPlatformName() {
        return NAME;
    }

    @Override
    public int getStatusCode() {
        LogUtil.i(TAG, "CentrixLinkSDK getStatusCode: " + mStatusCode);
        return mStatusCode;
    }

    @Override
    public String[] requiredPermission() {
        return new String[]{};
    }

    private class CentrixLinkListener implements CentrixlinkVideoADListener {
        @Override
        public void centrixLinkAdPlayability(boolean isShowReady) {
            LogUtil.d(TAG,"centrixLinkHasPreloadAD-->" + isShowReady);
            if(isShowReady) {
                mStatusCode = 2;
                if (mVideoEventListener != null) {
                    mVideoEventListener.onVideoReady(mOurBlockId);
                }
                ReportHelper.Builder builder = new ReportHelper.Builder()
                        .setEventType("04")
                        .setDspId(NAME)
                        .setDspVersion(VERSION);
                ReportHelper.getInstance().reportVideo(builder);
            }else{
                mStatusCode = 3;
            }
        }

        @Override
        public void centrixLinkVideoADWillShow(Map rewardInfo) {
            LogUtil.d(TAG,"centrixLinkVideoADWillShow-->");
        }

        @Override
        public void centrixLinkVideoADDidShow(Map rewardInfo) {
            LogUtil.d(TAG,"centrixLinkVideoADDidShow-->");
            LogUtil.d(TAG,"time------>"+(System.currentTimeMillis()-startTime));
            // After display the status stays 3 until the close handler polls the SDK again.
            mStatusCode = 3;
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

        @Override
        public void centrixLinkVideoADClose(Map rewardInfo) {
            LogUtil.d(TAG,"centrixLinkVideoADClose-->");
            // Polling on close makes the status show whether another ad is already playable: 2 if
            // so, otherwise 3.
            if(mCentrixlink.isAdPlayable()) {
                mStatusCode = 2;
            }else{
                mStatusCode = 3;
            }
            // The playFinished entry decides the reward. When it is true, an extra event is
            // reported before the common close event, and onVideoFinished receives true.
            boolean isReawrd = (Boolean) rewardInfo.get("playFinished");
            if(isReawrd) {
                ReportHelper.Builder builder = new ReportHelper.Builder()
                        .setEventType("08")
                        .setBlockId(mOurBlockId)
                        .setDspId(NAME)
                        .setDspVersion(VERSION);
                ReportHelper.getInstance().reportVideo(builder);
            }
            ReportHelper.Builder builder = new ReportHelper.Builder()
                    .setEventType("07")
                    .setBlockId(mOurBlockId)
                    .setDspId(NAME)
                    .setDspVersion(VERSION);
            ReportHelper.getInstance().reportVideo(builder);
            if ( mVideoEventListener != null) {
                mVideoEventListener.onVideoFinished(mOurBlockId,isReawrd);
            }
        }

        @Override
        public void centrixLinkVideoADShowFail(Map rewardInfo) {
            LogUtil.d(TAG,"centrixLinkVideoADShowFail-->"+rewardInfo.get("error"));
            if (mVideoEventListener != null) {
                // Status becomes 4 only when a listener is set. With no listener the failure is
                // only logged and the status is unchanged.
                mStatusCode = 4;
                mVideoEventListener.onVideoFailed(mOurBlockId, ValretixAdsError.INTERNAL_ERROR,""+rewardInfo.get("error"));
            }
        }

        @Override
        public void centrixLinkVideoADAction(Map rewardInfo) {
            LogUtil.d(TAG,"centrixLinkVideoADAction-->");
            ReportHelper.Builder builder = new ReportHelper.Builder()
                    .setEventType("06")
                    .setBlockId(mOurBlockId)
                    .setDspId(NAME)
                    .setDspVersion(VERSION);
            ReportHelper.getInstance().reportVideo(builder);
            if ( mVideoEventListener != null) {
                mVideoEventListener.onVideoClick(mOurBlockId);
            }
        }
    }
}
