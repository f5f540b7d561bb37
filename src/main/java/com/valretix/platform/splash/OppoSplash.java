/*
 * Adapts an imported splash SDK to BaseSplashPlatform. preload needs both the phone-state and
 * external-storage permissions. With them, it fixes the ad title and description, using the app
 * label unless appSecret overrides it, and reports ready; without them, it reports failure. show
 * posts to the activity's UI thread and initializes the SDK once per process through the shared
 * ValretixAdsConfig.oppoStatus flag. After a one-second delay it reports two events and creates a
 * SplashAd whose listener maps SDK callbacks to report events and to the preload listener, reading
 * the title, desc, context and app key that preload stored.
 */
package com.valretix.platform.splash;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.valretix.ValretixAds;
import com.valretix.ValretixAdsConfig;
import com.valretix.ValretixAdsError;
import com.valretix.adutil.network.ReportHelper;
import com.valretix.common.utils.ContextUtil;
import com.valretix.common.utils.LogUtil;
import com.valretix.listener.SplashAdListener;
import com.oppo.mobad.api.MobAdManager;
import com.oppo.mobad.api.ad.SplashAd;
import com.oppo.mobad.api.listener.ISplashAdListener;
import com.oppo.mobad.api.params.SplashAdParams;

public class OppoSplash extends BaseSplashPlatform {

	private static final String TAG = "ValretixAds_OppoSplash";
	public static final String NAME = "Oppo";
	public static final String VERSION = "2.4.9";
	public static final String CLASS_NAME = "com.oppo.mobad.api.ad.SplashAd";

	/**
	 * 0 until a preload passes the permission check, which sets it to 2; a failed preload leaves
	 * the earlier value.
	 */
	private int mStatusCode = 0;
	private Activity mActivity;
	private Context mContext;
	private String mAppkey;
	private SplashAdListener mSplashAdListener;
	/**
	 * Starts empty rather than null, so callbacks that run before any ourBlockId is stored still
	 * pass a non-null id.
	 */
	private String mOurBlockId = "";

	private String title = "";
	private String desc = "";

	public OppoSplash() {
	}

