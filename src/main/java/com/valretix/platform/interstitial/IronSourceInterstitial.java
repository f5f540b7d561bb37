/*
 * Adapts the IronSource interstitial SDK to the BasePlatform interface: preload sets up the SDK
 * once and requests an ad, show displays it on the UI thread, and getStatusCode returns a status
 * number kept in mStatusCode. The inner listener receives SDK events, updates that status, sends
 * ReportHelper events for ready, show, click and close, and forwards ready, failure, show, click
 * and close to the InterstitialAdEventListener stored by preload, keyed by mOurBlockId. preload
 * must run before show, because SDK init, listener registration and the first load happen only
 * there. Status is 0 before any preload, 1 once a preload starts, 2 when an ad is ready, 3 after a
 * close and 4 after a load or show failure.
 */
package com.valretix.platform.interstitial;

import android.app.Activity;
import android.text.TextUtils;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.valretix.ValretixAdsError;
import com.valretix.adutil.network.ReportHelper;
import com.valretix.common.utils.LogUtil;
import com.valretix.listener.InterstitialAdEventListener;

public class IronSourceInterstitial extends BasePlatform {
    public static final String NAME = "Supersonic";
    public static final String VERSION = "6.7.3";
    public static final String CLASS_NAME = "com.ironsource.mediationsdk.IronSource";
    private static final String TAG = "ValretixAds_"+ IronSourceInterstitial.class.getSimpleName();

    /**
     * Created on the first preload and then kept; while it is null, preload treats the SDK as not
     * yet set up.
     */
    private IronSourceInterstitialListener mIronSourceInterstitialListener;
    private InterstitialAdEventListener mInterstitialAdEventListener;
    private int mStatusCode = 0;
    /**
     * Our own block id, taken from desc in preload or show; an empty desc keeps the previous
     * value, and every later report and listener call uses it.
     */
    private String mOurBlockId = "";

    @Override
    public void preload(Activity activity, String platformId, String blockId, String publisherId, String desc, InterstitialAdEventListener listener) {
        // If Class.forName throws because the SDK class is absent, preload returns before storing
        // the listener, reporting or changing the status.
        try{
            Class<?> obj = Class.forName(CLASS_NAME);
            if(obj == null){
                LogUtil.e(TAG, "IronSourceInterstitial is not exist!");
            }
        }catch (Exception e) {
            e.printStackTrace();
            return;
        }
        mInterstitialAdEventListener = listener;
        if(!TextUtils.isEmpty(desc)) {
            mOurBlockId = desc;
        }
        LogUtil.i(TAG,"IronSourceInterstitial preload: "+platformId+" "+desc);
        // Each preload sends event 03 before any SDK work; unlike most later reports it carries no
        // block id.
        ReportHelper.Builder builder = new ReportHelper.Builder()
                .setEventType("03")
                .setDspId(NAME)
                .setDspVersion(VERSION);
        ReportHelper.getInstance().reportInterstitial(builder);
        // Set to 1 before loading; the ready callback, or the ready branch below, moves it to 2.
        mStatusCode = 1;
        if(mIronSourceInterstitialListener == null) {
            mIronSourceInterstitialListener = new IronSourceInterstitialListener();
            // If the advertiser id lookup throws, an empty string is passed to setUserId instead.
            String advertisingId = "";
            try {
                advertisingId = IronSource.getAdvertiserId(activity.getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The order is setUserId, init, listener, then load, so the listener is registered
            // before the first load is requested.
            IronSource.setUserId(advertisingId);
            IronSource.init(activity, platformId);
            IronSource.setInterstitialListener(mIronSourceInterstitialListener);
            IronSource.loadInterstitial();
        }else {
            // Later preloads request a new ad only when none is ready. A ready ad does not re-fire
            // onInterstitialAdReady, so the status goes back to ready here.
            if(!IronSource.isInterstitialReady()){
                IronSource.loadInterstitial();
            }else {
                mStatusCode = 2;
            }
        }
    }

    @Override
    public void show(final Activity activity, String blockId, String desc) {
        LogUtil.i(TAG,"IronSourceInterstitial show: "+desc);
        if(!TextUtils.isEmpty(desc)) {
            mOurBlockId = desc;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ReportHelper.Builder builder = new ReportHelper.Builder()
                        .setEventType("14")
                        .setDspId(NAME)
                        .setDspVersion(VERSION)
                        .setBlockId(mOurBlockId);
                ReportHelper.getInstance().reportInterstitial(builder);
                IronSource.showInterstitial();
            }
        });
    }

