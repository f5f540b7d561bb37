/*
 * Wraps the AppLovin SDK behind the interstitial platform interface. preload checks that the SDK
 * class is present and reports a preload event. It then, on the UI thread, fetches the SDK
 * instance, builds a dialog bound to the caller's activity and asks the ad service for the next
 * interstitial. adReceived stores the ad; show hands it to the dialog and clears it, so each
 * received ad is rendered at most once. The dialog and load callbacks report events through
 * ReportHelper, forward to the listener and move statusCode, which getStatusCode returns. preload
 * must come first, or show finds no dialog or ad and does nothing.
 */
package com.valretix.platform.interstitial;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;
import com.valretix.ValretixAdsError;
import com.valretix.adutil.network.ReportHelper;
import com.valretix.common.utils.LogUtil;
import com.valretix.listener.InterstitialAdEventListener;

public class ApplovinInterstitial extends BasePlatform {
    /**
     * Sent as the DSP version in every report this class makes.
     */
    public static final String VERSION = "7.3.1";
    public static final String NAME = "Applovin";
    public static final String CLASS_NAME = "com.applovin.sdk.AppLovinSdk";
    private static final String TAG = "ValretixAds_ApplovinInterstitial";
    /**
     * Kept so the next preload can tell whether it came from the same activity the dialog was
     * built with.
     */
    private Activity mActivity;
    private Context mContext;
    private InterstitialAdEventListener mInterstitialAdEventListener;
    /**
     * Read by getStatusCode from any thread but written from UI-thread SDK callbacks, so it is
     * volatile.
     */
    private volatile int statusCode = 0;
    private AppLovinInterstitialAdDialog appLovinInterstitialAdDialog = null;
    private AppLovinSdk mAppLovinSdk = null;
    /**
     * Set by adReceived and consumed by show; null means there is nothing to render.
     */
    private AppLovinAd mAppLovinAd = null;
    /**
     * Starts as "" and changes only when a non-empty id is passed, so a call with an empty id
     * reports under the last non-empty one.
     */
    private String mOurBlockId = "";

