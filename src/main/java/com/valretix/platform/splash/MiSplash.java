/*
 * Adapts an imported splash SDK to the BaseSplashPlatform contract in two phases. preload only
 * stores the app key, block ids and activity, then reports ready at once. show does all SDK work
 * on the activity's UI thread: it sends two report events, initializes the SDK, builds a SplashAd
 * in the given container and requests the stored block. The inner MiSplashAdListener turns SDK
 * callbacks into report events and into calls on the listener passed to preload, so show and those
 * callbacks read fields that preload wrote.
 */
package com.valretix.platform.splash;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.valretix.ValretixAds;
import com.valretix.ValretixAdsError;
import com.valretix.adutil.network.ReportHelper;
import com.valretix.common.utils.LogUtil;
import com.valretix.common.utils.ResourceUtil;
import com.valretix.listener.SplashAdListener;
import com.xiaomi.ad.AdSdk;
import com.xiaomi.ad.adView.SplashAd;

@SuppressLint("LongLogTag")
public class MiSplash extends BaseSplashPlatform {

	private static final String TAG = "ValretixAds_MiSplash";
	public static final String NAME = "Xiaomi";
	public static final String VERSION = "20170622";
	public static final String CLASS_NAME = "com.xiaomi.ad.adView.SplashAd";

	private SplashAd mSplashAd;
	private Context mContext;
	private String mAppkey;
	private Activity mActivity;
	private String mBlockId;
	/**
	 * Stays 0 until the first preload, which sets it to 2; nothing in this class resets it.
	 */
	private int mStatusCode = 0;
	private String mOurBlockId;
	private MiSplashAdListener mMiSplashAdListener;
	private SplashAdListener mSplashAdListener;

	@Override
	public void preload(Activity activity, String appKey, String appSecret,
						String blockId, String ourBlockId, SplashAdListener listener) {
		mSplashAdListener = listener;
		// Only the first preload captures the activity and its application context; a later call
		// with another activity keeps the first one.
		if (mContext == null) {
			mContext = activity.getApplicationContext();
			mActivity = activity;
		}
		// Empty values keep what an earlier preload stored, so a repeated preload can pass only
		// what changed.
		if (!TextUtils.isEmpty(appKey)) {
			mAppkey = appKey;
		}
		if (!TextUtils.isEmpty(blockId)) {
			mBlockId = blockId;
		}
		if (!TextUtils.isEmpty(ourBlockId)) {
			this.mOurBlockId = ourBlockId;
		}

		LogUtil.i(TAG, "MiSplash preload: " + appKey + "  blockId-->" + blockId);
		// preload cannot report failure: it sets status 2 and reports ready without contacting the
		// SDK.
		mStatusCode = 2;
		if (mSplashAdListener != null){
			mSplashAdListener.onAdsReady(mOurBlockId);
		}
	}

	@Override
	public void show(final ViewGroup viewGroup, final String blockId, String ourBlockId) {
		LogUtil.i(TAG, "MiSplash show: " + viewGroup + "   blockId-->" + blockId);
		if (!TextUtils.isEmpty(ourBlockId)) {
			this.mOurBlockId = ourBlockId;
		}
		// Without a prior preload mActivity is null, and show returns with no ad and no callback.
		if (mActivity != null){
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ReportHelper.Builder preLoadBuilder = new ReportHelper.Builder().setEventType("03").setDspId(NAME).setDspVersion(VERSION);
					ReportHelper.getInstance().reportSplash(preLoadBuilder);
					ReportHelper.Builder showBuilder =  new ReportHelper.Builder().setEventType("14").setDspId(NAME).setDspVersion(VERSION);
					ReportHelper.getInstance().reportSplash(showBuilder);

					// The SDK is initialized with the stored app key on every show, before the
					// SplashAd is built.
					AdSdk.initialize(mContext,mAppkey);
					AdSdk.setDebugOn();
					mMiSplashAdListener = new MiSplashAdListener();
					try {
						// Exceptions while building or requesting the ad reach the listener as a
						// failure.
						mSplashAd = new SplashAd(mContext,viewGroup, ResourceUtil.getResourceId(mContext,"default_splash","drawable"), mMiSplashAdListener);
						// The request uses the block id stored by preload; the blockId argument of
						// show is only logged.
						mSplashAd.requestAd(mBlockId);
					} catch (Exception e) {
						e.printStackTrace();
						if (mSplashAdListener != null){
							mSplashAdListener.onAdsFailure(mOurBlockId, ValretixAdsError.INTERNAL_ERROR, "show error");
						}
					}
				}
			});
		}
	}

	@Override
	public int getStatusCode(String ourBlockId) {
		// The block id is ignored, so every block shares one status.
		return mStatusCode;
	}

	@Override
	public void onResume() {

	}

	@Override
	public void onPause() {

	}

	@Override
	public void onDestory() {

	}

	/**
	 * Each callback logs and sends its report event, and every callback except a click also
	 * forwards to the preload listener under mOurBlockId.
	 */
	private class MiSplashAdListener implements com.xiaomi.ad.SplashAdListener{

		@Override
		public void onAdPresent() {
			LogUtil.d(TAG, "onAdPresent-->");
			ReportHelper.Builder builder = new ReportHelper.Builder().setEventType("05").setDspId(NAME).setDspVersion(VERSION);
			ReportHelper.getInstance().reportSplash(builder);
			if (mSplashAdListener != null){
				mSplashAdListener.onAdsPresent(mOurBlockId);
			}
		}

		@Override
		public void onAdClick() {
			LogUtil.d(TAG, "onAdClick-->");
			ReportHelper.Builder builder = new ReportHelper.Builder().setEventType("06").setDspId(NAME).setDspVersion(VERSION);
			ReportHelper.getInstance().reportSplash(builder);
		}

		@Override
		public void onAdDismissed() {
			LogUtil.d(TAG, "onADDismissed");
			ReportHelper.Builder builder = new ReportHelper.Builder().setEventType("07").setDspId(NAME).setDspVersion(VERSION);
			ReportHelper.getInstance().reportSplash(builder);
			if (mSplashAdListener != null){
				mSplashAdListener.onAdsDismissed(mOurBlockId, ValretixAds.FinishState.COMPLETED);
			}
		}

		@Override
		public void onAdFailed(String s) {
			// A load failure is forwarded as INTERNAL_ERROR with the SDK's message appended, and
			// sends no report event.
			LogUtil.d(TAG, "onAdFailed: " + s);
			if (mSplashAdListener != null){
				mSplashAdListener.onAdsFailure(mOurBlockId, ValretixAdsError.INTERNAL_ERROR,"onAdFailed errorCode-->" + s);
			}
		}
	}
}
