/*
 * Adapts the NGA video SDK to the BaseVideoPlatform contract. preload checks its arguments, starts
 * the SDK once on the UI thread and then requests an ad. The AliyunVideoListener callbacks store
 * the controller and move mStatusCode through 1 (loading), 2 (ready), 3 (closed) and 4 (failed).
 * show plays the cached ad only when a controller exists, it reports a cached ad, and the network
 * is wifi. Reports and listener callbacks carry mOurBlockId, which only show sets, so a ready
 * event before the first show carries an empty id. onResume replays the close sequence when
 * onErrorAd has seen code 5007.
 */
package com.valretix.platform.video;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import cn.sirius.nga.NGASDK;
import cn.sirius.nga.NGASDKFactory;
import cn.sirius.nga.properties.NGAVideoController;
import cn.sirius.nga.properties.NGAVideoListener;
import cn.sirius.nga.properties.NGAVideoProperties;
import cn.sirius.nga.properties.NGAdController;

import com.valretix.ValretixAdsError;
import com.valretix.adutil.network.ReportHelper;
import com.valretix.common.utils.ContextUtil;
import com.valretix.common.utils.LogUtil;
import com.valretix.listener.VideoEventListener;

import java.util.HashMap;
import java.util.Map;

public class AliyunVideo extends BaseVideoPlatform {
    private static final String TAG = "ValretixAds_AliyunVideo";

    /**
     * NAME and VERSION are stamped on every ReportHelper event as the dsp id and dsp version.
     */
    public static final String VERSION = "2.2.11";
    public static final String NAME = "Aliyun";
    /**
     * preload looks this class up by reflection; if it is absent, preload returns before storing
     * the listener or any key.
     */
    public static final String CLASS_NAME = "cn.sirius.nga.properties.NGAVideoProperties";

    private Activity mActivity;
    private Context mContext;
    private int mStatusCode = 0;
    private String mAppkey = "";
    private String mBlockId = "";
    /**
     * mBlockId is the SDK placement passed to NGAVideoProperties, while mOurBlockId is the
     * caller's id used only in reports and listener callbacks.
     */
    private String mOurBlockId = "";

    /**
     * Set by onCompletedAd, then read and cleared by onCloseAd, so it only spans one playback.
     */
    boolean isReward = false;

    private AliyunVideoListener mVideoListener;
    private VideoEventListener mVideoEventListener;
    /**
     * Non-null only from onReadyAd until a close, and show refuses to play without it.
     */
    private NGAVideoController mController;

    /**
     * isInit and isIniting together keep SDK init from starting twice; a preload made while init
     * is running only updates mAppkey and mBlockId, which the later loadAd reads when it runs.
     */
    private boolean isInit;

    /**
     * Set by onErrorAd for code 5007, cleared by onCloseAd, and consumed by onResume.
     */
    private boolean needClose = false;

    private boolean isIniting;

    /**
     * Has an effect only after onErrorAd has seen code 5007. It then sends the same reports and
     * callbacks as onCloseAd, except that event 08 is always sent and onVideoFinished always gets
     * true, because isReward is not read here.
     */
    public void onResume() {

        if (needClose) {
            // 播放结束后可以先回调finish事件
            mStatusCode = 3;
            // With the controller dropped, show fails until a later preload produces a new
            // onReadyAd.
            mController = null;
            // 上报展示事件
            ReportHelper.Builder builder = new ReportHelper.Builder().setEventType("05").setBlockId(mOurBlockId).setDspId(NAME).setDspVersion(VERSION);
            ReportHelper.getInstance().reportVideo(builder);
            if (null != mVideoEventListener) {
                mVideoEventListener.onVideoStarted(mOurBlockId, NAME);
            }
            ReportHelper.Builder builder1 = new ReportHelper.Builder().setEventType("07").setBlockId(mOurBlockId).setDspId(NAME).setDspVersion(VERSION);
            ReportHelper.getInstance().reportVideo(builder1);

            ReportHelper.Builder builder2 = new ReportHelper.Builder().setEventType("08").setBlockId(mOurBlockId).setDspId(NAME).setDspVersion(VERSION);
            ReportHelper.getInstance().reportVideo(builder2);

            if (null != mVideoEventListener) {
                mVideoEventListener.onVideoFinished(mOurBlockId, true);
            }

            needClose = false;
            isReward = false;
        }
    }

    @Override
    public String[] requiredPermission() {
        // An empty array means this adapter asks for no extra permissions.
        return new String[0];
    }

