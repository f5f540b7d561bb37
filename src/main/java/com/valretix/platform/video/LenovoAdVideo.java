/*
 * Adapts the Lenovo (Lestore) rewarded-video SDK to BaseVideoPlatform, turning SDK callbacks into
 * ReportHelper events and VideoEventListener calls. The first preload initializes the SDK, then
 * creates one VideoAdvert bound to a LenovoListener on the UI thread and starts loading; later
 * preloads only reload that advert. show plays it, and the listener's dismiss callback sends the
 * start, optional reward and end reports together. onDestroy releases the advert and clears the
 * listener, so the next preload rebuilds both.
 */
package com.valretix.platform.video;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.lestore.ad.sdk.LestoreAD;
import com.lestore.ad.sdk.VideoAdvert;
import com.lestore.ad.sdk.listener.VideoAdvertListener;
import com.valretix.ValretixAdsConfig;
import com.valretix.ValretixAdsError;
import com.valretix.adutil.network.ReportHelper;
import com.valretix.common.utils.LogUtil;
import com.valretix.listener.VideoEventListener;

public class LenovoAdVideo extends BaseVideoPlatform {

    private static final String TAG = "ValretixAds_LenovoVideo";
    public final static String VERSION = "3.3";
    public final static String NAME = "LenovoAd";
    public final static String CLASS_NAME = "com.lestore.ad.sdk.VideoAdvert";

    //激励视频交互接口
    private VideoAdvert mVideoAdvert;
    //广告事件回调接口
    private LenovoListener mLenovoListener;
    private VideoEventListener mVideoEventListener;
    private int mStatusCode = 0;
    private Activity mActivity;
    /**
     * Application context taken from the first preload's activity and reused for SDK init.
     */
    private Context mContext;
    private String mOurBlockId = "";
    /**
     * Set when the video shows successfully and read on dismiss; a failed request or a dismiss
     * resets it.
     */
    private boolean isReward;

    @Override
    public String getPlatformName() {
        return NAME;
    }

    @Override
    public int getStatusCode() {
        // Logs each poll, then returns 0 before preload or after onDestroy, 1 while loading, 2
        // after a successful request, 3 once show has run and 4 after a failed request.
        LogUtil.i(TAG, "LenovoVideo getStatusCode: " + mStatusCode);
        return mStatusCode;
    }

    /** Forgets the destroyed advert, so the next preload creates a new one. */
    public void onDestroy() {
        if (mVideoAdvert != null) {
            mVideoAdvert.destroy();
        }
        mVideoAdvert = null;
        mLenovoListener = null;
        mStatusCode = 0;
    }

