/*
 * Adapts the Oppo native-ad SDK to the Valretix native platform. preload checks the SDK class and
 * two runtime permissions, reports an event, and then, on the UI thread, initialises MobAdManager
 * once through ValretixAdsConfig.oppoStatus. It then builds a NativeAd one second later and loads
 * it. On success, the first ad's first icon is downloaded to a file named by the URL's MD5, and a
 * NativeAdBean pointing at that file goes into NativeCacheManager before the status turns to 2 and
 * onCacheReady fires. show registers the impression and stores the SDK data in mHashMap, click
 * looks it up by title plus description, and unbindView removes it.
 */
package com.valretix.platform.nativead;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.valretix.ValretixAdsConfig;
import com.valretix.ValretixAdsError;
import com.valretix.adutil.NativeCacheManager;
import com.valretix.adutil.network.DownloadListener;
import com.valretix.adutil.network.HttpHelper;
import com.valretix.adutil.network.ReportHelper;
import com.valretix.adutil.parser.NativeAdBean;
import com.valretix.adutil.parser.NativeAdBeanPro;
import com.valretix.common.utils.ContextUtil;
import com.valretix.common.utils.LogUtil;
import com.valretix.common.utils.Utils;
import com.valretix.listener.InterstitialAdEventListener;
import com.oppo.mobad.api.MobAdManager;
import com.oppo.mobad.api.ad.NativeAd;
import com.oppo.mobad.api.listener.INativeAdListener;
import com.oppo.mobad.api.params.INativeAdData;
import com.oppo.mobad.api.params.INativeAdFile;
import com.oppo.mobad.api.params.NativeAdError;

import java.util.HashMap;
import java.util.List;

public class OppoNative extends BaseNativePlatform {

    public static final String NAME = "Oppo";
    public static final String VERSION = "2.4.9";
    public static final String CLASS_NAME = "com.oppo.mobad.api.ad.NativeAd";

    private static final String TAG = "ValretixAds_OppoNative";
    private Activity mActivity;
    private Context mContext;

    private InterstitialAdEventListener mInterstitialAdEventListener;
    private NativeAd mNativeAd;
    private INativeAdData mINativeAdData;

    /**
     * Values seen in this class: 0 before preload, 1 once a load is requested, 2 after the icon is
     * cached, 3 after show, and 4 on an SDK error, an invalid ad, a missing icon or a failed
     * download.
     */
    private int mStatusCode = 0;

    private String mAppkey = "";
    private String mBlockId = "";
    private String mOurBlockId = "";

    /**
     * Maps title + desc to the ad data that was shown, so click can find the SDK object from the
     * bean the caller passes back; unbindView drops the entry.
     */
    private HashMap<String, INativeAdData> mHashMap = new HashMap<>();