    @Override
    public String getPlatformName() {
        return NAME;
    }

    @Override
    public int getStatusCode() {
        LogUtil.i(TAG, NAME + " getStatusCode: " + mStatusCode);
        return mStatusCode;
    }

    @Override
    public void preload(final Activity activity, String appkey, String blockId, String appSecret, VideoEventListener videoEventListener) {
        LogUtil.i(TAG, NAME + " preload: " + appkey + "   " + blockId);

        // A failed lookup throws and returns from this method, so a host without the SDK stays at
        // status 0.
        Class<?> aliyun = null;
        try {
            aliyun = Class.forName(CLASS_NAME);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (aliyun == null) {
            return;
        }

        // A null listener keeps the one from an earlier call rather than clearing it.
        if (videoEventListener != null) {
            mVideoEventListener = videoEventListener;
        }

        // The checks run in order activity, appkey, blockId. Each failure sets status 4 and
        // returns without notifying the listener, and fields stored by earlier checks stay
        // changed.
        if (activity == null) {
            LogUtil.e(TAG, "activity error");
            mStatusCode = 4;
            return;
        }
        mActivity = activity;
        mContext = activity.getApplicationContext();

        if (TextUtils.isEmpty(appkey)) {
            LogUtil.e(TAG, "appkey error");
            mStatusCode = 4;
            return;
        }
        mAppkey = appkey;

        if (TextUtils.isEmpty(blockId)) {
            LogUtil.e(TAG, "blockId error");
            mStatusCode = 4;
            return;
        }
        mBlockId = blockId;

        mStatusCode = 1;

        // There are three paths: the first call starts init and loads on success; a call during
        // init adds nothing; once init is done, the ad loads at once and event 03 is reported, on
        // this branch only.
        if (!isInit) {
            if (!isIniting) {
                isIniting = true;
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        NGASDK ngasdk = NGASDKFactory.getNGASDK();

                        Map<String, Object> config = new HashMap<>();
                        config.put("appId", mAppkey);
                        config.put("debugMode", false);

                        // fail resets isIniting and isInit, so the next preload starts init again;
                        // success loads the ad with whatever keys are current by then.
                        ngasdk.init(mActivity, config, new NGASDK.InitCallback() {
                            public void success() {
                                isIniting = false;
                                isInit = true;
                                LogUtil.i(TAG, NAME + " Video init success");

                                loadAd();
                            }

                            public void fail(Throwable cause) {
                                isIniting = false;
                                isInit = false;

                                if (null != cause) {
                                    cause.printStackTrace();
                                }
                                mStatusCode = 4;
                                LogUtil.i(TAG, NAME + " Video init fail");
                            }

                        });
                    }
                });
            }

        } else {
            loadAd();

            ReportHelper.Builder builder = new ReportHelper.Builder().setEventType("03").setDspId(NAME).setDspVersion(VERSION);
            ReportHelper.getInstance().reportVideo(builder);
        }
    }

    /**
     * Each call builds fresh properties and a fresh listener, replacing mVideoListener, and reads
     * mAppkey and mBlockId when the runnable executes, not when loadAd is called.
     */
    private void loadAd() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NGAVideoProperties ngaVideoProperties = new NGAVideoProperties(mActivity, mAppkey, mBlockId);

                mVideoListener = new AliyunVideoListener();
                ngaVideoProperties.setListener(mVideoListener);

                NGASDK ngasdk = NGASDKFactory.getNGASDK();
                ngasdk.loadAd(ngaVideoProperties);

            }
        });
    }

    @Override
    public void show(Activity activity, String blockId, String ourBlockId) {
        LogUtil.i(TAG, NAME + " show: " + ourBlockId);
        if (!TextUtils.isEmpty(ourBlockId)) {
            mOurBlockId = ourBlockId;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // All three checks must pass. On a non-wifi network a cached ad still fails to
                // play and sets status 4.
                if (null != mController && mController.hasCacheAd() && ContextUtil.getSimpleNetwork(mContext).equals("wifi")) {
                    // 开始播放
                    ReportHelper.Builder builder = new ReportHelper.Builder()
                            .setEventType("14")
                            .setBlockId(mOurBlockId)
                            .setDspId(AliyunVideo.NAME)
                            .setDspVersion(AliyunVideo.VERSION);
                    ReportHelper.getInstance().reportVideo(builder);

                    mController.showAd();
                } else {
                    // 播放失败回调
                    mStatusCode = 4;
                    // Failure here goes only through onPlayFailed; onVideoFailed is not called.
                    if (null != mVideoEventListener) {
                        mVideoEventListener.onPlayFailed(mOurBlockId);
                    }

                }
            }
        });
    }

    /**
     * SDK callbacks that keep the outer fields in step. onReadyAd is the only place mController is
     * set, and onCloseAd is where a playback ends normally.
     */
    private class AliyunVideoListener implements NGAVideoListener {
        public void onRequestAd() {
            LogUtil.d(TAG, NAME + " Video onRequestAd");
        }

        public <T extends NGAdController> void onReadyAd(T controller) {
            LogUtil.d(TAG, NAME + " Video onReadyAd");
            // The cast assumes the SDK hands a video controller to a listener registered through
            // NGAVideoProperties.
            mController = (NGAVideoController) controller;
            // 广告加载成功
            mStatusCode = 2;
            // 上报缓存成功事件
            ReportHelper.Builder builder = new ReportHelper.Builder()
                    .setEventType("04")
                    .setDspId(AliyunVideo.NAME)
                    .setDspVersion(AliyunVideo.VERSION);
            ReportHelper.getInstance().reportVideo(builder);

            // 加载成功回调
            if (null != mVideoEventListener) {
                mVideoEventListener.onVideoReady(mOurBlockId);
            }

        }

        public void onShowAd() {
            LogUtil.d(TAG, NAME + " Video onShowAd");
        }

        public void onCompletedAd() {
            LogUtil.d(TAG, NAME + " Video onCompletedAd");
            // Marks the reward as earned; onCloseAd reads the flag.
            isReward = true;
        }

        public void onClickAd() {
            LogUtil.d(TAG, NAME + " Video onClickAd");
            // 点击事件
            ReportHelper.Builder builder = new ReportHelper.Builder()
                    .setEventType("06")
                    .setBlockId(mOurBlockId)
                    .setDspId(AliyunVideo.NAME)
                    .setDspVersion(AliyunVideo.VERSION);
            ReportHelper.getInstance().reportVideo(builder);

            if (null != mVideoEventListener) {
                mVideoEventListener.onVideoClick(mOurBlockId);
            }
        }

        public void onCloseAd() {
            LogUtil.d(TAG, "onCloseAd");

            // Cleared so a later onResume does not replay this close a second time.
            needClose = false;

            // 播放结束后可以先回调finish事件
            mStatusCode = 3;
            mController = null;

            // 上报展示事件
            ReportHelper.Builder builder = new ReportHelper.Builder().setEventType("05").setBlockId(mOurBlockId).setDspId(NAME).setDspVersion(VERSION);
            ReportHelper.getInstance().reportVideo(builder);
            if (null != mVideoEventListener) {
                mVideoEventListener.onVideoStarted(mOurBlockId, NAME);
            }

            ReportHelper.Builder builder1 = new ReportHelper.Builder().setEventType("07").setBlockId(mOurBlockId).setDspId(NAME).setDspVersion(VERSION);
            ReportHelper.getInstance().reportVideo(builder1);

            // Event 08 is sent only when onCompletedAd ran during this playback.
            if (isReward) {
                ReportHelper.Builder builder2 = new ReportHelper.Builder().setEventType("08").setBlockId(mOurBlockId).setDspId(NAME).setDspVersion(VERSION);
                ReportHelper.getInstance().reportVideo(builder2);
            }

            if (null != mVideoEventListener) {
                mVideoEventListener.onVideoFinished(mOurBlockId, isReward);
            }

            // Reset so the next ad starts with no reward.
            isReward = false;
        }

        public void onErrorAd(int code, String msg) {
            LogUtil.d(TAG, NAME + " Video onErrorAd code-->" + code + "  msg-->" + msg);
            // 加载失败
            mStatusCode = 4;

            // For 13002 the listener gets onPlayFailed first and then onVideoFailed, which is sent
            // for every code.
            if (code == 13002) {
                // 播放失败回调
                if (null != mVideoEventListener) {
                    mVideoEventListener.onPlayFailed(mOurBlockId);
                }
            }

            // Code 5007 defers the finish callbacks to the next onResume instead of waiting for
            // onCloseAd.
            if(code == 5007){
                needClose = true;
            }

            if (null != mVideoEventListener) {
                mVideoEventListener.onVideoFailed(mOurBlockId, ValretixAdsError.INTERNAL_ERROR, "code:" + code + "   message:" + msg);
            }
        }
    }
}
