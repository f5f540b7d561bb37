/*
 * Adapts the ADSDK singleton to BaseVideoPlatform as a rewarded video source. preload initialises
 * the SDK once with the app id, slot id and an inner event listener, then loads an ad unless the
 * SDK already reports one cached. show plays only when the cached status equals 2. The inner
 * listener updates that status, sends ReportHelper events and forwards events to the
 * VideoEventListener. isReward is raised on a full, non-lookback completion and consumed when the
 * landing page or video closes. The lifecycle methods forward to the SDK using the activity from
 * the last preload.
 */
package com.valretix.platform.video;

import android.app.Activity;
import android.text.TextUtils;

import com.afk.client.ads.ADSDK;
import com.afk.client.ads.AYAdParams;
import com.afk.client.ads.AdEventListener;
import com.valretix.ValretixAdsError;
import com.valretix.adutil.network.ReportHelper;
import com.valretix.common.utils.LogUtil;
import com.valretix.listener.VideoEventListener;

public class YeziVideo extends BaseVideoPlatform {
    public static final String CLASS_NAME = "com.afk.client.ads.ADSDK";
    private static final String TAG = "ValretixAds_YeziVideo";
    public static final String NAME = "Yezi";
    public static final String VERSION = "3.4.6";

    /**
     * cache ad statusCode
     */
    private int mStatusCode = 0;
    private String mAppkey = "";
    /**
     * Slot id passed to the SDK, unlike mOurBlockId, which is the id reported back to the listener
     * and set by show.
     */
    private String mBlockId = "";
    private String mOurBlockId = "";
    /**
     * video event listener
     */
    private VideoEventListener mVideoEventListener;
    /**
     * yezi ad event listener
     */
    private YeziAdEventListener mListener;
    private Activity mActivity;
    /**
     * Raised by a non-lookback completion and cleared in onLandingPageClose, so it also suppresses
     * repeated start reports while set.
     */
    private boolean isReward = false;

    @Override
    public String getPlatformName() {
        return NAME;
    }

    @Override
    public int getStatusCode() {
        return mStatusCode;
    }

