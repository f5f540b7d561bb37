/*
 * Shows a splash ad inside a caller-supplied container: the constructor checks its input, empties
 * the splash cache directory, adds a sized RelativeLayout and then races a 3-second timer against
 * a network config request. Whichever of the two finishes first sets configSwitch, so at most one
 * source builds the SplashMediationStrategy that picks a platform and shows the ad: fresh server
 * data, or the cached copy in prefs checked against its lifetime. The host activity must forward
 * onResume, onPause and onDestroy; these are passed on to the chosen platform and decide when a
 * dismissal reaches the caller. Strategy callbacks go through an inner listener that filters and
 * rewrites them before the caller's listener sees them.
 */
package com.valretix;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.valretix.adutil.network.AdRequestStateListener;
import com.valretix.adutil.network.HttpHelper;
import com.valretix.adutil.network.ReportHelper;
import com.valretix.adutil.parser.GlobalConfig;
import com.valretix.adutil.utils.AcceptanceTools;
import com.valretix.adutil.utils.IdsUtil;
import com.valretix.common.utils.LogUtil;
import com.valretix.common.utils.PrefUtil;
import com.valretix.common.utils.ScreenUtil;
import com.valretix.config.AdConfigAnalysis;
import com.valretix.factory.SplashFactory;
import com.valretix.listener.SplashAdListener;
import com.valretix.platform.splash.BaseSplashPlatform;
import com.valretix.properties.ClientProperties;
import com.valretix.strategy.SplashMediationStrategy;
import com.valretix.strategy.SplashStrategy;

import java.io.File;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance serves one block id in one activity and starts loading from its constructor, so
 * there is no separate load call.
 */
public final class ValretixSplashAd {


    /**
     * Parent view supplied by the caller; initView adds mContainer into it.
     */
    private ViewGroup mWindowContainer;

    private Activity mActivity;

    /**
     * Application context taken from the activity, used for screen size, prefs and the config
     * request.
     */
    private Context mContext;

    private SplashStrategy mSplashPolicy;

    private String mAppKey;

    private String mOurBlockId;

    /**
     * Single-element array holding mOurBlockId, the form getConfig takes.
     */
    private String[] mOurBlockIds;

    /**
     * RelativeLayout created by initView and handed to the strategy as the view to render into; it
     * stays null if initView returned early.
     */
    private ViewGroup mContainer;

    /**
     * Every strategy callback and every internal error passes through this before
     * mValretixAdsListener.
     */
    private SplashAdListener mInnerSplashAdListener;

    private IValretixAdsListener mValretixAdsListener;

    /**
     * True while the activity is resumed, or after a dismissal arrived while it was paused;
     * onPause clears it and onResume and onAdsDismissed read it together.
     */
    private boolean ifActivityChangeToResume;

    /**
     * Latch set by whichever comes first of the 3 s timer, a server success or a server failure,
     * and also by onDestroy, so later config arrivals are not applied.
     */
    private boolean configSwitch = false;

    private boolean waitingOnRestart = false;

    private static final String TAG = "ValretixAds_ValretixSplashAd";

