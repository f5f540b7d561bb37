/*
 * Wraps Audience Network interstitials behind the same platform interface. preload checks that the
 * SDK class is present, keeps the placement and our block id, and reports a preload event. It
 * then, on the UI thread, creates a single InterstitialAd with a listener and starts a load. The
 * InterstitialAd holds the loaded ad itself, so show asks it whether one is loaded, and a later
 * preload loads again only when none is. The listener reports events through ReportHelper,
 * forwards them to the event listener and moves statusCode, which getStatusCode returns.
 */
package com.valretix.platform.interstitial;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.valretix.ValretixAdsError;
import com.valretix.adutil.network.ReportHelper;
import com.valretix.common.utils.LogUtil;
import com.valretix.listener.InterstitialAdEventListener;

public class FacebookInterstitial extends BasePlatform {
    public static final String VERSION = "4.13.2";
    public static final String NAME = "Facebook";
    public static final String CLASS_NAME = "com.facebook.ads.InterstitialAd";
    private static final String TAG = "ValretixAds_FacebookInterstitial";
    private InterstitialAdEventListener mInterstitialAdEventListener;
    private Context mContext;
    /**
     * Stays 0 until the first preload runnable runs; every later change happens on the UI thread.
     */
    private int statusCode = 0;
    /**
     * Created only once per instance, so mBlockId is read only at that moment and a later preload
     * with a different placement keeps using the first.
     */
    private InterstitialAd mInterstitialAd = null;
    /**
     * Like mOurBlockId, it keeps its earlier value when an empty id is passed.
     */
    private String mBlockId = "";
    private String mOurBlockId = "";