    @Override
    public int getStatusCode(String desc) {
        LogUtil.i(TAG,"IronSourceInterstitial getStatusCode: "+mStatusCode);
        return mStatusCode;
    }

    /**
     * Non-static, so its callbacks write the outer instance's fields; only one is created per
     * adapter, on the first preload.
     */
    public class IronSourceInterstitialListener implements InterstitialListener {
        @Override
        public void onInterstitialAdReady() {
            LogUtil.d(TAG,"onInterstitialAdReady");
            // Ready sets 2 and sends event 04, which carries no block id.
            mStatusCode = 2;
            /* report */
            ReportHelper.Builder builder = new ReportHelper.Builder()
                    .setEventType("04")
                    .setDspId(NAME)
                    .setDspVersion(VERSION);
            ReportHelper.getInstance().reportInterstitial(builder);
            /* listener */
            if(mInterstitialAdEventListener != null) {
                mInterstitialAdEventListener.onCacheReady(mOurBlockId);
            }
        }

        @Override
        public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
            // No ReportHelper event on load failure; the failure text joins code and message, for
            // example code 5 and message "x" give "code:5   message:x".
            LogUtil.d(TAG,"onInterstitialAdLoadFailed: "+ironSourceError.getErrorCode()+" message:"+ironSourceError.getErrorMessage());
            mStatusCode = 4;
            if(mInterstitialAdEventListener != null) {
                mInterstitialAdEventListener.onAdFailed(mOurBlockId,
                        ValretixAdsError.INTERNAL_ERROR,"code:"+ironSourceError.getErrorCode()+"   message:"+ironSourceError.getErrorMessage());
            }
        }

        @Override
        public void onInterstitialAdOpened() {
            LogUtil.d(TAG,"onInterstitialAdOpened");
        }

        @Override
        public void onInterstitialAdClosed() {
            LogUtil.d(TAG,"onInterstitialAdClosed");
            // After a close the status is 3, not 2, so no ready ad is reported until a new preload
            // either reloads or, finding the SDK still ready, sets 2.
            mStatusCode = 3;
            ReportHelper.Builder builder = new ReportHelper.Builder()
                    .setEventType("07")
                    .setDspId(NAME).setDspVersion(VERSION).setBlockId(mOurBlockId);
            ReportHelper.getInstance().reportInterstitial(builder);
            if(mInterstitialAdEventListener != null) {
                mInterstitialAdEventListener.onAdClose(mOurBlockId);
            }
        }

        @Override
        public void onInterstitialAdShowSucceeded() {
            LogUtil.d(TAG,"onInterstitialAdShowSucceeded");
            // Show success sends event 05 and passes NAME as the platform name; the status is left
            // unchanged.
            ReportHelper.Builder builder = new ReportHelper.Builder()
                    .setEventType("05")
                    .setDspId(NAME).setDspVersion(VERSION).setBlockId(mOurBlockId);
            ReportHelper.getInstance().reportInterstitial(builder);
            if(mInterstitialAdEventListener != null) {
                mInterstitialAdEventListener.onAdShow(mOurBlockId, NAME);
            }
        }

        @Override
        public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {
            LogUtil.d(TAG,"onInterstitialAdShowFailed: "+ironSourceError.getErrorCode()+" message:"+ironSourceError.getErrorMessage());
            // Same status and error path as a load failure, with a single space before "message:".
            mStatusCode = 4;
            if(mInterstitialAdEventListener != null) {
                mInterstitialAdEventListener.onAdFailed(mOurBlockId,
                        ValretixAdsError.INTERNAL_ERROR,"code:"+ironSourceError.getErrorCode()+" message:"+ironSourceError.getErrorMessage());
            }
        }

        @Override
        public void onInterstitialAdClicked() {
            LogUtil.d(TAG,"onInterstitialAdClicked");
            // A click sends event 06 and leaves the status unchanged.
            ReportHelper.Builder builder = new ReportHelper.Builder()
                    .setEventType("06")
                    .setDspId(NAME).setDspVersion(VERSION).setBlockId(mOurBlockId);
            ReportHelper.getInstance().reportInterstitial(builder);
            if(mInterstitialAdEventListener != null) {
                mInterstitialAdEventListener.onAdClick(mOurBlockId);
            }
        }
    }
}