    /**
     * The constructor of ValretixSplashAd, it will asynchronous load ad data from network and display.
     */
    public ValretixSplashAd(final Activity context, final ViewGroup parentContainer, final String ourBlockId, final IValretixAdsListener listener) {
        Log.i(TAG, "----------ValretixSplash init----------");

        // 如果SDK未初始化，则通过 listener 抛出错误
        if (!ValretixAds.isInit()) {
            Log.e(TAG, "ValretixAds is not initialized");
            if (listener != null) {
                listener.onAdsFailure(ourBlockId, ValretixAdsError.INTERNAL_ERROR, "ValretixAds is not initialized");
            }
            return;
        }

        if (ValretixAdsConfig.DEV_MODE) {
            Date nowDate = new Date(System.currentTimeMillis());
            String formatTime = ClientProperties.sSimpleDateFormat.format(nowDate);
            AcceptanceTools.getInstance().setInterfaceInfo(formatTime + " ValretixSplashAd 初始化" + "\n\n");
        }

        // SDK初始化主流程, 须保证先调用 ValretixAds.init() 在调用MobgiSplashAd相关的代码
        if (context == null) {
            // Unlike the uninitialised case, invalid arguments throw instead of being reported to
            // the listener.
            throw new RuntimeException("SplashAd param Activity not be null");
        } else {
            mContext = context.getApplicationContext();
            mActivity = context;
        }

        if (parentContainer == null) {
            throw new RuntimeException("SplashAd param parentcontainer not be null");
        } else {
            mWindowContainer = parentContainer;
        }

        if (TextUtils.isEmpty(ourBlockId)) {
            throw new RuntimeException("SplashAd param ourBlockId not be empty");
        } else {
            mOurBlockId = ourBlockId;
            mOurBlockIds = new String[]{mOurBlockId};
        }

        mAppKey = ClientProperties.getAppKey();
        // The 4 here matches the type passed to getConfig in syncSplashConfig.
        AdConfigAnalysis.getInstance().createConfigManager(4);

        mValretixAdsListener = listener;
        mInnerSplashAdListener = new SplashAdListener() {
            @Override
            public void onAdsReady(String ourAdsId) {
            }

            @Override
            public void onAdsPresent(String ourAdsId) {
                if (mValretixAdsListener != null) {
                    mValretixAdsListener.onAdsPresent(ourAdsId);
                }
            }

            @Override
            public void onAdSkip(long userTime) {
                if (mValretixAdsListener != null) {
                    // A skip goes straight to the caller as SKIPPED without the resume check used
                    // for dismissals.
                    mValretixAdsListener.onAdsDismissed(mOurBlockId, ValretixAds.FinishState.SKIPPED);
                }
            }

            @Override
            public void onAdsClick(String ourAdsId) {
                if (mValretixAdsListener != null) {
                    mValretixAdsListener.onAdsClick(ourAdsId);
                }
            }

            @Override
            public void onAdsDismissed(String ourAdsId, ValretixAds.FinishState state) {
                // A dismissal while resumed (flag true) is reported at once as COMPLETED; one
                // during a pause only sets the flag, and the next onResume then sees true and
                // calls back here, so the caller hears of it only after the activity returns.
                if (ifActivityChangeToResume) {
                    if (mActivity == null || mActivity.isFinishing()) {
                        return;
                    }

                    if (mValretixAdsListener != null) {
                        mValretixAdsListener.onAdsDismissed(mOurBlockId, ValretixAds.FinishState.COMPLETED);
                    }
                } else {
                    ifActivityChangeToResume = true;
                }
            }

            @Override
            public void onAdsFailure(String ourAdsId, ValretixAdsError error, String errorMessage) {
                // Failures are dropped once the activity is finishing; otherwise the caller always
                // receives mOurBlockId and INTERNAL_ERROR, whatever error came in, with only the
                // message passed through.
                if (mActivity == null || mActivity.isFinishing()) {
                    return;
                }

                if (mValretixAdsListener != null) {
                    mValretixAdsListener.onAdsFailure(mOurBlockId, ValretixAdsError.INTERNAL_ERROR, errorMessage);
                }
            }
        };

        //初始化缓存目录
        if (!checkSplashFilePath()) {
            Log.e(TAG, "checkSplashFilePath error!!!");
            if (mInnerSplashAdListener != null) {
                mInnerSplashAdListener.onAdsFailure(mOurBlockId, ValretixAdsError.INTERNAL_ERROR,
                        "Splash file path have error because it may has not WRITE_EXTERNAL_STORAGE permission.");
            }
            return;
        }

        ReportHelper.Builder build = new ReportHelper.Builder().setEventType("15");
        ReportHelper.getInstance().reportSplash(build);

        // initView must run before syncSplashConfig, because the strategy is built with
        // mContainer.
        initView();

        syncSplashConfig();

    }

