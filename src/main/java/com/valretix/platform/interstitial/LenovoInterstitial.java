/*
 * Adapts the LestoreAD interstitial SDK in two stages: preload only initialises the SDK once and
 * reports ready at once, while show builds an Interstitial with a listener that drives the show,
 * failure and dismiss events. The status number decides whether a show may start. The one-time
 * init flag is ValretixAdsConfig.lenovoStatus, shared across instances, and a static main-looper
 * Handler carries the show work to the UI thread.
 */
package com.valretix.platform.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lestore.ad.sdk.Interstitial;
import com.lestore.ad.sdk.LestoreAD;
import com.lestore.ad.sdk.listener.InterstitialListener;
import com.valretix.ValretixAdsConfig;
import com.valretix.ValretixAdsError;
import com.valretix.adutil.network.ReportHelper;
import com.valretix.common.utils.LogUtil;
import com.valretix.listener.InterstitialAdEventListener;

public class LenovoInterstitial extends BasePlatform {
    public static final String NAME = "LenovoAd";
    public static final String VERSION = "3.3";
    public static final String CLASS_NAME = "com.lestore.ad.sdk.Interstitial";
    private static final String TAG = "ValretixAds_"+ LenovoInterstitial.class.getSimpleName();

    /**
     * Shared by all instances; because the posted runnable already runs on the main thread, its
     * inner runOnUiThread call runs at once.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper());
    private InterstitialAdEventListener mInterstitialAdEventListener;
    private Activity mActivity;
    /**
     * The application context, not the activity, is what LestoreAD.init receives.
     */
    private Context mContext;
    private int statusCode = 0;
    private String mBlockId = "";
    private String mOurBlockId = "";

    @Override
    public void preload(Activity activity, String platformId, String blockId, String publisherId, String desc, InterstitialAdEventListener listener) {
        // Logged before the class check, so it appears even when the SDK class is missing and
        // preload returns.
        LogUtil.i(TAG,"Lenovo preload: "+desc);
        try{
            Class<?> obj = Class.forName(CLASS_NAME);
            if(obj == null){
                return;
            }
        }catch (Exception e) {
            e.printStackTrace();
            return;
        }
        mInterstitialAdEventListener = listener;
        mActivity = activity;
        mContext = activity.getApplicationContext();
        /* only sdk init()*/
        if(!ValretixAdsConfig.lenovoStatus){
            ValretixAdsConfig.lenovoStatus = true;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LestoreAD.init(mContext);
                }
            });
        }
        // No ad is fetched here: status 2 and onCacheReady go out at once with the raw desc, which
        // is not stored, so mOurBlockId keeps the value from the last show.
        statusCode = 2;
        if(mInterstitialAdEventListener != null) {
            mInterstitialAdEventListener.onCacheReady(desc);
        }
    }

    @Override
    public void show(Activity activity, String blockId, String desc) {
        LogUtil.i(TAG,"Lenovo show: "+blockId+" "+desc);
        // Both ids are required; if either is empty the listener gets BLOCKID_ERROR with desc, and
        // the status and stored ids stay unchanged.
        if(TextUtils.isEmpty(blockId) || TextUtils.isEmpty(desc)){
            LogUtil.e(TAG,"lenovo show blockId error!!!");
            if (mInterstitialAdEventListener != null) {
                mInterstitialAdEventListener.onAdFailed(desc, ValretixAdsError.BLOCKID_ERROR, "blockId error");
            }
            return;
        }
        // The posted runnable reads these fields when it runs, so a second show issued before then
        // replaces the values for both.
        mActivity = activity;
        mBlockId = blockId;
        mOurBlockId = desc;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Shows only while status is 2. The request moves it to 1, success to 3,
                        // and dismiss or request failure returns it to 2 so the next show can run.
                        // A show issued while another is requested or displayed is dropped
                        // silently.
                        if (statusCode == 2) {
                            statusCode = 1;
                            // Here event 03 is sent at show time with the block id, not at
                            // preload.
                            ReportHelper.Builder builder = new ReportHelper.Builder()
                                    .setEventType("03")
                                    .setDspId(NAME)
                                    .setDspVersion(VERSION)
                                    .setBlockId(mOurBlockId);
                            ReportHelper.getInstance().reportInterstitial(builder);
                            // No reference to the Interstitial is kept; all of its results come
                            // back through this listener.
                            new Interstitial(mActivity, mBlockId, new InterstitialListener() {
                                @Override
                                public void onInterstitialShowSuccess(String blockId) {
                                    LogUtil.d(TAG,"onInterstitialShowSuccess: "+blockId);
                                    statusCode = 3;
                                    ReportHelper.Builder builder = new ReportHelper.Builder()
                                            .setEventType("05")
                                            .setDspId(NAME).setDspVersion(VERSION).setBlockId(mOurBlockId);
                                    ReportHelper.getInstance().reportInterstitial(builder);
                                    if (mInterstitialAdEventListener != null) {
                                        mInterstitialAdEventListener.onAdShow(mOurBlockId, NAME);
                                    }
                                }

                                @Override
                                public void onInterstitialRequestFailed(String errorCode) {
                                    LogUtil.d(TAG,"onInterstitialRequestFailed: "+errorCode);
                                    // Failure returns the status to 2 rather than an error value,
                                    // so getStatusCode still reports ready and the next show
                                    // issues a new request.
                                    statusCode = 2;
                                    if (mInterstitialAdEventListener != null) {
                                        mInterstitialAdEventListener.onAdFailed(mOurBlockId, ValretixAdsError.INTERNAL_ERROR, errorCode);
                                    }
                                }

                                @Override
                                public void onInterstitialDismiss() {
                                    LogUtil.d(TAG,"onInterstitialDismiss");
                                    // Dismiss sends event 07 and restores 2, so the same adapter
                                    // can show again without a new preload.
                                    statusCode = 2;
                                    ReportHelper.Builder builder = new ReportHelper.Builder()
                                            .setEventType("07")
                                            .setDspId(NAME).setDspVersion(VERSION).setBlockId(mOurBlockId);
                                    ReportHelper.getInstance().reportInterstitial(builder);
                                    if(mInterstitialAdEventListener != null) {
                                        mInterstitialAdEventListener.onAdClose(mOurBlockId);
                                    }
                                }
                            });
                        }
                    }
                });
            }
        });
    }

    @Override
    public int getStatusCode(String desc) {
        LogUtil.i(TAG,"Lenovo getStatusCode: "+statusCode);
        return statusCode;
    }
}
