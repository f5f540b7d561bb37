/*
 * Adapts the HjInsertAd interstitial SDK: preload stores the activity, block ids and listener,
 * initialises HjAdManager once per process, then on the UI thread either builds the ad and its
 * listener or reloads it, and show displays the ad only when it reports ready. The calling thread
 * and the UI-thread runnables share state through the fields, and the anonymous listener updates
 * statusCode and forwards events to the InterstitialAdEventListener under mOurBlockId. Status is 0
 * before any load, 1 while a load is requested, 2 when ready, 3 once displayed and 4 after an
 * error.
 */
package com.valretix.platform.interstitial;

import android.app.Activity;
import android.text.TextUtils;

import com.gionee.ad.sspsdk.HjAdManager;
import com.gionee.ad.sspsdk.listener.HjInsertAdListener;
import com.gionee.ad.sspsdk.normalAd.HjInsertAd;
import com.valretix.ValretixAdsError;
import com.valretix.adutil.network.ReportHelper;
import com.valretix.common.utils.LogUtil;
import com.valretix.listener.InterstitialAdEventListener;

public class JinliInterstitial extends BasePlatform {
    public static final String NAME = "Jinli";
    public static final String VERSION = "1.7.6.e";
    public static final String CLASS_NAME = "com.gionee.ad.sspsdk.normalAd.HjInsertAd";
    private static final String TAG = "ValretixAds_"+ JinliInterstitial.class.getSimpleName();

    public int statusCode = 0;
    /**
     * Static, so HjAdManager.init runs at most once per process however many adapters exist, while
     * each instance keeps its own ad.
     */
    private static boolean isInit = false;
    private Activity mActivity;
    private String mBlockId = "";
    private String mOurBlockId = "";
    /**
     * Null until the first preload from an activity, and cleared when preload is called with a
     * different activity.
     */
    private HjInsertAd mHjInsertAd;
    private InterstitialAdEventListener mInterstitialAdEventListener;

