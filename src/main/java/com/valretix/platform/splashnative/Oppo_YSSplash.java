/*
 * Loads one splash ad from the native-ad SDK and shows it through SplashNativeView, which renders
 * it with a local HTML template. preload reads the template settings from the JSON in appSecret.
 * It then starts two independent async steps: a delayed SDK load followed by an icon download, and
 * a check or download of the template file. The ad becomes ready only after both steps finish, in
 * whichever order, tracked by the ad and html flags; mStatusCode records the stage and
 * getStatusCode returns it. show must follow a successful preload: it hands the filled
 * NativeAdBean to the view and turns the view's callbacks into report events and calls on the
 * caller's listener.
 */
package com.valretix.platform.splashnative;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.valretix.ValretixAds;
import com.valretix.ValretixAdsConfig;
import com.valretix.ValretixAdsError;
import com.valretix.adutil.network.DownloadListener;
import com.valretix.adutil.network.HttpHelper;
import com.valretix.adutil.network.ReportHelper;
import com.valretix.adutil.parser.NativeAdBean;
import com.valretix.adutil.utils.IdsUtil;
import com.valretix.common.utils.LogUtil;
import com.valretix.common.utils.Utils;
import com.valretix.listener.SplashAdListener;
import com.valretix.platform.splash.BaseSplashPlatform;
import com.oppo.mobad.api.MobAdManager;
import com.oppo.mobad.api.ad.NativeAd;
import com.oppo.mobad.api.listener.INativeAdListener;
import com.oppo.mobad.api.params.INativeAdData;
import com.oppo.mobad.api.params.INativeAdFile;
import com.oppo.mobad.api.params.NativeAdError;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Oppo_YSSplash extends BaseSplashPlatform {
    private static final String TAG = "ValretixAds_Oppo_YSSplash";
    public static final String NAME = "Oppo_YS";
    public static final String CLASS_NAME = "com.oppo.mobad.api.ad.NativeAd";
    public static final String VERSION = "2.4.9";


    private Activity mActivity;
    /**
     * Stage of this adapter: 0 before preload, 1 while loading, 2 when ad and template are both
     * ready, 3 once shown, 4 after any failure.
     */
    private int mStatusCode = 0;//广告请求状态
    private NativeAd mNativeAd;
    /**
     * First entry of the SDK's ad list; show uses it to pass impressions and clicks back to the
     * SDK, and the null checks there cover a show before any load succeeded.
     */
    private INativeAdData mINativeAdData;
    private SplashAdListener mSplashAdListener;
    private String mOurBlockId = "";
    private String mBlockId = "";
    /**
     * Read from the "time" key of the appSecret JSON and passed to the view unchanged.
     */
    private String mTime = "";
    /**
     * Template URL from the "htmlUrl" key; both the downloaded file name and mHtmlPath are derived
     * from it.
     */
    private String mHtmlUrl = "";
    /**
     * Template location handed to SplashNativeView, built from mHtmlUrl with
     * IdsUtil.getFileNameByUrl.
     */
    private String mHtmlPath = "";
    private String mScore = "";
    private String mAction = "";
    /**
     * Filled in by the icon download callback and handed to the view in show.
     */
    private NativeAdBean mNativeAdBean = new NativeAdBean();
    /**
     * Set once the template file exists locally; together with ad it gates status 2.
     */
    private boolean html = false;
    /**
     * Set once the icon has been downloaded and the bean filled; together with html it gates
     * status 2.
     */
    private boolean ad = false;

    /**
     * Checks its inputs, reads the template settings, then starts the SDK load and the template
     * step, both of which finish asynchronously. An empty appKey or blockId only sets status 4 and
     * returns with no listener call, while an empty or unparsable appSecret also calls
     * onAdsFailure.
     */
    @Override
    public void preload(Activity activity, String appKey, String appSecret, String blockId, String ourBlockId, SplashAdListener splashAdListener) {
        mSplashAdListener = splashAdListener;
        mActivity = activity;
        if (TextUtils.isEmpty(appKey)) {
            mStatusCode = 4;
            return;
        }
        if (TextUtils.isEmpty(blockId)) {
            mStatusCode = 4;
            return;
        }
        mBlockId = blockId;
        mOurBlockId = ourBlockId;

        if (TextUtils.isEmpty(appSecret)) {
            mStatusCode = 4;
            if (mSplashAdListener != null)
                mSplashAdListener.onAdsFailure(mOurBlockId, ValretixAdsError.THIRD_INFO_BEAN_ERROR, "appSecret is empty");
            return;
        }
        try {
            // appSecret is parsed as a JSON object here; getString throws JSONException when
            // "time" or "htmlUrl" is missing, and the catch then ends preload with status 4.
            JSONObject jsonObject = new JSONObject(appSecret);
            mTime = jsonObject.getString("time");
            mHtmlUrl = jsonObject.getString("htmlUrl");
        } catch (JSONException e) {
            e.printStackTrace();
            mStatusCode = 4;
            if (mSplashAdListener != null)
                mSplashAdListener.onAdsFailure(mOurBlockId, ValretixAdsError.THIRD_INFO_BEAN_ERROR, e.getMessage());
            return;
        }
        LogUtil.i(TAG, "Oppo_YSSplash preload: " + appKey + " " + blockId + " " + ourBlockId);
        // Status 1 is set only after the config parses; a bad appSecret fails with status 4.
        mStatusCode = 1;

        // Event type 03 is sent once per preload that gets past the config checks, before the SDK
        // load is scheduled.
        ReportHelper.Builder builder = new ReportHelper.Builder()
                .setEventType("03")
                .setDspId(NAME)
                .setDspVersion(VERSION);
        ReportHelper.getInstance().reportSplash(builder);

        // The load runs only when no NativeAd exists yet, so a second preload on the same instance
        // skips it but still checks the template below.
        if (mNativeAd == null) {
            // MobAdManager is initialised once per process. The shared ValretixAdsConfig.oppoStatus
            // flag also covers other adapters that use the same SDK.
            if (!ValretixAdsConfig.oppoStatus) {
                ValretixAdsConfig.oppoStatus = true;
                MobAdManager.getInstance().init(activity.getApplicationContext(), appKey);
            }
            // The NativeAd is created and loaded one second later on the main looper; preload does
            // not wait, so the template step below starts before the SDK request.
            new android.os.Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    mNativeAd = new NativeAd(mActivity, mBlockId, new INativeAdListener() {
                        @Override
                        public void onAdSuccess(List list) {
                            LogUtil.d("INativeAdListener", "onAdSuccess");
                            // Only the first ad in the list is used; a null or empty list leaves
                            // the status at 1 and calls no listener.
                            if (list != null && list.size() > 0) {
                                mINativeAdData = (INativeAdData) list.get(0);
                                // An ad the SDK reports as invalid fails with
                                // THIRD_INFO_BEAN_ERROR, and no icon is fetched.
                                if (mINativeAdData.isAdValid()) {
                                    mNativeAdBean.platformName = NAME;
                                    mNativeAdBean.ourBlockId = mOurBlockId;
                                    // Only the first icon file is fetched; an ad without icon
                                    // files fails with "Icon url error".
                                    if (mINativeAdData.getIconFiles() != null && mINativeAdData.getIconFiles().size() > 0) {
                                        INativeAdFile iNativeAdFile = mINativeAdData.getIconFiles().get(0);
                                        String url = iNativeAdFile.getUrl();
                                        // The MD5 of the URL names the cache file, so the same
                                        // icon URL always maps to the same path under
                                        // AD_NATIVE_PLATFORM_PATH.
                                        String name = Utils.md5(url);
                                        final String path = ValretixAdsConfig.AD_NATIVE_PLATFORM_PATH + name;
                                        HttpHelper.getInstance().rangeDownload(url, path, new DownloadListener() {
                                            @Override
                                            public void onDownloadStarted() {
                                                LogUtil.d("INativeAdListener", "onDownloadStarted");
                                            }

                                            @Override
                                            public void onDownloadProcess(double rate, long totalToDownload) {
                                                LogUtil.d("INativeAdListener", "onDownloadProcess");
                                            }

                                            @Override
                                            public void onDownloadCompleted() {
                                                LogUtil.d("INativeAdListener", "onDownloadCompleted");

                                                // The single downloaded icon serves as both icon and
                                                // main image, and clickUrl and adId stay empty;
                                                // clicks reach the SDK through
                                                // mINativeAdData.onAdClick in show.
                                                mNativeAdBean.iconUrl = path;
                                                mNativeAdBean.imageUrl = path;
                                                mNativeAdBean.title = mINativeAdData.getTitle();
                                                mNativeAdBean.desc = mINativeAdData.getDesc();
                                                mNativeAdBean.clickUrl = "";
                                                mNativeAdBean.adId = "";
                                                // Marks the ad half done. If html is already true,
                                                // this is the second completion and promotes the
                                                // status to 2; for example, a template found on disk
                                                // during preload sets html at once, so the icon
                                                // finishing later makes the ad ready here.
                                                ad = true;
                                                if (html) {
                                                    mStatusCode = 2;
                                                    // 广告数据请求成功，上报广告数据请求成功（ready）。
                                                    ReportHelper.Builder builder = new ReportHelper.Builder()
                                                            .setEventType("04")
                                                            .setDspId(NAME)
                                                            .setDspVersion(VERSION)
                                                            .setBlockId(mOurBlockId);
                                                    ReportHelper.getInstance().reportSplash(builder);
                                                    // The ready notice uses the mOurBlockId that
                                                    // preload stored.
                                                    if (mSplashAdListener != null)
                                                        mSplashAdListener.onAdsReady(mOurBlockId);
                                                }
                                            }

                                            @Override
                                            public void onDownloadFailed(String errorMessage) {
                                                LogUtil.d("INativeAdListener", "onDownloadFailed:" + errorMessage);
                                                // An icon download failure fails the whole ad, even
                                                // when the template is already in place.
                                                mStatusCode = 4;
                                                if (mSplashAdListener != null)
                                                    mSplashAdListener.onAdsFailure(mOurBlockId, ValretixAdsError.INTERNAL_ERROR,
                                                            errorMessage);
                                            }
                                        });
                                    } else {
                                        mStatusCode = 4;
                                        if (mSplashAdListener != null)
                                            mSplashAdListener.onAdsFailure(mOurBlockId, ValretixAdsError.THIRD_INFO_BEAN_ERROR,
                                                    "Icon url error");
                                    }
                                } else {
                                    mStatusCode = 4;
                                    if (mSplashAdListener != null)
                                        mSplashAdListener.onAdsFailure(mOurBlockId, ValretixAdsError.THIRD_INFO_BEAN_ERROR,
                                                "The ad is not valid");
                                }
                            }
                        }

                        // Both SDK error callbacks end the same way: status 4 and onAdsFailure
                        // with INTERNAL_ERROR and the SDK's code and message joined into one
                        // string.
                        @Override
                        public void onAdFailed(NativeAdError nativeAdError) {
                            LogUtil.d("INativeAdListener", "onAdFailed:" + nativeAdError.getCode()
                                    + "   " + nativeAdError.getMsg());
                            mStatusCode = 4;
                            if (mSplashAdListener != null)
                                mSplashAdListener.onAdsFailure(mOurBlockId, ValretixAdsError.INTERNAL_ERROR,
                                        "code:" + nativeAdError.getCode() + "   " + "message:" + nativeAdError.getMsg());
                        }

                        @Override
                        public void onAdError(NativeAdError nativeAdError, INativeAdData iNativeAdData) {
                            LogUtil.d("INativeAdListener", "onAdError:" + nativeAdError.getCode()
                                    + "   " + nativeAdError.getMsg());
                            mStatusCode = 4;
                            if (mSplashAdListener != null)
                                mSplashAdListener.onAdsFailure(mOurBlockId, ValretixAdsError.INTERNAL_ERROR,
                                        "code:" + nativeAdError.getCode() + "   " + "message:" + nativeAdError.getMsg());
                        }
                    });
                    // Sends the SDK request; its results arrive in the listener above.
                    mNativeAd.loadAd();
                }
            },1000);
        }

        // The template file is stored under the full name taken from the URL, while the path given
        // to the view comes from getFileNameByUrl.
        File file = new File(ValretixAdsConfig.AD_HTML_ROOT_PATH + IdsUtil.getFileAllNameByUrl(mHtmlUrl));
        mHtmlPath = ValretixAdsConfig.AD_HTML_ROOT_PATH + IdsUtil.getFileNameByUrl(mHtmlUrl);

        // A template already on disk is not downloaded again; html is set and IdsUtil.gunzip is
        // run right away.
        if (file.exists()) {
            html = true;
            IdsUtil.gunzip(mHtmlUrl);
            // ad can only be true here if an icon download from an earlier load has already
            // finished, because this preload's SDK load is still at least one second away.
            if (ad) {
                mStatusCode = 2;
                // 广告数据请求成功，上报广告数据请求成功（ready）。
                ReportHelper.Builder builder2 = new ReportHelper.Builder()
                        .setEventType("04")
                        .setDspId(NAME)
                        .setDspVersion(VERSION)
                        .setBlockId(mOurBlockId);
                ReportHelper.getInstance().reportSplash(builder2);
            }
        } else {
            // If the template download fails, html stays false, so the ad never reaches status 2
            // and the failure is passed on.
            HttpHelper.getInstance().rangeDownload(mHtmlUrl,
                    ValretixAdsConfig.AD_HTML_ROOT_PATH + IdsUtil.getFileAllNameByUrl(mHtmlUrl),
                    new DownloadListener() {
                        @Override
                        public void onDownloadStarted() {

                        }

                        @Override
                        public void onDownloadProcess(double rate, long totalToDownload) {
                        }

                        @Override
                        public void onDownloadCompleted() {
                            LogUtil.d(TAG, "onDownloadCompleted");
                            // Template arrived; if the icon finished first, this is the second
                            // completion, so it sets status 2, reports event 04 and calls
                            // onAdsReady.
                            html = true;
                            IdsUtil.gunzip(mHtmlUrl);
                            if (ad) {
                                mStatusCode = 2;
                                // 广告数据请求成功，上报广告数据请求成功（ready）。
                                ReportHelper.Builder builder = new ReportHelper.Builder()
                                        .setEventType("04")
                                        .setDspId(NAME)
                                        .setDspVersion(VERSION)
                                        .setBlockId(mOurBlockId);
                                ReportHelper.getInstance().reportSplash(builder);
                                if (mSplashAdListener != null)
                                    mSplashAdListener.onAdsReady(mOurBlockId);
                            }
                        }

                        @Override
                        public void onDownloadFailed(String errorMessage) {
                            // Sets status 4 and calls onAdsFailure with the download error
                            // message.
                            mStatusCode = 4;
                            if (mSplashAdListener != null)
                                mSplashAdListener.onAdsFailure(mOurBlockId, ValretixAdsError.INTERNAL_ERROR,
                                        errorMessage);
                        }
                    });
        }


    }

    /**
     * Shows the prepared ad in container, using the mNativeAdBean, mHtmlPath and mTime that
     * preload filled. A non-empty ourBlockId replaces the stored one for all later reports and
     * callbacks.
     */
    @Override
    public void show(final ViewGroup container, String blockId, String ourBlockId) {
        LogUtil.i(TAG, "Oppo_YSSplash show: " + ourBlockId);
        if (!TextUtils.isEmpty(ourBlockId)) {
            mOurBlockId = ourBlockId;
        }
        mNativeAdBean.ourBlockId = mOurBlockId;
        // Event 14 is reported before the activity check, so it is sent even when nothing is
        // shown.
        ReportHelper.Builder builder = new ReportHelper.Builder()
                .setEventType("14")
                .setDspId(NAME)
                .setDspVersion(VERSION)
                .setBlockId(mOurBlockId);
        ReportHelper.getInstance().reportSplash(builder);
        // A finishing activity ends show here with no listener call.
        if (mActivity.isFinishing()) {
            return;
        }
        // SplashNativeView is created and attached on the activity's UI thread, where Android
        // requires view changes.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 设置监听
                SplashNativeView splashNativeView = new SplashNativeView();
                // The inner listener maps view events to report events (16 skip, 05 shown, 06
                // click, 07 dismissed) and forwards each one to the caller's listener.
                splashNativeView.showSplash(mActivity,
                        container,
                        mNativeAdBean,
                        mHtmlPath,
                        mTime,
                        mScore,
                        mAction,
                        new SplashAdListener() {
                            @Override
                            public void onAdSkip(long userTime) {
                                LogUtil.d(TAG, "onAdSkip");

                                // 上报用户跳过广告。
                                ReportHelper.Builder builder = new ReportHelper.Builder()
                                        .setEventType("16")
                                        .setDspId(NAME)
                                        .setDspVersion(VERSION)
                                        .setBlockId(mOurBlockId)
                                        .setUserTime((int) userTime);
                                // userTime is cast to int for the report but forwarded to the
                                // caller as the full long.
                                ReportHelper.getInstance().reportSplash(builder);
                                if (mSplashAdListener != null)
                                    mSplashAdListener.onAdSkip(userTime);
                            }

                            // The view's ready event is not forwarded; readiness is reported from
                            // preload's download callbacks instead.
                            @Override
                            public void onAdsReady(String adUnitId) {
                            }

                            @Override
                            public void onAdsPresent(String blockId) {
                                LogUtil.d(TAG, "onAdsPresent");
                                // Status 3 marks the ad as shown, and onAdShow passes the
                                // impression with the container to the SDK.
                                mStatusCode = 3;
                                if (mINativeAdData != null) {
                                    mINativeAdData.onAdShow(container);
                                }
                                // 上报广告展示
                                ReportHelper.Builder builder = new ReportHelper.Builder()
                                        .setEventType("05")
                                        .setDspId(NAME)
                                        .setDspVersion(VERSION)
                                        .setBlockId(mOurBlockId);
                                ReportHelper.getInstance().reportSplash(builder);
                                if (mSplashAdListener != null)
                                    mSplashAdListener.onAdsPresent(blockId);

                            }

                            @Override
                            public void onAdsClick(String blockId) {
                                LogUtil.d(TAG, "onAdsClick");
                                // 上报广告点击事件。
                                if (mINativeAdData != null) {
                                    // Passes the click with the container to the SDK before the
                                    // click is reported and forwarded.
                                    mINativeAdData.onAdClick(container);
                                }

                                ReportHelper.Builder builder = new ReportHelper.Builder()
                                        .setEventType("06")
                                        .setDspId(NAME)
                                        .setDspVersion(VERSION)
                                        .setBlockId(mOurBlockId);
                                ReportHelper.getInstance().reportSplash(builder);
                                if (mSplashAdListener != null)
                                    mSplashAdListener.onAdsClick(blockId);
                            }

                            @Override
                            public void onAdsDismissed(String blockId, ValretixAds.FinishState result) {
                                LogUtil.d(TAG, "onAdsDismissed");
                                ReportHelper.Builder build = new ReportHelper.Builder()
                                        .setEventType("07")
                                        .setDspId(NAME)
                                        .setDspVersion(VERSION)
                                        .setBlockId(mOurBlockId);
                                ReportHelper.getInstance().reportSplash(build);
                                if (mSplashAdListener != null)
                                    mSplashAdListener.onAdsDismissed(blockId, result);

                            }

                            @Override
                            public void onAdsFailure(String blockId, ValretixAdsError error, String message) {
                                // View failures are forwarded with the view's block id, with no
                                // report event and no status change.
                                LogUtil.d(TAG, "onAdsFailure");
                                if (mSplashAdListener != null)
                                    mSplashAdListener.onAdsFailure(blockId, error, message);
                            }
                        });
            }
        });
    }

    /**
     * Returns the single status field whatever ourBlockId is passed, so one instance tracks one
     * ad.
     */
    @Override
    public int getStatusCode(String ourBlockId) {
        return mStatusCode;
    }

    /**
     * The lifecycle hooks take no action for this adapter.
     */
    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onDestory() {

    }

}