    @Override
    public void preload(final Activity activity, String appKey, String blockId, String appSecret, String ourBlockId, InterstitialAdEventListener interstitialAdEventListener) {

        try {
            Class<?> oppo = Class.forName(CLASS_NAME);
            if (oppo == null) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        mInterstitialAdEventListener = interstitialAdEventListener;
        // Activity and context are captured only on the first preload. The delayed NativeAd
        // construction always uses that first activity, while runOnUiThread below uses the
        // activity passed in each time.
        if (mContext == null) {
            mActivity = activity;
            mContext = mActivity.getApplicationContext();
        }
        // Empty arguments keep the previous values instead of ending the call. A first preload
        // with an empty block id therefore still loads, with mBlockId left as an empty string.
        if (!TextUtils.isEmpty(ourBlockId)) {
            mOurBlockId = ourBlockId;
        }

        if (!TextUtils.isEmpty(appKey)) {
            mAppkey = appKey;
        }
        if (!TextUtils.isEmpty(blockId)) {
            mBlockId = blockId;
        }

        // Both permissions must be granted before anything is reported or loaded. Otherwise
        // mStatusCode stays as it was and the listener gets PERMISSION_ERROR.
        if (ContextUtil.checkPermission(mContext, "android.permission.READ_PHONE_STATE") &&
                ContextUtil.checkPermission(mContext, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            LogUtil.i(TAG, "Oppo_Native preload: " + appKey + " " + blockId + " " + ourBlockId);

            ReportHelper.Builder builder = new ReportHelper.Builder().setEventType("03")
                    .setDspId(NAME).setDspVersion(VERSION).setBlockId(mOurBlockId);
            ReportHelper.getInstance().reportNative(builder);

            mStatusCode = 1;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // oppoStatus is process-wide, so only the first preload's app key reaches
                    // MobAdManager.init, and later keys are stored but never passed to init.
                    if (!ValretixAdsConfig.oppoStatus) {
                        ValretixAdsConfig.oppoStatus = true;
                        MobAdManager.getInstance().init(mContext, mAppkey);
                    }

                    // A later preload reuses the existing NativeAd and only calls loadAd again, so
                    // the listener built the first time receives every later result.
                    if (mNativeAd != null) {
                        mNativeAd.loadAd();
                    } else {
                        // new Handler() binds to the current thread's looper, here the main
                        // thread, so the construction below also runs on the UI thread, 1000 ms
                        // after this runnable.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // A preload in the same second already built the ad and started its load.
                                if (mNativeAd != null) {
                                    return;
                                }
                                mNativeAd = new NativeAd(mActivity, mBlockId, new INativeAdListener() {

                                    @Override
                                    public void onAdSuccess(List list) {
                                        LogUtil.d("INativeAdListener", "onAdSuccess");
                                        // A null or empty list is ignored with no status change
                                        // and no listener call, so the status stays 1.
                                        if (list != null && list.size() > 0) {
                                            // Only the first ad is used. It replaces any earlier
                                            // mINativeAdData, which is what show later binds to a
                                            // view.
                                            mINativeAdData = (INativeAdData) list.get(0);
                                            if (!mINativeAdData.isAdValid()) {
                                                mStatusCode = 4;
                                                if (mInterstitialAdEventListener != null) {
                                                    mInterstitialAdEventListener.onAdFailed(mOurBlockId, ValretixAdsError.THIRD_INFO_BEAN_ERROR, "The ad is not valid");
                                                }
                                                return;
                                            }
                                            final NativeAdBean nativeAdBean = new NativeAdBean();
                                            nativeAdBean.platformName = NAME;
                                            nativeAdBean.ourBlockId = mOurBlockId;
                                            // An ad without icon files fails with
                                            // THIRD_INFO_BEAN_ERROR, and only the first icon file
                                            // is downloaded.
                                            if (mINativeAdData.getIconFiles() != null && mINativeAdData.getIconFiles().size() > 0) {
                                                INativeAdFile iNativeAdFile = mINativeAdData.getIconFiles().get(0);
                                                final String iconUrl = iNativeAdFile.getUrl();

                                                // 图标缓存到本地，文件名取 URL 的 MD5
                                                String adMd5 = Utils.md5(iconUrl);
                                                // The path is AD_NATIVE_PLATFORM_PATH followed by
                                                // the digest, so the same icon URL maps to the same
                                                // local file on every load.
                                                final String path = ValretixAdsConfig.AD_NATIVE_PLATFORM_PATH + adMd5;

                                                HttpHelper.getInstance().rangeDownload(iconUrl, path, new DownloadListener() {

                                                    @Override
                                                    public void onDownloadStarted() {
                                                        LogUtil.d("INativeAdListener", "onDownloadStarted");
                                                    }

                                                    @Override
                                                    public void onDownloadProcess(double progress, long downloadSize) {
                                                        LogUtil.d("INativeAdListener", "onDownloadProcess");
                                                    }

                                                    @Override
                                                    public void onDownloadCompleted() {
                                                        LogUtil.d("INativeAdListener", "onDownloadCompleted");
                                                        // The bean is filled only after the download, so
                                                        // iconUrl holds the local path rather than the
                                                        // remote URL. Image, click URL and ad id stay empty,
                                                        // and clicks go through click() and the SDK data
                                                        // instead.
                                                        nativeAdBean.iconUrl = path;
                                                        nativeAdBean.imageUrl = "";
                                                        // The title and desc copied here are what the caller
                                                        // later passes back in NativeAdBeanPro, and click
                                                        // and unbindView rebuild the mHashMap key from them.
                                                        nativeAdBean.title = mINativeAdData.getTitle();
                                                        nativeAdBean.desc = mINativeAdData.getDesc();
                                                        nativeAdBean.clickUrl = "";
                                                        nativeAdBean.adId = "";
                                                        // The bean is cached before status 2 and
                                                        // onCacheReady, so a caller reacting to either can
                                                        // already fetch it for mOurBlockId.
                                                        NativeCacheManager.getInstance().putNativeBean(mOurBlockId, nativeAdBean);
                                                        mStatusCode = 2;


                                                        ReportHelper.Builder builder = new ReportHelper.Builder().setEventType("04")
                                                                .setDspId(NAME).setDspVersion(VERSION).setBlockId(mOurBlockId);
                                                        ReportHelper.getInstance().reportNative(builder);

                                                        if (mInterstitialAdEventListener != null) {
                                                            mInterstitialAdEventListener.onCacheReady(mOurBlockId);
                                                        }

                                                    }

                                                    @Override
                                                    public void onDownloadFailed(String errorMsg) {
                                                        LogUtil.d("INativeAdListener", "onDownloadFailed:" + errorMsg);
                                                        // A failed icon download fails the whole load with
                                                        // INTERNAL_ERROR, even though the SDK returned a
                                                        // valid ad.
                                                        mStatusCode = 4;
                                                        if (mInterstitialAdEventListener != null) {
                                                            mInterstitialAdEventListener.onAdFailed(mOurBlockId, ValretixAdsError.INTERNAL_ERROR, errorMsg);
                                                        }
                                                    }
                                                });
                                            } else {
                                                mStatusCode = 4;
                                                if (mInterstitialAdEventListener != null) {
                                                    mInterstitialAdEventListener.onAdFailed(mOurBlockId, ValretixAdsError.THIRD_INFO_BEAN_ERROR, "Icon url error");
                                                }
                                            }

                                        }
                                    }

                                    @Override
                                    public void onAdFailed(NativeAdError nativeAdError) {
                                        LogUtil.d("INativeAdListener", "onAdFailed:" + nativeAdError.getCode() + "   " + nativeAdError.getMsg());
                                        // Both SDK error callbacks map to INTERNAL_ERROR, with the
                                        // SDK code and message folded into the message text.
                                        mStatusCode = 4;
                                        if (mInterstitialAdEventListener != null) {
                                            mInterstitialAdEventListener.onAdFailed(mOurBlockId, ValretixAdsError.INTERNAL_ERROR, "code:" + nativeAdError.getCode() + "   message:" + nativeAdError.getMsg());
                                        }
                                    }

                                    @Override
                                    public void onAdError(NativeAdError nativeAdError, INativeAdData iNativeAdData) {
                                        LogUtil.d("INativeAdListener", "onAdError:" + nativeAdError.getCode() + "   " + nativeAdError.getMsg());
                                        mStatusCode = 4;
                                        if (mInterstitialAdEventListener != null) {
                                            mInterstitialAdEventListener.onAdFailed(mOurBlockId, ValretixAdsError.INTERNAL_ERROR, "code:" + nativeAdError.getCode() + "   message:" + nativeAdError.getMsg());
                                        }

                                    }

                                });
                                // loadAd runs right after construction, inside the delayed
                                // runnable, so the first results come no earlier than one second
                                // after the first preload.
                                mNativeAd.loadAd();
                            }
                        },1000);

                    }

                }

            });
        } else {
            LogUtil.e(TAG, "permission error!");
            if (mInterstitialAdEventListener != null) {
                mInterstitialAdEventListener.onAdFailed(mOurBlockId, ValretixAdsError.PERMISSION_ERROR, "permission error!");
            }
        }
    }

    @Override
    public void show(Activity activity, NativeAdBeanPro nativeAdBeanPro, View view) {
        LogUtil.i(TAG, "show:" + nativeAdBeanPro);
        // The SDK impression and the map entry need both a view and loaded data. The status
        // change, the show report and onAdShow happen regardless of either.
        if (view != null && mINativeAdData != null) {

            ReportHelper.Builder builder = new ReportHelper.Builder().setEventType("14")
                    .setDspId(NAME).setDspVersion(VERSION).setBlockId(mOurBlockId);
            ReportHelper.getInstance().reportNative(builder);

            mINativeAdData.onAdShow(view);
            // The key is plain concatenation, for example title "Sale" and desc "Today" give
            // "SaleToday". click and unbindView must build the same string from the bean.
            mHashMap.put(mINativeAdData.getTitle() + mINativeAdData.getDesc(), mINativeAdData);
        }
        mStatusCode = 3;

        ReportHelper.Builder builder = new ReportHelper.Builder().setEventType("05")
                .setDspId(NAME).setDspVersion(VERSION).setBlockId(mOurBlockId);
        ReportHelper.getInstance().reportNative(builder);

        if (mInterstitialAdEventListener != null) {
            // The listener gets the passed bean's ourBlockId, while the reports above use
            // mOurBlockId from the last preload.
            mInterstitialAdEventListener.onAdShow(nativeAdBeanPro.ourBlockId, NAME);
        }


    }

    @Override
    public void click(View view, NativeAdBeanPro nativeAdBeanPro) {
        LogUtil.i(TAG, "click: " + nativeAdBeanPro);
        // Nothing happens when the view is null or no shown ad matches the bean's title plus desc.
        // A match forwards the click to that ad's SDK object, then reports it and notifies the
        // listener.
        if (view != null && !mHashMap.isEmpty()) {
            INativeAdData iNativeAdData = mHashMap.get(nativeAdBeanPro.title + nativeAdBeanPro.desc);
            if (iNativeAdData != null) {
                iNativeAdData.onAdClick(view);

                ReportHelper.Builder builder = new ReportHelper.Builder().setEventType("06")
                        .setDspId(NAME).setDspVersion(VERSION).setBlockId(mOurBlockId);
                ReportHelper.getInstance().reportNative(builder);

                if (mInterstitialAdEventListener != null) {
                    mInterstitialAdEventListener.onAdClick(mOurBlockId);
                }
            }
        }
    }

    @Override
    public void unbindView(View view, NativeAdBeanPro nativeAdBeanPro) {
        LogUtil.i(TAG, "unbindView: " + nativeAdBeanPro);
        // Removing the entry turns later clicks for this bean into no-ops until show stores it
        // again.
        mHashMap.remove(nativeAdBeanPro.title + nativeAdBeanPro.desc);
    }

    @Override
    public int getStatusCode(String ourBlockId) {
        // ourBlockId is only logged, and the single status covers whichever block this instance
        // last preloaded.
        LogUtil.i(TAG, "getStatusCode: " + ourBlockId + "   " + mStatusCode);
        return mStatusCode;
    }

}
