/*
 * Adapts the IndependentVideoManager SDK to the BaseVideoPlatform contract. The first preload
 * initializes the SDK and registers a DomobListener on the UI thread, and later preloads only
 * refresh availability. show reports and presents the video. DomobListener receives the SDK
 * callbacks, updates the shared fields mStatusCode, isCacheReady and isReward, and forwards events
 * to the VideoEventListener stored by preload, tagged with the block id kept from the last show.
 * preload must run before show, because the listener and the SDK registration come only from
 * preload.
 */
package com.valretix.platform.video;

import android.app.Activity;
import android.text.TextUtils;

import com.valretix.ValretixAdsError;
import com.valretix.adutil.network.ReportHelper;
import com.valretix.common.utils.LogUtil;
import com.valretix.listener.VideoEventListener;
import com.pad.android_independent_video_sdk.IndependentVideoAvailableState;
import com.pad.android_independent_video_sdk.IndependentVideoListener;
import com.pad.android_independent_video_sdk.IndependentVideoManager;

/**
 *
 * @Description: 多盟视频广告
 *
 */
public class DomobVideo extends BaseVideoPlatform {

    public static final String NAME = "Domob";
    public static final String VERSION = "1.1.2";
    /**
     * Holds the same class name that preload looks up before touching the SDK.
     */
    public static final String CLASS_NAME = "com.pad.android_independent_video_sdk.IndependentVideoManager";

    private static final String TAG = "ValretixAds_DomobVideo";

    /**
     * Stays null until the first preload's UI-thread runnable has run, and preload uses it to
     * choose between initializing and re-checking availability.
     */
    private DomobListener mDomobListener;
    private VideoEventListener mVideoEventListener;
    private Activity mActivity;
    private boolean isCacheReady;
    /**
     * Values set here are 0 at start, 1 in preload, 2 once the cache is finished, and 4 while
     * downloading or when no video exists.
     */
    private int mStatusCode = 0;
    private String mAppkey = "";
    /**
     * Set from the last non-empty show, so callbacks that arrive before any show report an empty
     * block id.
     */
    private String mOurBlockId = "";
    /**
     * Set to true only by videoCompletePlay, and read and cleared by videoDidClosed.
     */
    private boolean isReward;

    @Override
    public String getPlatformName() {
        return NAME;
    }


    @Override
    public int getStatusCode() {
        return mStatusCode;
    }