	@Override
	public void preload(Activity activity, String appKey, final String appSecret,
			String blockId, String ourBlockId, SplashAdListener splashAdListener) {
		mSplashAdListener = splashAdListener;
		// Activity and context follow each preload's activity, so show builds on the current screen.
		if (mActivity != activity) {
			mActivity = activity;
			mContext = mActivity.getApplicationContext();
		}
		// An empty app key keeps the one stored by an earlier preload.
		if (!TextUtils.isEmpty(appKey)) {
			mAppkey = appKey;
		}

		// 判断是否具备sdcard读写权限及手机识别码
		if (ContextUtil.checkPermission(mContext, android.Manifest.permission.READ_PHONE_STATE)
				&& ContextUtil.checkPermission(mContext, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			LogUtil.i(TAG, "OppoSplash preload:" + appKey);

			try {
				PackageManager pm = mContext.getPackageManager();//获得PackageManager对象
				// 得到该应用的包信息，用应用名作为默认标题和描述
				PackageInfo packageInfo = pm.getPackageInfo(mContext
						.getApplicationContext().getPackageName(), 0);
				// If the package lookup fails, title and desc keep the values from an earlier
				// preload, or empty strings on the first.
				title = packageInfo.applicationInfo.loadLabel(pm).toString();
				desc = packageInfo.applicationInfo.loadLabel(pm).toString();
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

			Log.d(TAG, "appSecret:" + appSecret);
			// appSecret 格式为 "标题##描述"
			if (!TextUtils.isEmpty(appSecret)){
				try {
					// For example, "Sale##Half price" gives title "Sale" and desc "Half price";
					// with no "##", result[1] throws after title already holds the whole
					// appSecret, and the catch leaves desc as the app label.
					String result[]=appSecret.split("##");
					title = result[0];
					desc = result[1];
					Log.d(TAG, "titile：" + title + "   desc：" + desc);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// The block id is stored only on the success path; the failure branch reports with the
			// raw argument instead.
			if (!TextUtils.isEmpty(ourBlockId)) {
				this.mOurBlockId = ourBlockId;
			}

			mStatusCode = 2;
			if (mSplashAdListener != null){
				mSplashAdListener.onAdsReady(mOurBlockId);
			}
		} else {
			// Without both permissions only the activity, context, app key and listener are
			// updated, and the status keeps its previous value.
			LogUtil.e(TAG, "permission error!");
			if (splashAdListener != null) {
				splashAdListener.onAdsFailure(ourBlockId,
						ValretixAdsError.INTERNAL_ERROR, "permission error");
			}
		}
	}

	@Override
	public void show(final ViewGroup viewGroup, final String blockId,
			String ourBlockId) {
		LogUtil.i(TAG, "OppoSplash show: " + mAppkey + " " + blockId + " " + ourBlockId);
		// mActivity is set by any preload, even one that failed the permission check, so show
		// proceeds whenever a preload has run.
		if (mActivity != null) {
			try {
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// 判断初始化状态
						if (!ValretixAdsConfig.oppoStatus) {
							ValretixAdsConfig.oppoStatus = true;
							MobAdManager.getInstance().init(OppoSplash.this.mContext, OppoSplash.this.mAppkey);
						}
						// The Handler is created on the UI thread, so the delayed task also runs
						// there, 1000 ms later.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								// Passed to the SDK as its fetch timeout, 3000 ms.
								int fetchTimeout = 3000;
								SplashAdParams splashAdParams = new SplashAdParams.Builder()
										.setFetchTimeout(fetchTimeout)
										.setTitle(title)
										.setDesc(desc)
										.build();
								//preloadReport
								ReportHelper.Builder preLoadBuilder = new ReportHelper.Builder().setEventType("03").setDspId(NAME).setDspVersion(VERSION);
								ReportHelper.getInstance().reportSplash(preLoadBuilder);
								ReportHelper.Builder showBuilder =  new ReportHelper.Builder().setEventType("14").setDspId(NAME).setDspVersion(VERSION);
								ReportHelper.getInstance().reportSplash(showBuilder);
								// Unlike the title and desc from preload, the block id here comes
								// from this show call.
								new SplashAd(mActivity,blockId, new ISplashAdListener() {
									@Override
									public void onAdDismissed() {
										LogUtil.d("ISplashAdListener", "onAdDismissed");
										ReportHelper.Builder builder = new ReportHelper.Builder().setEventType("07").setDspId(NAME).setDspVersion(VERSION);
										ReportHelper.getInstance().reportSplash(builder);
										if (mSplashAdListener != null) {
											mSplashAdListener.onAdsDismissed(mOurBlockId, ValretixAds.FinishState.COMPLETED);
										}
									}

									@Override
									public void onAdShow() {
										LogUtil.d("ISplashAdListener","onAdShow");
										ReportHelper.Builder builder = new ReportHelper.Builder().setEventType("05").setDspId(NAME).setDspVersion(VERSION);
										ReportHelper.getInstance().reportSplash(builder);
										if (mSplashAdListener != null) {
											mSplashAdListener.onAdsPresent(mOurBlockId);
										}
									}

									@Override
									public void onAdFailed(String errorMsg) {
										// A failure is forwarded as INTERNAL_ERROR with the SDK
										// message appended, and no report event is sent.
										LogUtil.d("ISplashAdListener", "onAdFailed: " + errorMsg);
										if (mSplashAdListener != null) {
											mSplashAdListener.onAdsFailure(mOurBlockId, ValretixAdsError.INTERNAL_ERROR,"onNoAd errorMsg-->" + errorMsg);
										}
									}

									@Override
									public void onAdClick() {
										// A click is only logged and reported; the preload
										// listener is not told.
										LogUtil.d("ISplashAdListener", "onAdClick");
										ReportHelper.Builder builder = new ReportHelper.Builder().setEventType("06").setDspId(NAME).setDspVersion(VERSION);
										ReportHelper.getInstance().reportSplash(builder);
									}
								},splashAdParams);
							}
						}, 1000);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
				if (mSplashAdListener != null) {
					mSplashAdListener.onAdsFailure(mOurBlockId, ValretixAdsError.INTERNAL_ERROR, "show error");
				}
			}
		}
	}

	@Override
	public int getStatusCode(String ourBlockId) {
		// The block id is ignored, so every block shares one status.
		LogUtil.i(TAG, "OppoSplash getStatusCode:" + mStatusCode);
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
}
