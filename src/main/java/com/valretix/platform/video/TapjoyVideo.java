/*
 * Adapts the Tapjoy SDK to BaseVideoPlatform as a rewarded video source. The first preload builds
 * one placement and connects the SDK, and later preloads only re-request content on that same
 * placement. Two inner listeners receive the placement and video callbacks. They update the shared
 * status code, send ReportHelper events and forward ready, start, finish and failure to the
 * VideoEventListener. show needs a placement created by an earlier preload, and it stores the
 * block id that later callbacks report under. isReward is raised when a video completes and is
 * consumed when the content is dismissed.
 */
package com.valretix.platform.video;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.valretix.ValretixAdsError;
import com.valretix.adutil.network.ReportHelper;
import com.valretix.common.utils.LogUtil;
import com.valretix.common.utils.ThreadPoolExecutorManager;
import com.valretix.listener.VideoEventListener;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.TJPlacementVideoListener;
import com.tapjoy.Tapjoy;

import java.util.Hashtable;

public class TapjoyVideo extends BaseVideoPlatform {

    /**
     * Probed by reflection at the start of preload to detect whether the Tapjoy SDK is on the
     * classpath.
     */
    public static final String CLASS_NAME = "com.tapjoy.Tapjoy";
    private static final String TAG = "ValretixAds_TapjoyVideo";
    public static final String NAME = "Tapjoy";
    public static final String VERSION = "11.11.0";
    /**
     * 缓存定向视频
     */
    private TJPlacement directPlayPlacement;
    private String mAppkey = "";
    /**
     * Set only by show, so callbacks that fire before the first show report an empty block id.
     */
    private String mOurBlockId = "";
    /**
     * Application context, taken from the activity on the first preload and then kept for every
     * later call.
     */
    private Context mContext;
    private Activity mActivity;
    /**
     * video event listener
     */
    private VideoEventListener mVideoEventListener;
    /**
     * Static, so it is shared by every TapjoyVideo instance. It starts at 0 and becomes 1 on
     * content show, 2 on content ready, 3 on video start and 4 on the failure paths. getStatusCode
     * returns it as is.
     */
    public static int statusCode = 0;
    /**
     * True from onVideoComplete until the next onContentShow or the reset after a dismiss that
     * reached the listener.
     */
    public boolean isReward = false;