    /**
     * 创建开屏缓存目录, 已存在时清空其中的文件
     *
     * @return 目录是否可用
     */
    private static boolean checkSplashFilePath() {
        // Returns false if mkdirs fails or anything throws; an existing directory counts as usable
        // after its entries are deleted, and the result of each delete is ignored.
        boolean result = false;
        try {
            File filePath = new File(ValretixAdsConfig.AD_SPLASH_ROOT_PATH);
            if (!filePath.exists()) {
                result = filePath.mkdirs();
            } else {
                //删除目录中已有的文件
                File[] files = filePath.listFiles();
                for (File file : files) {
                    if (file.exists()) {
                        file.delete();
                    }
                }
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public void onRestart() {
        // getPlatformName returns an empty string before a strategy exists, so the flag is set
        // only once a platform has been chosen and its name equals the literal checked here.
        String platformName = getPlatformName();
        if ("Adview".equals(platformName)) {
            waitingOnRestart = true;
        }
    }

    public void onStop() {
    }

    /**
     * 给开屏广告传递Activity的onResume消息
     */
    public void onResume() {
        Log.d(TAG, "onResume");
        // On the first onResume the flag is still false, so no dismissal is sent; after that it is
        // set to true, arming immediate reporting.
        if (ifActivityChangeToResume) {
            if (mInnerSplashAdListener != null) {
                mInnerSplashAdListener.onAdsDismissed(mOurBlockId, ValretixAds.FinishState.SKIPPED);
            }
        }
        ifActivityChangeToResume = true;

        // Lifecycle events are passed to the platform instance the factory returns for the
        // strategy's current name; nothing is passed on before a strategy exists.
        if (mSplashPolicy != null && (mSplashPolicy instanceof SplashMediationStrategy)) {
            SplashMediationStrategy policy = (SplashMediationStrategy) mSplashPolicy;
            String platformName = policy.getPlatformName();
            BaseSplashPlatform splashPlatform = SplashFactory.getPlatform(platformName);
            if (splashPlatform != null) {
                splashPlatform.onResume();
            }
        }
    }

    /**
     * 给开屏广告传递Activity的onPause消息
     */
    public void onPause() {
        Log.d(TAG, "onPause");
        // Clearing the flag makes a dismissal during the pause only re-arm it instead of
        // reporting.
        ifActivityChangeToResume = false;
        if (mSplashPolicy != null && (mSplashPolicy instanceof SplashMediationStrategy)) {
            SplashMediationStrategy policy = (SplashMediationStrategy) mSplashPolicy;
            String platformName = policy.getPlatformName();
            BaseSplashPlatform splashPlatform = SplashFactory.getPlatform(platformName);
            if (splashPlatform != null) {
                splashPlatform.onPause();
            }
        }
    }

    public void onDestroy() {
        // A config that comes after destroy, from the 3 s timer or the server, is not applied.
        configSwitch = true;
        // instanceof is false for null, so no separate null check is needed before the strategy
        // exists.
        if (mSplashPolicy instanceof SplashMediationStrategy) {
            SplashMediationStrategy policy = (SplashMediationStrategy) mSplashPolicy;
            String platformName = policy.getPlatformName();
            BaseSplashPlatform splashPlatform = SplashFactory.getPlatform(platformName);
            if (splashPlatform != null) {
                splashPlatform.onDestory();
            }
        }
    }

    public String getPlatformName() {
        if (mSplashPolicy != null && mSplashPolicy instanceof SplashMediationStrategy) {
            SplashMediationStrategy policy = (SplashMediationStrategy) mSplashPolicy;
            return policy.getPlatformName();
        }
        // An empty string stands for no strategy chosen yet.
        return "";
    }


    /**
     * 初始化视图
     */
    private void initView() {
        // Returns without creating mContainer when the activity is finishing.
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }

        int width = ScreenUtil.getScreenWidth(mContext);
        int height = ScreenUtil.getScreenHeight(mContext);

        mContainer = new RelativeLayout(mActivity);
        mContainer.setBackgroundColor(Color.TRANSPARENT);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Height is scaled by 1080/1280 of the screen height; for example a 1920 px screen gives
        // 1080 × 1920 / 1280 = 1620 px.
        params.height = (int) (1080.0f * height / 1280.0f);
        params.width = width;

        mWindowContainer.addView(mContainer, params);
    }

    private void initCacheData() {
        // Binds PrefUtil to the "ValretixAds" store before the static getters below read the cached
        // splash keys.
        PrefUtil.getInstance(mContext, "ValretixAds");

        String cacheSplashData = PrefUtil.getString("splash_data");
        // With no cached strategy data, the timer path ends in a config error instead of showing
        // an ad.
        if (TextUtils.isEmpty(cacheSplashData)) {
            if (mInnerSplashAdListener != null) {
                mInnerSplashAdListener.onAdsFailure(mOurBlockId, ValretixAdsError.SPLASH_CONFIG_ERROR,
                        "It has no can be used splash config.");
            }
        } else {
            String globalConfig = PrefUtil.getString("splash_global_config");
            try {
                // 校验开屏数据是否过期
                long lastUpdateTimestamp = PrefUtil.getLong("lastUpdateTimestamp");

                // Default lifetime of 1,800,000 ms (30 minutes), used when no global config is
                // stored.
                long lifeCycle = 1800000;
                if (!TextUtils.isEmpty(globalConfig)) {
                    GlobalConfig config = new GlobalConfig();
                    JSONObject globalJson = new JSONObject(globalConfig);
                    config.decode(globalJson);
                    lifeCycle = config.getLifeCycle();
                }

                LogUtil.d(TAG, "overTime-->" + (System.currentTimeMillis() - lastUpdateTimestamp));
                LogUtil.d(TAG, "lastUpdateTimestamp-->" + lastUpdateTimestamp);
                // A zero timestamp means none was stored, so the cache is treated as fresh;
                // otherwise, with a 30-minute lifetime, data saved 40 minutes ago gives 2,400,000
                // > 1,800,000 and is rejected as timed out.
                if (lastUpdateTimestamp != 0 && System.currentTimeMillis() - lastUpdateTimestamp > lifeCycle) {
                    LogUtil.w(TAG, "over lifeCycle and sync config");
                    if (mInnerSplashAdListener != null) {
                        mInnerSplashAdListener.onAdsFailure(mOurBlockId, ValretixAdsError.SPLASH_CONFIG_TIMEOUT,
                                "It need sync config because the config over lifecycle.");
                    }

                } else {
                    initProvider(cacheSplashData);
                }
            } catch (JSONException e) {
                e.printStackTrace();

                if (mInnerSplashAdListener != null) {
                    mInnerSplashAdListener.onAdsFailure(mOurBlockId, ValretixAdsError.INTERNAL_ERROR, "Splash config parse error.");
                }
            }

        }
    }

    /**
     * 初始化次投放数据
     */
    private void initProvider(String cacheSplashData) {
        try {
            // Builds the strategy only if none exists; if the server path already created one,
            // this does nothing.
            if (mSplashPolicy == null) {
                mSplashPolicy = new SplashMediationStrategy(mActivity, mContainer, mAppKey, mOurBlockId, mInnerSplashAdListener);

                if (!TextUtils.isEmpty(cacheSplashData)) {
                    JSONObject json = new JSONObject(cacheSplashData);
                    Map<String, Object> acceptData = HttpHelper.parseMediationConfig(json);
                    mSplashPolicy.parseData(acceptData);
                    mSplashPolicy.chosePlatformAndShow(null);
                } else {
                    if (mInnerSplashAdListener != null) {
                        mInnerSplashAdListener.onAdsFailure(mOurBlockId, ValretixAdsError.SPLASH_CONFIG_ERROR,
                                "Sync config because it has not config.");
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (mInnerSplashAdListener != null) {
                mInnerSplashAdListener.onAdsFailure(mOurBlockId, ValretixAdsError.SPLASH_CONFIG_ERROR, "Splash config parse error.");
            }
        }
    }

    private void syncSplashConfig() {
        //3秒时间到了之后直接用已存储的策略
        new Handler(Looper.myLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Falls back to the cached config only if neither a server response nor onDestroy
                // has set the latch in the first 3 seconds.
                if (!configSwitch) {
                    configSwitch = true;
                    initCacheData();
                }
            }
        }, TimeUnit.SECONDS.toMillis(3));

        //访问开屏配置的数据
        ReportHelper.Builder build = new ReportHelper.Builder().setEventType("01");
        ReportHelper.getInstance().reportSplash(build);

        final long startTime = System.currentTimeMillis();
        // The request carries the single block id wrapped in mOurBlockIds and the channel from
        // IdsUtil.
        HttpHelper.getInstance().getConfig(mContext, 4, mAppKey, mOurBlockIds, IdsUtil.getChannel(mContext), null, new AdRequestStateListener() {
            @Override
            public void onRequestStart() {
            }

            @Override
            public void onRequestSuccess(int adType, Map<String, Object> acceptData) {
                // A response after the timer has fired, or after onDestroy, is only logged, so the
                // cached config and fresh data are never both applied.
                if (!configSwitch) {
                    configSwitch = true;

                    long endTime = System.currentTimeMillis();
                    Log.d(TAG, "sync config time-->" + (endTime - startTime));
                    if (acceptData != null) {
                        if (acceptData.isEmpty()) {
                            if (mInnerSplashAdListener != null) {
                                mInnerSplashAdListener.onAdsFailure(mOurBlockId, ValretixAdsError.INTERNAL_ERROR, "Splash config request returned empty.");
                            }
                        } else {
                            // Both branches parse the fresh data and show; an existing strategy is
                            // reused instead of replaced.
                            if (mSplashPolicy == null) {
                                mSplashPolicy = new SplashMediationStrategy(mActivity, mContainer, mAppKey, mOurBlockId, mInnerSplashAdListener);
                                mSplashPolicy.parseData(acceptData);
                                mSplashPolicy.chosePlatformAndShow(null);
                            } else {
                                mSplashPolicy.parseData(acceptData);
                                mSplashPolicy.chosePlatformAndShow(null);
                            }
                        }
                    }
                } else {
                    LogUtil.w(TAG, "Sync config time out!!!");
                }


            }

            @Override
            public void onRequestFailed(int adType, int toServerStatus) {
                // Setting the latch stops the pending timer from also falling back to the cached
                // config after a failed request.
                configSwitch = true;
                if (mInnerSplashAdListener != null) {
                    mInnerSplashAdListener.onAdsFailure(mOurBlockId, ValretixAdsError.INTERNAL_ERROR, "Http onRequestFailed");
                }
            }
        });
    }


}