    @Override
    public void preload(final Activity activity, String appkey, String blockId,
                        String appSecret, VideoEventListener videoEventListener) {
        //判断是否集成类
        try {
            // Class.forName throws if the SDK is missing; that and a null activity both return
            // before any field changes.
            Class<?> lenovo = Class.forName(CLASS_NAME);
            if (lenovo == null) {
                LogUtil.e(TAG, "Lenovo is not exist!");
                return;
            }
            if(activity == null){
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        if(mContext == null){
            mContext = activity.getApplicationContext();
        }

        mVideoEventListener = videoEventListener;
        mActivity = activity;

        LogUtil.i(TAG, "Lenovo preload: " + appkey);

        // 只在mLenovoListener为null时才初始化SDK和VideoAdvert
        if (mLenovoListener == null) {
            // The shared flag in ValretixAdsConfig makes LestoreAD.init run only once per process,
            // even with several adapter instances.
            if (!ValretixAdsConfig.lenovoStatus) {
                ValretixAdsConfig.lenovoStatus = true;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //初始化AD SDK
                        LestoreAD.init(mContext);
                    }
                });
            }
            // Posted after the init runnable on the same UI thread, so when both run, init comes
            // before the advert is built and starts loading.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //监听广告加载、策略获取
                    mLenovoListener = new LenovoListener();
                    //创建VideoAdvert对象和监听器
                    mVideoAdvert = new VideoAdvert(mActivity,"",mLenovoListener);
                    //开始拉取广告
                    mVideoAdvert.loadVideoAd();
                }
            });

            // Status and event 03 are set on the calling thread at once, before the posted load
            // runs.
            mStatusCode = 1;

            // report
            ReportHelper.Builder builder = new ReportHelper.Builder()
                    .setEventType("03")
                    .setDspId(getPlatformName())
                    .setDspVersion(VERSION);
            ReportHelper.getInstance().reportVideo(builder);
        } else {
            // Reloads only when not already loading and an advert exists, so repeated preloads
            // while a request is pending do nothing; this path sends no event 03.
            if (mStatusCode != 1 && mVideoAdvert != null) {
                mStatusCode = 1;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //开始拉取广告
                        mVideoAdvert.loadVideoAd();
                    }
                });
            }
        }
    }

    @Override
    public void show(final Activity activity, String blockId, String ourBlockId) {
        LogUtil.i(TAG, "LenovoVideo show: " + activity);
        if (!TextUtils.isEmpty(ourBlockId)) {
            this.mOurBlockId = ourBlockId;
        }

        // With a null activity nothing is reported or shown and the status stays as it was.
        if (activity != null) {
            ReportHelper.Builder builder = new ReportHelper.Builder()
                    .setEventType("14")
                    .setBlockId(mOurBlockId)
                    .setDspId(getPlatformName())
                    .setDspVersion(VERSION);
            ReportHelper.getInstance().reportVideo(builder);

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //播放广告
                    if (mVideoAdvert != null) {
                        mVideoAdvert.showVideoAd();
                    }
                    // Status becomes 3 once the show call is made; playback callbacks to the
                    // VideoEventListener come later from LenovoListener on dismiss.
                    mStatusCode = 3;
                }
            });
        }

    }

    @Override
    public String[] requiredPermission() {
        return new String[0];
    }

    private class LenovoListener implements VideoAdvertListener {

        /**
         * A successful request sets status 2 and reports 04 but calls no VideoEventListener
         * method, so callers see readiness only through getStatusCode.
         */
        public void onVideoRequestSuccess() {
            LogUtil.d(TAG, "onVideoRequestSuccess");
            mStatusCode = 2;
            // report
            ReportHelper.Builder builder = new ReportHelper.Builder()
                    .setEventType("04")
                    .setDspId(getPlatformName())
                    .setDspVersion(VERSION);
            ReportHelper.getInstance().reportVideo(builder);
        }

        /**
         * Clears isReward so a stale reward flag does not carry into the next play.
         */
        public void onVideoRequestFailed(String error) {
            LogUtil.d(TAG, "onVideoRequestFailed-->" + error);
            mStatusCode = 4;
            if (mVideoEventListener != null) {
                // 2. 播放统一上报点-error
                mVideoEventListener.onVideoFailed(mOurBlockId, ValretixAdsError.INTERNAL_ERROR, error);
            }
            isReward = false;
        }

        public void onVideoShowSuccess() {
            LogUtil.d(TAG, "onVideoShowSuccess");
            isReward = true;
        }

        public void onVideoDismiss() {
            LogUtil.d(TAG, "onVideoDismiss");

            // Sends events in order 05, 08 if rewarded, then 07, and only afterwards calls
            // onVideoStarted and onVideoFinished back to back. Example: a video that showed and
            // was dismissed yields 05, 08, 07 and onVideoFinished(id, true).
            ReportHelper.Builder startBuilder = new ReportHelper.Builder()
                    .setEventType("05")
                    .setBlockId(mOurBlockId)
                    .setDspId(getPlatformName())
                    .setDspVersion(VERSION);
            ReportHelper.getInstance().reportVideo(startBuilder);


            if (isReward) {
                ReportHelper.Builder rewardBuilder = new ReportHelper.Builder()
                        .setEventType("08")
                        .setBlockId(mOurBlockId)
                        .setDspId(getPlatformName())
                        .setDspVersion(VERSION);
                ReportHelper.getInstance().reportVideo(rewardBuilder);
            }

            ReportHelper.Builder endBuilder = new ReportHelper.Builder()
                    .setEventType("07")
                    .setBlockId(mOurBlockId)
                    .setDspId(getPlatformName())
                    .setDspVersion(VERSION);
            ReportHelper.getInstance().reportVideo(endBuilder);
            if (mVideoEventListener != null) {
                // 1. 播放统一上报点-start
                mVideoEventListener.onVideoStarted(mOurBlockId, getPlatformName());
                // 4. 播放完成统一上报点
                mVideoEventListener.onVideoFinished(mOurBlockId, isReward);
            }
            // Reset so the next show starts unrewarded.
            isReward = false;
        }
    }
}