    @Override
    public void preload(Activity activity, String appkey, String blockId, String appSecret, VideoEventListener videoEventListener) {
        // If the SDK class cannot be loaded, Class.forName throws, and preload returns before
        // storing the activity, listener or key, so no report is made and the status stays
        // unchanged.
        try {
            Class<?> cls = Class.forName("com.pad.android_independent_video_sdk.IndependentVideoManager");
            if(cls == null){
                LogUtil.e(TAG , "Domob is not exist!");
            }
        }catch (Exception e){
            e.printStackTrace();
            return;
        }
        mVideoEventListener = videoEventListener;
        mActivity = activity;
        // An empty key keeps the key from an earlier preload.
        if (!TextUtils.isEmpty(appkey)) {
            mAppkey = appkey;
        }
        LogUtil.i(TAG, "Domob preload: " + appkey);
        ReportHelper.Builder builder = new ReportHelper.Builder()
                .setEventType("03")
                .setDspId(NAME)
                .setDspVersion(VERSION);
        ReportHelper.getInstance().reportVideo(builder);


        // Set before the asynchronous init, so getStatusCode reads 1 until a videoVailable
        // callback moves it.
        mStatusCode = 1;
        if (mDomobListener == null) {
            // runOnUiThread runs the block at once on the UI thread and posts it from other
            // threads, so the SDK is always initialized on the UI thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 初始化
                    IndependentVideoManager.newInstance().init(mActivity, mAppkey);
                    // 三方跳转对话框设置
                    IndependentVideoManager.newInstance().disableShowAlert(mActivity, false);
                    mDomobListener = new DomobListener();
                    // 设置广告异步请求的接口
                    IndependentVideoManager.newInstance().addIndependentVideoListener(mDomobListener);

                }
            });

        } else {
            // With a cached video the status goes straight to 2; otherwise the SDK check answers
            // later through videoVailable.
            if (isCacheReady) {
                mStatusCode = 2;
            } else {
                IndependentVideoManager.newInstance().checkVideoAvailable(activity);
            }

        }
    }

    @Override
    public void show(Activity activity, String blockId, String ourBlockId) {
        LogUtil.i(TAG, "DomobVideo show: " + ourBlockId);
        // An empty id keeps the previous block id for the reports and callbacks of this play.
        if (!TextUtils.isEmpty(ourBlockId)) {
            mOurBlockId = ourBlockId;
        }
        ReportHelper.Builder builder = new ReportHelper.Builder()
                .setEventType("14")
                .setBlockId(mOurBlockId)
                .setDspId(NAME)
                .setDspVersion(VERSION);
        ReportHelper.getInstance().reportVideo(builder);
        // Presents without checking isCacheReady or the status, so the outcome comes back only
        // through the listener callbacks.
        IndependentVideoManager.newInstance().presentIndependentVideo(activity);


    }

    @Override
    public String[] requiredPermission() {
        return new String[0];
    }


    /**
     * Unregisters the listener but leaves mDomobListener set, so a later preload on this object
     * takes the re-check branch instead of initializing again.
     */
    public void onDestroy() {
        if (mDomobListener != null) {
            IndependentVideoManager.newInstance().removeIndependentVideoListener(mDomobListener);
        }
    }

    /**
     * An inner class, so each callback writes the outer object's fields directly.
     */
    private class DomobListener implements IndependentVideoListener {

        @Override
        public void videoDidStartLoad() {
            LogUtil.d(TAG, "Domob videoDidStartLoad");
            isCacheReady = false;
        }

        @Override
        public void videoDidFinishLoad(boolean isSuccess) {
            LogUtil.d(TAG, "Domob videoDidFinishLoad-->" + isSuccess);
            // A failed load forwards nothing from this method.
            if(isSuccess) {
                if (mVideoEventListener != null) {
                    mVideoEventListener.onVideoReady(mOurBlockId);
                }
            }
        }

        @Override
        public void videoDidLoadError(String errorCode) {
            LogUtil.d(TAG, "Domob videoPlayError-->" + errorCode);
            // Clears any reward so a following close cannot report one for this failed load.
            isReward = false;
            if (mVideoEventListener != null) {
                mVideoEventListener.onVideoFailed(mOurBlockId , ValretixAdsError.INTERNAL_ERROR , errorCode);
            }
        }

        @Override
        public void videoVailable(final IndependentVideoAvailableState videoAvailableState) {
            // Only these three states change the status; any other state leaves the status and
            // cache flag unchanged.
            switch (videoAvailableState) {
                case VideoStateDownloading:
                    LogUtil.d(TAG, "Domob VideoStateDownloading");
                    isCacheReady = false;
                    mStatusCode = 4;
                    break;
                case VideoStateFinishedCache:
                    LogUtil.d(TAG, "Domob VideoStateFinishedCache");
                    isCacheReady = true;
                    mStatusCode = 2;
                    // Report "04" is sent only when the cache finishes, not on the other states.
                    ReportHelper.Builder builder = new ReportHelper.Builder()
                            .setEventType("04")
                            .setDspId(NAME)
                            .setDspVersion(VERSION);
                    ReportHelper.getInstance().reportVideo(builder);
                    break;
                case VideoStateNoExist:
                    LogUtil.d(TAG, "Domob VideoStateNoExist");
                    isCacheReady = false;
                    mStatusCode = 4;
                    break;
                default:
                    break;
            }
        }

        @Override
        public void videoWillPresent() {
            LogUtil.d(TAG, "Domob videoWillPresent");
            ReportHelper.Builder builder = new ReportHelper.Builder()
                    .setEventType("05")
                    .setBlockId(mOurBlockId)
                    .setDspId(NAME)
                    .setDspVersion(VERSION);
            ReportHelper.getInstance().reportVideo(builder);
            // The same block id goes to both the report and the listener.
            if (mVideoEventListener != null) {
                mVideoEventListener.onVideoStarted(mOurBlockId , NAME);
            }
        }

        @Override
        public void videoPlayError(String errorCode) {
            LogUtil.e(TAG, "Domob videoPlayError-->" + errorCode);
            // Clearing isReward means a close after a play error reports no reward.
            isReward = false;
            if (mVideoEventListener != null) {
                mVideoEventListener.onPlayFailed(mOurBlockId );
            }
        }

        @Override
        public void videoDidClosed() {
            LogUtil.d(TAG, "Domob videoDidClosed");
            // Example: completion then close sends "07" at completion, "08" here and
            // onVideoFinished(id, true); a close without completion sends neither report and
            // passes false.
            if(isReward) {
                ReportHelper.Builder builder = new ReportHelper.Builder()
                        .setEventType("08")
                        .setBlockId(mOurBlockId)
                        .setDspId(NAME)
                        .setDspVersion(VERSION);
                ReportHelper.getInstance().reportVideo(builder);
            }
            if (mVideoEventListener != null) {
                mVideoEventListener.onVideoFinished(mOurBlockId  , isReward);
            }
            // Reset so the next play starts unrewarded.
            isReward = false;
        }

        @Override
        public void videoCompletePlay() {
            LogUtil.d(TAG, "Domob videoCompletePlay");
            // Only marks the reward here; the outcome goes to the listener when the video closes.
            isReward = true;
            ReportHelper.Builder builder = new ReportHelper.Builder()
                    .setEventType("07")
                    .setBlockId(mOurBlockId)
                    .setDspId(NAME)
                    .setDspVersion(VERSION);
            ReportHelper.getInstance().reportVideo(builder);

        }
    }
}