    @Override
    public void preload(
            Activity activity,
            String appKey,
            String blockId,
            String appSecret,
            String ourBlockId,
            InterstitialAdEventListener interstitialAdEventListener) {
        // Skip when the AppLovin SDK is not on the classpath
        try {
            // A missing class makes Class.forName throw, which is caught below, so preload returns
            // before any AppLovin type is touched.
            Class clazz = Class.forName("com.applovin.sdk.AppLovinSdk");
            if (clazz == null) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // Replaced on every preload; a null listener still lets every callback report but skips
        // forwarding.
        mInterstitialAdEventListener = interstitialAdEventListener;
        // A dialog bound to an earlier activity is built again with this one.
        if (mActivity != activity) {
            appLovinInterstitialAdDialog = null;
        }
        mActivity = activity;
        // The SDK instance is fetched with the application context, not the activity.
        mContext = activity.getApplicationContext();
        if (!TextUtils.isEmpty(ourBlockId)) {
            mOurBlockId = ourBlockId;
        }

        LogUtil.i(TAG, "Applovin preload: " + ourBlockId);

        // The preload event goes out before any load is attempted, so it is sent even when the
        // load later fails.
        ReportHelper.Builder builder = new ReportHelper.Builder()
                .setEventType("03")
                .setDspId("Applovin")
                .setDspVersion(VERSION)
                .setBlockId(mOurBlockId)
                .setSdkVersion("3.8.0");
        ReportHelper.getInstance().reportInterstitial(builder);

        // Set on the calling thread before the runnable is queued, so getStatusCode right after
        // preload returns 1 rather than an earlier 2, 3 or 4.
        statusCode = 1;


        // All SDK work runs on the UI thread; preload returns before the load has even started.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (mAppLovinSdk == null) {
                    mAppLovinSdk = AppLovinSdk.getInstance(mContext);
                }

                // The dialog and its listeners are built once per activity passed in; later
                // preloads from the same activity reuse them.
                if (appLovinInterstitialAdDialog == null) {
                    appLovinInterstitialAdDialog = AppLovinInterstitialAd.create(mAppLovinSdk,
                            mActivity);

                    appLovinInterstitialAdDialog.setAdDisplayListener(new AppLovinAdDisplayListener() {
                        @Override
                        public void adDisplayed(AppLovinAd appLovinAd) {
                            LogUtil.d(TAG, "adDisplayed");
                            // Display moves the status to 3; adHidden below leaves it there until
                            // the next preload sets 1.
                            statusCode = 3;


                            ReportHelper.Builder builder = new ReportHelper.Builder()
                                    .setEventType("05")
                                    .setDspId("Applovin")
                                    .setDspVersion(VERSION)
                                    .setBlockId(mOurBlockId)
                                    .setSdkVersion("3.8.0");
                            ReportHelper.getInstance().reportInterstitial(builder);


                            if (mInterstitialAdEventListener != null) {
                                mInterstitialAdEventListener.onAdShow(mOurBlockId, "Applovin");
                            }
                        }

                        @Override
                        public void adHidden(AppLovinAd appLovinAd) {
                            LogUtil.d(TAG, "adHidden");

                            ReportHelper.Builder builder = new ReportHelper.Builder()
                                    .setEventType("07")
                                    .setDspId("Applovin")
                                    .setDspVersion(VERSION)
                                    .setBlockId(mOurBlockId)
                                    .setSdkVersion("3.8.0");
                            ReportHelper.getInstance().reportInterstitial(builder);


                            if (mInterstitialAdEventListener != null) {
                                mInterstitialAdEventListener.onAdClose(mOurBlockId);
                            }
                        }
                    });

                    appLovinInterstitialAdDialog.setAdClickListener(new AppLovinAdClickListener() {
                        @Override
                        public void adClicked(AppLovinAd appLovinAd) {
                            LogUtil.d(TAG, "adClicked");

                            ReportHelper.Builder builder = new ReportHelper.Builder()
                                    .setEventType("06")
                                    .setDspId("Applovin")
                                    .setDspVersion(VERSION)
                                    .setBlockId(mOurBlockId)
                                    .setSdkVersion("3.8.0");
                            ReportHelper.getInstance().reportInterstitial(builder);


                            if (mInterstitialAdEventListener != null) {
                                mInterstitialAdEventListener.onAdClick(mOurBlockId);
                            }
                        }
                    });
                }

                // A load is requested on every preload, even when an earlier ad is still unshown;
                // a newer ad then replaces mAppLovinAd in adReceived.
                AppLovinSdk.getInstance(mContext).getAdService().
                        loadNextAd(AppLovinAdSize.INTERSTITIAL, new AppLovinAdLoadListener() {
                            @Override
                            public void adReceived(AppLovinAd appLovinAd) {
                                LogUtil.d(TAG, "adReceived");

                                statusCode = 2;
                                mAppLovinAd = appLovinAd;

                                ReportHelper.Builder builder = new ReportHelper.Builder()
                                        .setEventType("04")
                                        .setDspId("Applovin")
                                        .setDspVersion(VERSION)
                                        .setBlockId(mOurBlockId)
                                        .setSdkVersion("3.8.0");
                                ReportHelper.getInstance().reportInterstitial(builder);

                                if (mInterstitialAdEventListener != null) {
                                    mInterstitialAdEventListener.onCacheReady(mOurBlockId);
                                }
                            }

                            @Override
                            public void failedToReceiveAd(int i) {
                                LogUtil.d(TAG, "failedToReceiveAd: " + i);

                                // The failure sets 4 and passes the SDK's integer code as text
                                // after "code:"; unlike adReceived, no ReportHelper event is sent.
                                statusCode = 4;

                                if (mInterstitialAdEventListener != null) {
                                    mInterstitialAdEventListener.onAdFailed(mOurBlockId, ValretixAdsError.INTERNAL_ERROR,
                                            "code:" + i);
                                }
                            }
                        });

            }
        });
    }

    @Override
    public void show(Activity activity, String blockId, String ourBlockId) {
        LogUtil.i(TAG, "Applovin show: " + ourBlockId);

        // Updating the id here means the display, click and hide reports that follow this show use
        // it.
        if (!TextUtils.isEmpty(ourBlockId)) {
            mOurBlockId = ourBlockId;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // mAppLovinAd is cleared once rendered, so a repeat show() waits for the next ad.
                if (appLovinInterstitialAdDialog != null && mAppLovinAd != null) {
                    // The show event is reported only when an ad is actually handed to the dialog.
                    ReportHelper.Builder builder = new ReportHelper.Builder()
                            .setEventType("14")
                            .setDspId("Applovin")
                            .setDspVersion(VERSION)
                            .setBlockId(mOurBlockId)
                            .setSdkVersion("3.8.0");
                    ReportHelper.getInstance().reportInterstitial(builder);


                    appLovinInterstitialAdDialog.showAndRender(mAppLovinAd);
                    mAppLovinAd = null;

                }

            }
        });


    }

    @Override
    public int getStatusCode(String ourBlockId) {

        LogUtil.i(TAG, "Applovin getStatusCode: " + statusCode);

        // ourBlockId is ignored; one status covers the whole instance.
        return statusCode;
    }
}