    @Override
    public void preload(Activity activity, final String appkey, final String blockId, String appSecret,
            final VideoEventListener videoEventListener) {
        // determine whether Tapjoy plugin has been imported
        try {
            // Class.forName throws when the SDK is absent, and the catch then returns so preload
            // does nothing at all.
            Class<?> tapjoy = Class.forName(CLASS_NAME);
            if (tapjoy == null) {
                LogUtil.e(TAG, "Tapjoy is not exist!");
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (videoEventListener != null) {
            mVideoEventListener = videoEventListener;
        }
        if (activity != null) {
            mActivity = activity;
        }
        if (mContext == null) {
            mContext = mActivity.getApplicationContext();
        }
        if (!TextUtils.isEmpty(appkey)) {
            mAppkey = appkey;
        }
        LogUtil.i(TAG, "TapjoyVideo preload");

        // Event "03" is sent on every preload, and sent again from onConnectSuccess after a
        // first-time connect.
        ReportHelper.Builder reportBuilder = new ReportHelper.Builder()
                .setEventType("03")
                .setDspId(NAME)
                .setDspVersion(VERSION);
        ReportHelper.getInstance().reportVideo(reportBuilder);

        // Placement creation, connect and requestContent all run on the UI thread of the stored
        // activity.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null placement means this is the first preload, so it connects. Otherwise the
                // SDK is assumed connected and only new content is requested.
                if (null == directPlayPlacement) {
                    // 连接参数
                    Hashtable<String, Object> connectFlags = new Hashtable<String, Object>();
                    // 设置日志开关
                    connectFlags.put("TJC_OPTION_ENABLE_LOGGING", "true");
                    Tapjoy.onActivityStart(mActivity);
                    TJPlacementListener tjPlacementImplListener = new TJPlacementImplListener();
                    TJPlacementVideoListener tjPlacementImplVideoListener = new TJPlacementImplVideoListener();
                    // The placement is created before connect so that onConnectSuccess finds it
                    // non-null and issues the first content request.
                    directPlayPlacement = new TJPlacement(mContext, "Reward_VideoAd", tjPlacementImplListener);
                    directPlayPlacement.setVideoListener(tjPlacementImplVideoListener);
                    Tapjoy.connect(mActivity, mAppkey, connectFlags,
                            new TJConnectListener() {
                                @Override
                                public void onConnectSuccess() {
                                    //详情看onConnectSuccess()方法
                                    TapjoyVideo.this.onConnectSuccess(mActivity);
                                }

                                @Override
                                public void onConnectFailure() {
                                    TapjoyVideo.this.onConnectFailure();
                                }
                            });
                    // Called after connect is started, while the connect flags above turn on the
                    // SDK's own logging.
                    Tapjoy.setDebugEnabled(false);
                } else {
                    directPlayPlacement.requestContent();
                }
            }
        });
    }

    /**
     * Runs on connect success and issues the first content request. Its outcome arrives later in
     * onContentReady or onRequestFailure.
     */
    private void onConnectSuccess(Context context) {
        LogUtil.d(TAG, "ourblock-->" + mOurBlockId);
        if (null != directPlayPlacement) {
            ReportHelper.Builder reportBuilder = new ReportHelper.Builder()
                    .setEventType("03")
                    .setDspId(NAME)
                    .setDspVersion(VERSION);
            ReportHelper.getInstance().reportVideo(reportBuilder);
            directPlayPlacement.requestContent();
        }
    }

    /**
     * Records failure in the status code only; the VideoEventListener is not notified here.
     */
    private void onConnectFailure() {
        LogUtil.d(TAG, "Tapjoy onConnectFailure");
        statusCode = 4;
    }

    private class TJPlacementImplListener implements TJPlacementListener {

        private static final String TAG = "TJPlacementImplListener";

        @Override
        public void onContentDismiss(TJPlacement placement) {
            LogUtil.d(TAG, "Tapjoy onContentDismiss");
            // Events "08" and then "07" are reported only when the video completed; an early
            // dismiss sends neither.
            if (isReward) {
                //激励完成
                ReportHelper.Builder reportBuilder = new ReportHelper.Builder()
                        .setEventType("08")
                        .setBlockId(mOurBlockId)
                        .setDspId(NAME)
                        .setDspVersion(VERSION);
                ReportHelper.getInstance().reportVideo(reportBuilder);
                //结束播放（非缓存）
                ReportHelper.Builder reportBuilder1 = new ReportHelper.Builder()
                        .setEventType("07")
                        .setBlockId(mOurBlockId)
                        .setDspId(NAME)
                        .setDspVersion(VERSION);
                ReportHelper.getInstance().reportVideo(reportBuilder1);
            }
            if (mVideoEventListener != null) {
                // 视频播放完成 （激励事件）
                mVideoEventListener.onVideoFinished(mOurBlockId, isReward);
                // Cleared after being passed on, so the next play starts unrewarded.
                isReward = false;
            }
        }

        @Override
        public void onContentReady(TJPlacement placement) {
            LogUtil.d(TAG, "Tapjoy onContentReady");
            // 视频预缓存成功
            ReportHelper.Builder reportBuilder = new ReportHelper.Builder()
                    .setEventType("04")
                    .setDspId(NAME)
                    .setDspVersion(VERSION);
            ReportHelper.getInstance().reportVideo(reportBuilder);
            // show does not read this value; it asks the placement directly with
            // isContentAvailable and isContentReady.
            statusCode = 2;
            if (mVideoEventListener != null) {
                mVideoEventListener.onVideoReady(mOurBlockId);
            }
        }

        @Override
        public void onContentShow(TJPlacement placement) {
            LogUtil.d(TAG, "Tapjoy onContentShow");
            // The reward comes only with onVideoComplete.
            isReward = false;
            statusCode = 1;
        }

        @Override
        public void onPurchaseRequest(TJPlacement placement, TJActionRequest request, String productId) {
            LogUtil.d(TAG, "Tapjoy onPurchaseRequest");
        }

        @Override
        public void onRequestSuccess(TJPlacement placement) {
            LogUtil.d(TAG, "Tapjoy onRequestSuccess");
        }

        @Override
        public void onRequestFailure(TJPlacement placement, TJError error) {
            LogUtil.d(TAG, "Tapjoy onRequestFailure");
            statusCode = 4;
            if (mVideoEventListener != null) {
                // The SDK error code and message are joined into one detail string.
                mVideoEventListener.onVideoFailed(mOurBlockId, ValretixAdsError.INTERNAL_ERROR, "code:" + error.code + "   message:" + error.message);
            }
        }

        @Override
        public void onRewardRequest(TJPlacement placement, TJActionRequest request, String itemId, int quantity) {
            LogUtil.d(TAG, "Tapjoy onRewardRequest");
        }

    }

    private class TJPlacementImplVideoListener implements TJPlacementVideoListener {

        private static final String TAG = "TJPlacementImplListener";

        /**
         * Sets only the flag that onContentDismiss reads, so the reward is granted when the
         * content is closed, not at completion.
         */
        @Override
        public void onVideoComplete(TJPlacement placement) {
            LogUtil.d(TAG, "Tapjoy onVideoComplete");
            isReward = true;
        }

        @Override
        public void onVideoError(TJPlacement placement, String errorMessage) {
            LogUtil.d(TAG, "Tapjoy onVideoError-->" + errorMessage);
            statusCode = 4;
            if (mVideoEventListener != null) {
                // Playback errors go to onPlayFailed, while load errors in onRequestFailure go to
                // onVideoFailed.
                mVideoEventListener.onPlayFailed(mOurBlockId);
            }
        }

        @Override
        public void onVideoStart(TJPlacement placement) {
            LogUtil.d(TAG, "Tapjoy onVideoStart");
            // 开始播放
            ReportHelper.Builder reportBuilder = new ReportHelper.Builder()
                    .setEventType("05")
                    .setBlockId(mOurBlockId)
                    .setDspId(NAME)
                    .setDspVersion(VERSION);
            ReportHelper.getInstance().reportVideo(reportBuilder);
            statusCode = 3;
            if (mVideoEventListener != null) {
                mVideoEventListener.onVideoStarted(mOurBlockId, NAME);
            }
        }

    }

    @Override
    public void show(final Activity activity, String blockId, String ourBlockId) {
        LogUtil.i(TAG, "Tapjoy show: " + ourBlockId);
        // These are stored before the async work so every callback of this play reports under
        // ourBlockId.
        mActivity = activity;
        mOurBlockId = ourBlockId;
        // The UI-thread runnable only hands the placement check to the video executor, so the
        // interval logged at the end measures the time to enqueue, not the check itself.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                long startTime = System.currentTimeMillis();
                LogUtil.d(TAG, "Tapjoy show startTime-->" + startTime);
                ThreadPoolExecutorManager.getInstance().getVideoExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        // 视频预缓存是否准备好
                        if (directPlayPlacement.isContentAvailable()) {
                            // Available but not ready fails the play without changing the status.
                            // No content at all fails it and sets status 4, and both happen only
                            // when a listener is set.
                            if (directPlayPlacement.isContentReady()) {
                                ReportHelper.Builder reportBuilder = new ReportHelper.Builder()
                                        .setEventType("14")
                                        .setBlockId(mOurBlockId)
                                        .setDspId(NAME)
                                        .setDspVersion(VERSION);
                                ReportHelper.getInstance().reportVideo(reportBuilder);
                                // Starting the content leads to onContentShow, onVideoStart and
                                // finally onContentDismiss.
                                directPlayPlacement.showContent();
                            } else if (mVideoEventListener != null) {
                                mVideoEventListener.onPlayFailed(mOurBlockId);
                            }
                        } else {// 无缓存视频
                            if (mVideoEventListener != null) {
                                mVideoEventListener.onPlayFailed(mOurBlockId);
                                statusCode = 4;
                            }
                        }
                    }
                });
                long endTime = System.currentTimeMillis();
                LogUtil.d(TAG, "Tapjoy show endTime-->" + endTime);
                LogUtil.d(TAG, "show time interval-->" + (endTime - startTime));
            }
        });
    }

    @Override
    public int getStatusCode() {
        LogUtil.i(TAG, "TapjoyVideo getStatusCode: " + statusCode);
        return statusCode;
    }

    @Override
    public String getPlatformName() {
        return NAME;
    }


    /**
     * Pairs with Tapjoy.onActivityStart in preload and uses the activity stored by the last
     * preload or show.
     */
    public void onStop() {
        Tapjoy.onActivityStop(mActivity);
    }

    @Override
    public String[] requiredPermission() {
        return new String[]{Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE};
    }

    @Override
    public boolean dependOnGoogleService() {
        return true;
    }

}
