/*
 * Adapts AdColony's interstitial-based rewarded video to the BaseVideoPlatform contract. preload
 * configures the SDK with the app key and zone id on the UI thread, installs a process-wide reward
 * listener and requests an interstitial whose callbacks store the filled ad and update statusCode.
 * show plays the stored ad only when the status is 2 and otherwise reports a play failure.
 * statusCode is static, so every instance reads and writes the same value. Reward and finish
 * notifications come only from the reward listener, and only when the reward's zone matches
 * mBlockId.
 */
package com.valretix.platform.video;

import android.app.Activity;
import android.text.TextUtils;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAdOptions;
import com.adcolony.sdk.AdColonyAppOptions;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyReward;
import com.adcolony.sdk.AdColonyRewardListener;
import com.adcolony.sdk.AdColonyZone;
import com.valretix.adutil.network.ReportHelper;
import com.valretix.common.utils.ContextUtil;
import com.valretix.common.utils.LogUtil;
import com.valretix.listener.VideoEventListener;

public class AdcolonyVideo extends BaseVideoPlatform {
	private static final String TAG = "ValretixAds_AdcolonyVideo";
	public static final String NAME = "Adcolony";
	public static final String VERSION = "3.2.0";
	private AdColonyInterstitial mAd;
	private Activity mActivity;
	/**
	 * Shared by all instances: 1 while a request is pending, 2 once filled, 3 after the ad opens
	 * or a request is not filled.
	 */
	public static int statusCode = 0;
	private String mAppkey="";
	private String mBlockId="";

	private AdColonyAdOptions ad_options;
	private String mOurBlockId = "";
	/**
	 * Recomputed on each reward callback and reset at the end of that same callback.
	 */
	public boolean isReward=false;
	private VideoEventListener mVideoEventListener;

	public static final String CLASS_NAME = "com.adcolony.sdk.AdColony";