    @Override
    public void preload(final Activity activity, String appkey, String blockId, String appSecret,
            VideoEventListener videoEventListener) {
        // determine whether Yezi plugin has been imported
        try {
            // Class.forName throws when the SDK is absent, and the catch then returns so nothing
            // is stored or loaded.
            Class<?> yezi = Class.forName(CLASS_NAME);
            if (yezi == null) {
                throw new RuntimeException("Yezi is not exist!");
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        LogUtil.i(TAG, "Yezi preload: " + activity + " " + appkey + " " + blockId);
        // The listener and activity are replaced on every call even when null, while appkey and
        // blockId keep earlier values when empty.
        mVideoEventListener = videoEventListener;
        mActivity = activity;
        if (!TextUtils.isEmpty(appkey)) {
            mAppkey = appkey;
        }
        if (!TextUtils.isEmpty(blockId)) {
            mBlockId = blockId;
        }

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Marked as loading before the cache check, which may immediately promote it to 2.
                mStatusCode = 1;
                // The SDK is initialised only once, so an appkey or blockId passed to a later
                // preload is stored but never handed to the SDK.
                if (mListener == null) {
                    ADSDK.getInstance().setDebug(false).setLogSwitch(true);
                    mListener = new YeziAdEventListener();
                    AYAdParams adParams = new AYAdParams();
                    adParams.setLogSwitch(true)
                            .setCloseShow(false)
                            .setmAppId(mAppkey)
                            .setmAdSlotId(mBlockId)
                            .setAdEventListener(mListener);
                    ADSDK.getInstance().init(mActivity, adParams);
                }

                // 广告已缓存完成时无需重新加载
                if (ADSDK.getInstance().getAdStatus(mActivity) == 2) {
                    mStatusCode = 2;
                    return;
                }
                ADSDK.getInstance().load(mActivity);
            }
        });
    }

    @Override
    public void show(final Activity activity, String blockId, String ourBlockId) {
        LogUtil.d(TAG, "Yezi show-->" + ourBlockId);
        // An empty id keeps the one from the previous show.
        if (!TextUtils.isEmpty(ourBlockId)) {
            mOurBlockId = ourBlockId;
        }

        // In any other state show does nothing and the listener is not told.
        if (mStatusCode == 2) {
            ReportHelper.Builder reportBuilder = new ReportHelper.Builder()
                    .setEventType("14")
                    .setBlockId(mOurBlockId)
                    .setDspId(NAME)
                    .setDspVersion(VERSION);
            ReportHelper.getInstance().reportVideo(reportBuilder);

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ADSDK.getInstance().showAdVideo(activity);
                }
            });
        }

    }

    /**
     * Each lifecycle forwarder uses the activity stored by the last preload.
     */
    public void onResume() {
        ADSDK.getInstance().onResume(mActivity);
    }

    public void onPause() {
        ADSDK.getInstance().onPause(mActivity);
    }

    public void onDestroy() {
        ADSDK.getInstance().release(mActivity);
    }

    @Override
    public String[] requiredPermission() {
        // An empty array means no extra permissions are requested.
        return new String[0];
    }


    private class YeziAdEventListener implements AdEventListener {

        @Override
        public void onNetRequestError(String error) {
            LogUtil.d(TAG, "Yezi onNetRequestError-->" + error);
            // Network failures are surfaced as load failures through onVideoFailed.
            mStatusCode = 4;
            if (mVideoEventListener != null) {
                mVideoEventListener.onVideoFailed(mOurBlockId, ValretixAdsError.INTERNAL_ERROR, error);
            }
        }

        @Override
        public void onAdExist(boolean isAdExist, long code) {
            LogUtil.d(TAG, "Yezi onAdExist isAdExist-->" + isAdExist + " code-->" + code);
            // Event "03" is reported whether or not an ad exists, and the code is only logged.
            ReportHelper.Builder reportBuilder = new ReportHelper.Builder()
                    .setEventType("03")
                    .setDspId(NAME)
                    .setDspVersion(VERSION);
            ReportHelper.getInstance().reportVideo(reportBuilder);

        }

        @Override
        public void onVideoCached(boolean isCached) {
            if (isCached) {
                LogUtil.d(TAG, "Yezi video cache sucess");
                ReportHelper.Builder reportBuilder = new ReportHelper.Builder()
                        .setEventType("04")
                        .setDspId(NAME)
                        .setDspVersion(VERSION);
                ReportHelper.getInstance().reportVideo(reportBuilder);

                // The status reaches 2 only when a listener is set; without one, show will not
                // play the cached ad.
                if (mVideoEventListener != null) {
                    mStatusCode = 2;
                    mVideoEventListener.onVideoReady(mOurBlockId);
                }
            } else {
                // A failed cache sets status 4 without notifying the listener.
                mStatusCode = 4;
            }
        }

        @Override
        public void onVideoError(String reason) {
            LogUtil.d(TAG, "Yezi onVideoError-->" + reason);
            mStatusCode = 4;
            if (mVideoEventListener != null) {
                mVideoEventListener.onPlayFailed(mOurBlockId);
            }
        }

        @Override
        public void onVideoStart() {
            LogUtil.d(TAG, "Yezi onVideoStart-->");
            // While isReward is still set from a completion, a further start is neither reported
            // nor forwarded.
            if (!isReward) {
                // 开始播放
                ReportHelper.Builder reportBuilder = new ReportHelper.Builder()
                        .setEventType("05")
                        .setBlockId(mOurBlockId)
                        .setDspId(NAME)
                        .setDspVersion(VERSION);
                ReportHelper.getInstance().reportVideo(reportBuilder);
                if (mVideoEventListener != null) {
                    mStatusCode = 3;
                    mVideoEventListener.onVideoStarted(mOurBlockId, NAME);
                }
            }
        }

        @Override
        public void onDownloadStart() {
            LogUtil.d(TAG, "Yezi onDownloadStart");
        }

        @Override
        public void onLandingPageClose(boolean status) {
            LogUtil.d(TAG, "Yezi onLandingPageClose-->" + status);
            // Event "08" is sent only for a rewarded play, but the listener always gets
            // onVideoFinished with the flag.
            if (isReward) {
                ReportHelper.Builder reportBuilder = new ReportHelper.Builder()
                        .setEventType("08")
                        .setBlockId(mOurBlockId)
                        .setDspId(NAME)
                        .setDspVersion(VERSION);
                ReportHelper.getInstance().reportVideo(reportBuilder);
            }
            if (mVideoEventListener != null) {
                mVideoEventListener.onVideoFinished(mOurBlockId, isReward);
            }
            // Cleared even without a listener, so each close ends the reward cycle.
            isReward = false;
        }

        @Override
        public void onVideoCompletion(boolean isLookBack) {
            LogUtil.d(TAG, "Yezi onVideoCompletion-->" + isLookBack);
            // A look-back completion grants no reward, but event "07" is reported in both cases.
            if (!isLookBack) {
                isReward = true;
            }
            //结束播放（非缓存）
            ReportHelper.Builder reportBuilder = new ReportHelper.Builder()
                    .setEventType("07")
                    .setBlockId(mOurBlockId)
                    .setDspId(NAME)
                    .setDspVersion(VERSION);
            ReportHelper.getInstance().reportVideo(reportBuilder);
        }

        @Override
        public void onVideoClose(int playTime) {
            LogUtil.d(TAG, "Yezi onVideoClose-->" + playTime);
            // A video close is routed through the same finish path, so the reward flag is reported
            // and cleared there.
            onLandingPageClose(false);
        }
    }
}