    @Override
    public void preload(final Activity activity, String platformId, String blockId, String publisherId, String desc, final InterstitialAdEventListener listener) {
        try{
            // If the SDK class is missing, preload returns before storing anything.
            Class<?> obj = Class.forName(CLASS_NAME);
            if(obj == null){
                return;
            }
        }catch (Exception e) {
            e.printStackTrace();
            return;
        }
        mInterstitialAdEventListener = listener;
        // An ad bound to an earlier activity is built again with this one.
        if(mActivity != activity) {
            mHjInsertAd = null;
        }
        mActivity = activity;
        // Empty blockId or desc keeps the previous value. The HjInsertAd is built once per activity
        // with the mBlockId current at that moment, so later block ids are not applied to the ad.
        if(!TextUtils.isEmpty(blockId)) {
            mBlockId = blockId;
        }
        if(!TextUtils.isEmpty(desc)) {
            mOurBlockId = desc;
        }
        LogUtil.i(TAG,"Jinli preload: "+platformId+" "+blockId+" "+desc);
        if(!isInit) {
            HjAdManager.init(activity.getApplicationContext(), platformId, true);
            isInit = true;
        }
        // Event 03 is sent from the calling thread before the UI-thread work, so it goes out even
        // when the load is skipped because an ad is already ready.
        ReportHelper.Builder builder = new ReportHelper.Builder()
                .setEventType("03")
                .setDspId(NAME)
                .setDspVersion(VERSION)
                .setBlockId(mOurBlockId);
        ReportHelper.getInstance().reportInterstitial(builder);
        // The runnable reads the fields when it runs, not when it is posted, so a second preload
        // that changes them first also changes what this one uses.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            // The first call from an activity builds the ad and its listener. Later calls reload
            // only when no ad is ready.
            if(mHjInsertAd == null) {
                mHjInsertAd = new HjInsertAd(mActivity, mBlockId);
                mHjInsertAd.setHjAdListener(new HjInsertAdListener() {
                    @Override
                    public void onAdReady() {
                        LogUtil.d(TAG,"onAdReady");
                        // Ready sets 2 and sends event 04 with the block id.
                        statusCode = 2;
                        ReportHelper.Builder builder = new ReportHelper.Builder()
                                .setEventType("04")
                                .setDspId(NAME).setDspVersion(VERSION).setBlockId(mOurBlockId);
                        ReportHelper.getInstance().reportInterstitial(builder);
                        if(mInterstitialAdEventListener != null) {
                            mInterstitialAdEventListener.onCacheReady(mOurBlockId);
                        }
                    }

                    @Override
                    public void onDisplayAd() {
                        LogUtil.d(TAG,"onDisplayAd");
                        // Display sets 3 and sends event 05; the listener receives "Jinli" as the
                        // platform name.
                        statusCode = 3;
                        ReportHelper.Builder builder = new ReportHelper.Builder()
                                .setEventType("05")
                                .setDspId(NAME).setDspVersion(VERSION).setBlockId(mOurBlockId);
                        ReportHelper.getInstance().reportInterstitial(builder);
                        if(mInterstitialAdEventListener != null) {
                            mInterstitialAdEventListener.onAdShow(mOurBlockId, "Jinli");
                        }
                    }

                    @Override
                    public void onClickAd(int i) {
                        LogUtil.d(TAG, "onAdReady: " + i);
                        ReportHelper.Builder builder = new ReportHelper.Builder()
                                .setEventType("06")
                                .setDspId(NAME).setDspVersion(VERSION).setBlockId(mOurBlockId);
                        ReportHelper.getInstance().reportInterstitial(builder);
                        if(mInterstitialAdEventListener != null) {
                            mInterstitialAdEventListener.onAdClick(mOurBlockId);
                        }
                    }

                    @Override
                    public void onCloseAd(int i) {
                        // Close sends event 07 but leaves statusCode at the value set on display;
                        // only a later preload moves it back to 1.
                        LogUtil.d(TAG,"onCloseAd: "+i);
                        ReportHelper.Builder builder = new ReportHelper.Builder()
                                .setEventType("07")
                                .setDspId(NAME).setDspVersion(VERSION).setBlockId(mOurBlockId);
                        ReportHelper.getInstance().reportInterstitial(builder);
                        if(mInterstitialAdEventListener != null) {
                            mInterstitialAdEventListener.onAdClose(mOurBlockId);
                        }
                    }

                    @Override
                    public void onAdError(String s, int i) {
                        LogUtil.d(TAG,"onAdError: "+s+"   "+i);
                        // The message s becomes the failure text; the code i is only logged.
                        statusCode = 4;
                        if(mInterstitialAdEventListener != null) {
                            mInterstitialAdEventListener.onAdFailed(mOurBlockId,
                                    ValretixAdsError.INTERNAL_ERROR, s);
                        }
                    }
                });
                // Set to 1 after the listener is attached and just before loadAd, so a later ready
                // callback moves it to 2.
                statusCode = 1;
                mHjInsertAd.loadAd();
            }else {
                // An ad that is already ready is kept, and the status is left as it was.
                if(!mHjInsertAd.isAdReady()) {
                    statusCode = 1;
                    mHjInsertAd.loadAd();
                }
            }
            }
        });
    }

    @Override
    public void show(Activity activity, String blockId, String desc) {
        LogUtil.i(TAG,"Jinli show: "+desc);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ReportHelper.Builder builder = new ReportHelper.Builder()
                        .setEventType("14")
                        .setDspId(NAME)
                        .setDspVersion(VERSION)
                        .setBlockId(mOurBlockId);
                ReportHelper.getInstance().reportInterstitial(builder);
                if (mHjInsertAd != null && mHjInsertAd.isAdReady()) {
                    mHjInsertAd.showAd();
                }
            }
        });
    }

    @Override
    public int getStatusCode(String desc) {
        LogUtil.i(TAG,"getStatusCode: "+statusCode);
        return statusCode;
    }
}