	@Override
	public void preload(Activity activity, String appkey, final String blockId, String appSecret, final VideoEventListener videoEventListener) {
		try {
			Class<?> clazz = Class.forName(CLASS_NAME);
			if (clazz == null) {
				LogUtil.e(TAG, "Adcolony is not exist!");
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		// A null listener keeps the one passed earlier.
		if (videoEventListener != null) {
			mVideoEventListener = videoEventListener;
		}
		mActivity = activity;
		if(!TextUtils.isEmpty(appkey)){
			mAppkey=appkey;
		}
		if(!TextUtils.isEmpty(blockId)){
			mBlockId=blockId;
		}
		LogUtil.i(TAG,"AdColony preload: "+appkey +" blockId-->"+blockId);
		// Status 1 and the request report are issued before configure and requestInterstitial run
		// on the UI thread.
		statusCode = 1;

		ReportHelper.Builder buidler0 = new ReportHelper.Builder().setEventType("03")
				.setDspId(NAME).setDspVersion(VERSION);
		ReportHelper.getInstance().reportVideo(buidler0);

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AdColonyAppOptions app_options = new AdColonyAppOptions().setUserID(ContextUtil.getDeviceId(mActivity.getApplicationContext()));
				AdColony.configure(mActivity,
						app_options,
						mAppkey,
						mBlockId);
				AdColony.setRewardListener(new AdColonyRewardListener() {
					@Override
					public void onReward(AdColonyReward adColonyReward) {
						if(adColonyReward!=null && mBlockId!=null){
							// A reward counts only when its zone equals mBlockId; for example,
							// mBlockId "z1" with reward zone "z2" gives false. A null reward
							// leaves the false value set by the previous callback's reset.
							isReward = mBlockId.equals(adColonyReward.getZoneID());
						}

						// The "07" report is sent for every reward callback, while "08" and
						// onVideoFinished are sent only when the zone matched.
						ReportHelper.Builder buidler = new ReportHelper.Builder().setEventType("07")
								.setBlockId(mOurBlockId).setDspId(NAME).setDspVersion(VERSION);
						ReportHelper.getInstance().reportVideo(buidler);
						if (isReward) {
							ReportHelper.Builder buidler2 = new ReportHelper.Builder().setEventType("08")
									.setBlockId(mOurBlockId).setDspId(NAME).setDspVersion(VERSION);
							ReportHelper.getInstance().reportVideo(buidler2);
							if (mVideoEventListener != null) {
								// The finish callback fires here only for a rewarded play.
								mVideoEventListener.onVideoFinished(mOurBlockId, isReward);
							}
						}
						isReward = false;
					}
				});
				//预加载广告
				ad_options = new AdColonyAdOptions().
						  enableConfirmationDialog(false).
						  enableResultsDialog(false);

				// The options turn off the SDK's confirmation and results dialogs, and they are
				// reused when a new ad is requested after expiry.
				AdColony.requestInterstitial(mBlockId, new AdColonyInterstitialListener() {
					@Override
					public void onRequestFilled(AdColonyInterstitial ad) {
						LogUtil.d(TAG,"onRequestFilled");
						// Keeps the filled ad for show. This "04" report carries no block id.
						mAd=ad;
						statusCode = 2;
						ReportHelper.Builder buidler = new ReportHelper.Builder().setEventType("04")
								.setDspId(NAME).setDspVersion(VERSION);
						ReportHelper.getInstance().reportVideo(buidler);
						if (mVideoEventListener != null) {
							mVideoEventListener.onVideoReady(mOurBlockId);
						}
					}

					@Override
					public void onRequestNotFilled(AdColonyZone zone) {
						LogUtil.d(TAG,"onRequestNotFilled");
						// No listener call is made here. Status 3 makes show refuse to play and
						// report onPlayFailed instead.
						statusCode = 3;
					}

					@Override
					public void onOpened(AdColonyInterstitial ad) {
						LogUtil.d(TAG,"onOpened");
						statusCode = 3;
						ReportHelper.Builder buidler = new ReportHelper.Builder().setEventType("05")
								.setBlockId(mOurBlockId).setDspId(NAME).setDspVersion(VERSION);
						ReportHelper.getInstance().reportVideo(buidler);
						if (mVideoEventListener != null) {
							mVideoEventListener.onVideoStarted(mOurBlockId, NAME);
						}
					}

					@Override
					public void  onExpiring(AdColonyInterstitial ad)
					{
						// When the held ad expires, the same listener requests a fresh one for the
						// same zone. show keeps accepting the status until another fill or open
						// changes it.
						AdColony.requestInterstitial(mBlockId, this, ad_options);
					}
				},ad_options);
			}
		});
	}

	@Override
	public void show(Activity activity, String blockId, String ourBlockId) {
		LogUtil.i(TAG,"AdColony show: "+blockId +" "+ ourBlockId);
		if (!TextUtils.isEmpty(ourBlockId)) {
			mOurBlockId = ourBlockId;
		}
		if (!TextUtils.isEmpty(blockId)) {
			mBlockId = blockId;
		}
		// Plays only a filled ad. Once onOpened sets status 3, later shows are refused until
		// another onRequestFilled sets status 2.
		if (statusCode == 2 && mAd != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Any exception from the report or from mAd.show() is printed and swallowed,
					// so it does not propagate out of this UI-thread task.
					try {
						ReportHelper.Builder buidler = new ReportHelper.Builder().setEventType("14")
								.setBlockId(mOurBlockId).setDspId(NAME).setDspVersion(VERSION);
						ReportHelper.getInstance().reportVideo(buidler);
						mAd.show();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} else {
			LogUtil.i(TAG, "AdColony not cache ready!");
			if (mVideoEventListener != null) {
				mVideoEventListener.onPlayFailed(mOurBlockId);
			}
		}
	}

	@Override
	public String[] requiredPermission() {
		// Permissions the SDK needs, returned to the host so it can check or declare them.
		return new String[]{
				"android.permission.INTERNET",
				"android.permission.VIBRATE",
				"android.permission.ACCESS_NETWORK_STATE"
		};
	}

	@Override
	public boolean dependOnGoogleService() {
		return true;
	}

	@Override
	public int getStatusCode() {
		LogUtil.i(TAG,"Adcolony getStatusCode: "+ statusCode);
		return statusCode;
	}

	@Override
	public String getPlatformName() {
		return NAME;
	}
}