    @Override
    public void preload(
            Activity activity,
            String appKey,
            String blockId,
            String appSecret,
            String ourBlockId,
            InterstitialAdEventListener interstitialAdEventListener) {
        // Skip when the Audience Network SDK is not on the classpath
        try {
            // A missing class makes Class.forName throw, which is caught below, so preload returns
            // before any Audience Network type is touched.
            Class clazz = Class.forName("com.facebook.ads.InterstitialAd");
            if (clazz == null) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        mContext = activity.getApplicationContext();
        mInterstitialAdEventListener = interstitialAdEventListener;
        if (!TextUtils.isEmpty(blockId)) {
            mBlockId = blockId;
        }

        if (!TextUtils.isEmpty(ourBlockId)) {
            mOurBlockId = ourBlockId;
        }

        LogUtil.i(TAG, "Facebook preload: " + blockId + " " + ourBlockId);

        // Reported before the UI-thread work, so it is sent even when an ad is already loaded and
        // no new load starts.
        ReportHelper.Builder builder = new ReportHelper.Builder()
                .setEventType("03")
                .setDspId("Facebook")
                .setDspVersion(VERSION)
                .setBlockId(mOurBlockId);
        ReportHelper.getInstance().reportInterstitial(builder);

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // The first call builds the ad and its listener; later calls reuse both.
                if (mInterstitialAd == null) {
                    mInterstitialAd = new InterstitialAd(mContext, mBlockId);

                    mInterstitialAd.setAdListener(new InterstitialAdListener() {
                             @Override
                             public void onInterstitialDisplayed(Ad ad) {
                                 LogUtil.d(TAG, "onInterstitialDisplayed: " + ad);
                                 statusCode = 3;

                                 ReportHelper.Builder builder = new ReportHelper.Builder()
                                         .setEventType("05")
                                         .setDspId("Facebook")
                                         .setDspVersion(VERSION)
                                         .setBlockId(mOurBlockId);
                                 ReportHelper.getInstance().reportInterstitial(builder);


                                 if (mInterstitialAdEventListener != null)
                                     mInterstitialAdEventListener.onAdShow(mOurBlockId, "Facebook");
                             }

                             @Override
                             public void onInterstitialDismissed(Ad ad) {
                                 LogUtil.d(TAG, "onInterstitialDismissed: " + ad);

                                 ReportHelper.Builder builder = new ReportHelper.Builder()
                                         .setEventType("07")
                                         .setDspId("Facebook")
                                         .setDspVersion(VERSION)
                                         .setBlockId(mOurBlockId);
                                 ReportHelper.getInstance().reportInterstitial(builder);

                                 // After dismissal the status becomes 2 only if the object still
                                 // reports a loaded ad; otherwise it stays at 3 from display.
                                 if (mInterstitialAd.isAdLoaded()) {
                                     statusCode = 2;
                                 } else {
                                     statusCode = 3;
                                 }


                                 if (mInterstitialAdEventListener != null)
                                     mInterstitialAdEventListener.onAdClose(mOurBlockId);
                             }

                             @Override
                             public void onError(Ad ad, AdError adError) {
                                 LogUtil.d(TAG, "onError: " + ad.getPlacementId() + " " + adError.getErrorMessage());
                                 // The failure sets 4 and sends the SDK's code and message,
                                 // separated by spaces, in one string; no ReportHelper event is
                                 // sent.
                                 statusCode = 4;

                                 if (mInterstitialAdEventListener != null)
                                     mInterstitialAdEventListener.onAdFailed(mOurBlockId, ValretixAdsError.INTERNAL_ERROR,
                                             "code:" + adError.getErrorCode() + "   message:" + adError.getErrorMessage());
                             }

                             @Override
                             public void onAdLoaded(Ad ad) {
                                 LogUtil.d(TAG, "onAdLoaded: " + ad);
                                 statusCode = 2;

                                 ReportHelper.Builder builder = new ReportHelper.Builder()
                                         .setEventType("04")
                                         .setDspId("Facebook")
                                         .setDspVersion(VERSION)
                                         .setBlockId(mOurBlockId);
                                 ReportHelper.getInstance().reportInterstitial(builder);


                                 if (mInterstitialAdEventListener != null)
                                     mInterstitialAdEventListener.onCacheReady(mOurBlockId);
                             }

                             @Override
                             public void onAdClicked(Ad ad) {
                                 LogUtil.d(TAG, "onAdClicked: " + ad);

                                 ReportHelper.Builder builder = new ReportHelper.Builder()
                                         .setEventType("06")
                                         .setDspId("Facebook")
                                         .setDspVersion(VERSION)
                                         .setBlockId(mOurBlockId);
                                 ReportHelper.getInstance().reportInterstitial(builder);

                                 if (mInterstitialAdEventListener != null)
                                     mInterstitialAdEventListener.onAdClick(mOurBlockId);
                             }
                         }
                    );
                    // Set inside the runnable, so getStatusCode called right after preload returns
                    // the earlier value until the UI thread runs this.
                    statusCode = 1;
                    mInterstitialAd.loadAd();
                } else {
                    // With an ad already loaded, no load starts and the status is left as it was,
                    // for example 2.
                    if (!mInterstitialAd.isAdLoaded()) {
                        statusCode = 1;
                        mInterstitialAd.loadAd();
                    }
                }


            }
        });
    }


    @Override
    public void show(Activity activity, String blockId, String ourBlockId) {
        LogUtil.i(TAG, "Facebook show: " + blockId + " " + ourBlockId);

        if (!TextUtils.isEmpty(ourBlockId)) {
            // Updating the id here means the display, click and dismiss reports that follow this
            // show use it.
            mOurBlockId = ourBlockId;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Exceptions from the check or from show are printed and go no further; the
                // listener hears nothing.
                try {
                    if (mInterstitialAd != null && mInterstitialAd.isAdLoaded()) {
                        // The show event is reported only when a loaded ad is about to be shown.
                        ReportHelper.Builder builder = new ReportHelper.Builder()
                                .setEventType("14")
                                .setDspId("Facebook")
                                .setDspVersion(VERSION)
                                .setBlockId(mOurBlockId);
                        ReportHelper.getInstance().reportInterstitial(builder);

                        mInterstitialAd.show();
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }



            }
        });


    }

    @Override
    public int getStatusCode(String ourBlockId) {

        // ourBlockId only decides whether to log; one status covers the whole instance.
        if (ourBlockId != null) LogUtil.i(TAG, "Facebook getStatusCode: " + ourBlockId + " " + statusCode);

        return statusCode;
    }
}
