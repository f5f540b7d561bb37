/*
 * Serves interstitial ads. The constructor registers this instance, reports initialization and
 * asks AdConfigAnalysis to sync the interstitial config, and the sync callback starts preloading
 * through downloadAd. isReady runs a chain of checks (SDK and instance init, loaded config,
 * non-empty block id, network, display rate, impression limit), asks the config manager whether
 * the block's ad is cached, starts another preload round and records the answer in hashMap. show
 * trusts that map, falls back to isReady without the rate check, and picks a platform from a
 * priority config or by the manager's weighted choice. The retry counter, shared by isReady and
 * downloadAd, decides which configs get preloaded, and closing an ad resyncs the config.
 */
package com.valretix;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.valretix.adutil.network.ReportHelper;
import com.valretix.adutil.parser.GlobalConfig;
import com.valretix.adutil.parser.ThirdPartyAppInfo;
import com.valretix.adutil.parser.ThirdPartyBlockInfo;
import com.valretix.adutil.parser.ThirdPartyBlockInfo.BlockConfig;
import com.valretix.adutil.parser.ThirdPartyBlockInfo.PrioritBlockConfig;
import com.valretix.adutil.utils.AcceptanceTools;
import com.valretix.adutil.utils.IdsUtil;
import com.valretix.bean.NormalPlatformBean;
import com.valretix.bean.PrioritPlatformBean;
import com.valretix.common.utils.ContextUtil;
import com.valretix.common.utils.LogUtil;
import com.valretix.config.AdConfigAnalysis;
import com.valretix.config.InterstitialConfigManager;
import com.valretix.factory.InterstitialFactory;
import com.valretix.helper.ShowLimitHelper;
import com.valretix.listener.AdConfigRequestListener;
import com.valretix.listener.InterstitialAdEventListener;
import com.valretix.platform.interstitial.BasePlatform;
import com.valretix.properties.ClientProperties;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 插屏广告的接口类
 * ValretixInterstitialAd.java
 */
public class ValretixInterstitialAd {

    private static final String TAG = "ValretixAds_ValretixInterstitialAd";
    /**
     * Type tags passed through downloadAdResource into the preload listener, where they choose
     * which per-platform show-limit key a real show increments.
     */
    private static final int PRIORIT = 1;
    private static final int NORMAL = 2;
    private String mAppkey;
    private Context mAppContext; //应用的ApplicationContext
    private Activity mActivity;
    private InterstitialConfigManager mInterstitialConfigManager;
    /**
     * Set only by initMoudule and checked by isReady, show and onMessageReceived, so an instance
     * whose constructor returned early never serves ads.
     */
    private boolean isInit;
    /**
     * Result of InterstitialFactory.judgeThirdPartyPlatform, sent along with every config sync
     * request.
     */
    private String adsList = "";
    /**
     * Consecutive isReady calls that found no cached ad. It is reset to 0 on a cache hit. Once it
     * is above 3, downloadAd stops preloading priority configs and preloads normal ones.
     */
    private int retry=0;
    /**
     * Last isReady result per our block id. show skips its own readiness check only when the
     * stored value is true, and a show that falls through to the weighted path stores false again.
     */
    private HashMap<String, Boolean> hashMap = new HashMap<>();

    /**
     * 构造函数
     *
     * @param activity 当前Activity
     */
    public ValretixInterstitialAd(Activity activity) {
        Log.i("ValretixAds_PRODUCT_INFO", "author:sdkdev email:sdkdev@mail.example version:3.8.0 productName:ValretixInterstitialAd");
        LogUtil.i(TAG, "---------------ValretixInterstitialAd init---------------");
        // When the global SDK is not initialized, the constructor returns before registering
        // anything, so isInit stays false.
        if (!ValretixAds.isInit()) {
            Log.e(TAG, "ValretixAds is not initialized");
            return;
        }
        // Only the first instance is stored in ClientProperties.sdkMap under "interstitial". Later
        // instances return here uninitialized, so their isReady, show and onMessageReceived only
        // log errors.
        if (ClientProperties.sdkMap.containsKey("interstitial")) {
            return;
        }
        ClientProperties.sdkMap.put("interstitial", this);
        // In development mode every public entry point appends a timestamped line to the
        // AcceptanceTools log.
        if (ValretixAdsConfig.DEV_MODE) {
            Date date = new Date(System.currentTimeMillis());
            String realTime = ClientProperties.sSimpleDateFormat.format(date);
            AcceptanceTools.getInstance().setInterfaceInfo(realTime + " ValretixInterstitialAd 初始化\n\n");
        }
        if (activity == null) {
            throw new IllegalArgumentException("Activity is expired!");
        }
        mActivity = activity;
        mAppkey = ClientProperties.getAppKey();
        mAppContext = ClientProperties.getApplicationContext();
        adsList = InterstitialFactory.judgeThirdPartyPlatform();
        // The instance is marked initialized before the sync starts, so isReady can be called
        // while the config is still loading. It returns false until the manager holds app,
        // third-party and block info.
        initMoudule();
        syncConfig();
    }


    /**
     * 获取预加载是否成功
     *
     * @param ourBlockId 获取在米积极控制台获取blockId
     */
    public boolean isReady(String ourBlockId) {
        // Delegates with the display-rate check turned on, which is the normal caller path.
        return isReady(ourBlockId, true);
    }


    /**
     * 获取预加载是否成功
     *
     * @param ourBlockId     获取在米积极控制台获取blockId
     * @param judgeBlockRate 是否判断广告位的展示比例
     */
    public boolean isReady(String ourBlockId, boolean judgeBlockRate) {
        LogUtil.i(TAG, "---------------isReady getCacheReady---------------");
        if (!ValretixAds.isInit()) {
            Log.e(TAG, "ValretixAds is not initialized");
            return false;
        }
        if (!isInit) {
            Log.e(TAG, "ValretixInterstitialAd is not initialized");
            return false;
        }

        if (ValretixAdsConfig.DEV_MODE) {  //埋点
            Date date = new Date(System.currentTimeMillis());
            String realTime = ClientProperties.sSimpleDateFormat.format(date);
            AcceptanceTools.getInstance().setInterfaceInfo(realTime + " ValretixInterstitialAd isReady: " + ourBlockId + "\n\n");
        }

        // Any missing piece of config makes the block unready without sending a report. This is
        // the usual result before the first sync completes.
        if (getConfigProcessor() == null
                || getConfigProcessor().getAppBlockInfo() == null
                || getConfigProcessor().getThirdPartyAppInfo() == null
                || getConfigProcessor().getThirdPartyBlockInfos() == null) {
            return false;
        }

        if (TextUtils.isEmpty(ourBlockId)) {
            Log.e(TAG, "getCacheReady param error");
            ReportHelper.Builder builder = new ReportHelper.Builder().setBlockId(ourBlockId).setEventType("1701");
            ReportHelper.getInstance().reportInterstitial(builder);
            return false;
        }

        if (mAppContext == null) {
            return false;
        }

        // A network failure is reported but does not count toward retry, because only a cache miss
        // below increments it.
        if (!ContextUtil.isNetworkConnected(mAppContext)) {
            Log.w(TAG, "getCacheReady network connection failed");
            ReportHelper.Builder builder = new ReportHelper.Builder().setBlockId(ourBlockId).setEventType("1703");
            ReportHelper.getInstance().reportInterstitial(builder);
            return false;
        }

        // The rate check is optional so that show's fallback call can skip it. The impression
        // limit below is applied on every path.
        if (judgeBlockRate && !getConfigProcessor().judgeBlockIsAllow(ourBlockId)) {
            Log.w(TAG, "judge block rate not pass");
            return false;
        }

        if (!getConfigProcessor().impressionLimit(ourBlockId)) {
            Log.w(TAG, "judge block show limit not pass");
            return false;
        }

        //load the ad
        boolean result = getConfigProcessor().getCacheReady(ourBlockId);
        // Example: three misses in a row leave retry at 3, so downloadAd still preloads priority
        // configs. A fourth miss makes it 4 and switches downloadAd to normal configs until a hit
        // resets retry to 0.
        if (!result) {
            Log.w(TAG, ourBlockId + " not cache ready");
            retry++;
        } else {
            ReportHelper.Builder builder = new ReportHelper.Builder().setBlockId(ourBlockId).setEventType("1700");
            ReportHelper.getInstance().reportInterstitial(builder);
            //clean retry flag
            retry = 0;
        }
        //download ad
        downloadAd();

        // The result is stored only after all checks pass. The early returns above leave this
        // block's entry unchanged.
        hashMap.put(ourBlockId, result);
        return result;
    }

    /**
     * 显示广告
     *
     * @param activity   当前的Activity,不可以传null!!!
     * @param ourBlockId 由米积客后台生成的block
     */
    public void show(Activity activity, String ourBlockId) {
        LogUtil.i(TAG, "---------------ValretixInterstitialAd show---------------");
        if (!ValretixAds.isInit()) {
            Log.e(TAG, "ValretixAds is not initialized");
        } else if (!isInit) {
            Log.e(TAG, "ValretixInterstitialAd is not initialized");
        } else {
            // A missing or false entry means no successful isReady since the last weighted show,
            // so readiness is checked again without the display rate. A false result aborts the
            // show.
            if (!hashMap.containsKey(ourBlockId) || !hashMap.get(ourBlockId)) {
                Log.e(TAG, "We strongly recommend calling the getCacheReady method before the show method!");
                if (!isReady(ourBlockId, false)) {
                    return;
                }
            }
            //添加日志水线的逻辑
            if (ValretixAdsConfig.DEV_MODE) {
                Date date = new Date(System.currentTimeMillis());
                String realTime = ClientProperties.sSimpleDateFormat.format(date);
                AcceptanceTools.getInstance().setInterfaceInfo(realTime + " ValretixInterstitialAd show: " + ourBlockId + "\n\n");
            }

            if (activity == null || TextUtils.isEmpty(ourBlockId)) {
                Log.e(TAG, "show param error");
            } else {
                if (!ContextUtil.isNetworkConnected(activity.getApplicationContext())) {
                    Log.w(TAG, "show network connection failed");
                } else {
                    // The impression limit is checked again because shows counted since the stored
                    // isReady result can change the verdict.
                    if (!checkBlockLimit(ourBlockId)) {
                        Log.w(TAG, "over than show limit");
                    } else {
                        Map<String, ThirdPartyBlockInfo> mThirdBlockInfoMap = getConfigProcessor().getThirdPartyBlockInfos();
                        ThirdPartyBlockInfo thirdPartyBlockInfo = mThirdBlockInfoMap.get(ourBlockId);
                        if (thirdPartyBlockInfo != null) {
                            // When the manager picks a priority config, that config takes
                            // precedence and the method returns. This leaves the block's hashMap
                            // entry as it was.
                            PrioritBlockConfig prioritBlockConfig = getConfigProcessor().chosePrioritBlockConfig(ourBlockId, thirdPartyBlockInfo.getPrioritConfig());
                            if (prioritBlockConfig != null) {
                                //能获取到Priorit配置信息，则进行优先级策略显示
                                BasePlatform basePlatform = InterstitialFactory.getPlatform(ourBlockId, prioritBlockConfig.getThirdPartyName());
                                if (basePlatform != null) {
                                    basePlatform.show(activity, prioritBlockConfig.getThirdPartyBlockId(), ourBlockId);
                                }
                                return;
                            }
                        }
                        //找不到则进行下面的权重显示
                        ThirdPartyAppInfo info = getConfigProcessor().choseLuckyPlatform(ourBlockId);
                        if (info != null) {
                            Log.d(TAG, "thirdPartyPlatformInfoBean-->" + info);
                            Map<String, ThirdPartyBlockInfo> blockInfoMap = getConfigProcessor()
                                    .getThirdPartyBlockInfos();
                            ThirdPartyBlockInfo blockInfo = blockInfoMap.get(ourBlockId);
                            if (blockInfo != null) {
                                if (blockInfo.getConfigs() != null && !blockInfo.getConfigs().isEmpty()) {
                                    for (BlockConfig config : blockInfo.getConfigs()) {
                                        // A config with an empty name on either side is skipped
                                        // rather than ending the loop, so later configs can still
                                        // match.
                                        if (TextUtils.isEmpty(info.getThirdPartyName())
                                                || TextUtils.isEmpty(config.getThirdPartyName())) {
                                            Log.e(TAG, "info.getName is null or config.get3rdName is null");
                                            continue;
                                        }
                                        if (info.getThirdPartyName().equals(config.getThirdPartyName())) {
                                            String thirdPartyBlockId = config.getThirdBlockId();
                                            //show ad here
                                            BasePlatform basePlatform = InterstitialFactory.getPlatform(ourBlockId,
                                                    config.getThirdPartyName());
                                            if (basePlatform != null) {
                                                basePlatform.show(activity, thirdPartyBlockId, ourBlockId);
                                            }
                                        }
                                    }
                                } else {
                                    Log.e(TAG, "blockInfo.getConfigs() is Empty");
                                }
                            } else {
                                Log.e(TAG, "blockInfo is null");
                            }
                        } else {
                            Log.e(TAG, "info is null");
                        }
                        // After the weighted path, whether or not anything was shown, the block is
                        // marked not ready, so the next show runs isReady again.
                        hashMap.put(ourBlockId, false);
                    }
                }
            }
        }
    }


    /**
     * 初始化上报
     */
    private void initMoudule() {
        // Reports event "15" at most once per instance and marks the instance initialized.
        if (!isInit) {
            ReportHelper.Builder builder = new ReportHelper.Builder().setEventType("15");
            ReportHelper.getInstance().reportInterstitial(builder);
            isInit = true;
        }
    }


    /**
     * 判断全局配置环境
     *
     * @return 当前网络环境是否允许预加载
     */
    private boolean checkGlobalEnv() {
        GlobalConfig globalConfigBean = getConfigProcessor().getGlobalConfig();
        if (globalConfigBean != null) {
            // A supported network type of 0 restricts preloading to wifi. Without a global config,
            // any connection is allowed.
            if (globalConfigBean.getSupportNetworkType() == 0
                    && !ContextUtil.getSimpleNetwork(mAppContext).equals("wifi")) {
                Log.w(TAG, "Preload does not support the cellular network");
                return false;
            }
        }
        return true;
    }


    /**
     * 下载广告
     */
    private void downloadAd() {
        // If any priority entries are still not ready and retry is at most 3, only those are
        // preloaded; otherwise the normal entries are. Example: with retry at 2 and one pending
        // priority block, each of that block's priority configs is preloaded and no normal configs
        // are.
        if (checkGlobalEnv()) {
            InterstitialConfigManager interstitialConfigManager = getConfigProcessor();
            if (interstitialConfigManager != null) {
                Map<String, ThirdPartyAppInfo> thirdPartyAppInfos = interstitialConfigManager.getThirdPartyAppInfo();
                if (thirdPartyAppInfos != null && !thirdPartyAppInfos.isEmpty()) {
                    List<PrioritPlatformBean> prioritBeanList =
                            interstitialConfigManager.getNotReadyPriorit();
                    if (!prioritBeanList.isEmpty() && retry <= 3) { //重试次数不超过3时缓存优先级策略
                        for (PrioritPlatformBean prioritPlatformBean : prioritBeanList) {
                            List<PrioritBlockConfig> configs = prioritPlatformBean.getList();
                            for (PrioritBlockConfig config : configs) {
                                if (config != null) {
                                    String name = config.getThirdPartyName();
                                    String blockId = config.getThirdPartyBlockId();
                                    // The lookup by name yields null for a platform missing from
                                    // the app info map, and downloadAdResource then returns
                                    // without doing anything.
                                    downloadAdResource(thirdPartyAppInfos.get(name),
                                            blockId, prioritPlatformBean.getOurBlockId(), PRIORIT);
                                }
                            }
                        }
                    } else {
                        List<NormalPlatformBean> normalBeanList =
                                interstitialConfigManager.getNotReadyNormal();
                        if (!normalBeanList.isEmpty()) {
                            for (NormalPlatformBean normalPlatformBean : normalBeanList) {
                                for (BlockConfig blockConfig : normalPlatformBean.getList()) {
                                    if (blockConfig != null) {
                                        String name = blockConfig.getThirdPartyName();
                                        String blockId = blockConfig.getThirdBlockId();
                                        downloadAdResource(thirdPartyAppInfos.get(name), blockId,
                                                normalPlatformBean.getOurBlockId(), NORMAL);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 下载广告资源
     *
     * @param info 第三方平台信息
     */
    private void downloadAdResource(ThirdPartyAppInfo info, String blockId, String ourBlockId, int type) {
        // Guards against a config that was not loaded or was cleared between the download call and
        // this one, and against a block config naming a platform missing from the app info map.
        if (info == null || getConfigProcessor() == null || getConfigProcessor().getThirdPartyAppInfo() == null) {
            return;
        }

        String name = info.getThirdPartyName();
        // Reuses the platform instance the factory already holds for this block and platform name,
        // and creates one only when none exists.
        BasePlatform basePlatform = InterstitialFactory.getPlatform(ourBlockId, name);
        if (basePlatform == null) {
            basePlatform = InterstitialFactory.createPlatform(ourBlockId, name);
        }

        if (basePlatform != null) {
            // Status codes 1 and 2 skip the preload, so a platform already in either state for
            // this block is not loaded again.
            int code = basePlatform.getStatusCode(ourBlockId);
            if (code != 1 && code != 2) {
                String appSecret = "";
                // Platforms whose name ends in "_YS" get a JSON string holding the secret, the
                // template show time and the template URL (left out without a global config)
                // instead of the plain secret; if building it fails, an empty secret is passed on.
                if (name.endsWith("_YS")) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject();
                        jsonObject.put("appSecret", info.getThirdPartyAppsecret());
                        GlobalConfig globalConfig = getConfigProcessor().getGlobalConfig();
                        if (globalConfig != null) {
                            jsonObject.put("time", globalConfig.getTemplateShowTime());
                            jsonObject.put("htmlUrl", globalConfig.getTemplateUrl());
                        }
                        appSecret = jsonObject.toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    appSecret = info.getThirdPartyAppsecret();
                }
                platformPreload(basePlatform, info.getThirdPartyAppkey(), blockId, ourBlockId, appSecret, type);
            }
        }
    }


    /**
     * 广告预加载
     *
     * @param basePlatform 平台实现类
     * @param appkey       appkey
     * @param appSecret    appSecret
     * @param thirdBlockId 第三方的blockId
     * @param ourBlockId   米积客后台的blockId
     * @param type         1 代表优先级策略，2 代表正常策略
     */
    private void platformPreload(BasePlatform basePlatform, String appkey,
                                 String thirdBlockId, String ourBlockId, String appSecret, int type) {
        // A new listener is built for each preload and captures type. Shows from a priority
        // preload count against the platform's priority key, and other shows count against the
        // plain platform key.
        basePlatform.preload(mActivity, appkey, thirdBlockId, appSecret, ourBlockId, new InterstitialAdEventListener() {
            @Override
            public void onAdClick(String ourBlockId) {
                LogUtil.d(TAG, "onAdClick:" + ourBlockId);
            }

            @Override
            public void onAdShow(String ourBlockId, String platform) {
                LogUtil.d(TAG, "onAdShow:" + ourBlockId);
                //只有当广告真正显示的时候才会记录次数
                ShowLimitHelper.updateShowLimit(ourBlockId);
                if (type == PRIORIT) {
                    ShowLimitHelper.updateShowLimit("interstitial" + platform + "priorit");
                } else {
                    ShowLimitHelper.updateShowLimit("interstitial" + platform);
                }
            }

            @Override
            public void onAdFailed(String ourBlockId, ValretixAdsError error, String extraMessage) {
                LogUtil.d(TAG, "onAdFailed:" + ourBlockId + "   " + error + "   " + extraMessage);
            }

            @Override
            public void onAdClose(String ourBlockId) {
                LogUtil.d(TAG, "onAdClose:" + ourBlockId);
                // Closing an ad sets the global adviewStatus flag and resyncs the config, and the
                // sync's completion callback starts another preload round.
                ValretixAdsConfig.adviewStatus = true;
                ValretixInterstitialAd.this.syncConfig();
            }

            @Override
            public void onCacheReady(String ourBlockId) {
                LogUtil.d(TAG, "onCacheReady:" + ourBlockId);
            }
        });
    }

    /**
     * 检查blockId的展示次数
     */
    private boolean checkBlockLimit(String ourBlockId) {
        // Relies on a non-null config manager. show reaches this only after an isReady pass, which
        // required one, and getConfigProcessor keeps a manager once it has one.
        return getConfigProcessor().impressionLimit(ourBlockId);
    }

    /**
     * 同步插屏广告配置，完成后下载广告
     */
    private void syncConfig() {
        // The completion callback reports event "02" and then preloads. In development mode it
        // first opens the AcceptanceTools view on the stored activity.
        AdConfigRequestListener adConfigRequestListener = new AdConfigRequestListener() {
            @Override
            public void onFinished(String what) {
                if (ValretixAdsConfig.DEV_MODE) {//运行测试工具
                    AcceptanceTools.getInstance().open(mActivity);
                }
                ReportHelper.Builder builder = new ReportHelper.Builder().setEventType("02");
                ReportHelper.getInstance().reportInterstitial(builder);
                downloadAd();
            }
        };

        // The value 2 selects the interstitial config, the same value getConfigProcessor passes
        // when it fetches the InterstitialConfigManager.
        AdConfigAnalysis.getInstance().syncConfig(mAppContext, mAppkey, 2,
                null, IdsUtil.getChannel(mAppContext), adsList, adConfigRequestListener);

    }


    /**
     * 处理网络状态变化的广播
     *
     * @param action 广播的action
     */
    public void onMessageReceived(String action) {
        if (!ValretixAds.isInit()) {
            Log.e(TAG, "ValretixAds onMessageReceived is not initialized");
            return;
        }
        if (!isInit) {
            Log.e(TAG, "ValretixInterstitialAd onMessageReceived is not initialized");
            return;
        }

        // A null action is logged and ignored.
        if (action == null) {
            LogUtil.w(TAG, "onMessageReceived params error!!!");
            return;
        }

        //do action...
        if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
            if (ContextUtil.isNetworkConnected(mAppContext)) {
                if (!TextUtils.isEmpty(getGlobalConfig())
                        && getConfigProcessor() != null
                        && getConfigProcessor().getAppBlockInfo() != null) {
                    LogUtil.i(TAG, "Have network, have config, downloadAd");
                    downloadAd();
                } else {
                    LogUtil.i(TAG, "Have network, syncConfig");
                    syncConfig();
                }
            }
        }
    }

    /**
     * 获取广告配置管理类实例
     *
     * @return 插屏配置管理类，获取失败时为null
     */
    private InterstitialConfigManager getConfigProcessor() {
        try {
            // The manager is fetched lazily and cached once non-null. A failed lookup or cast is
            // printed and leaves the field null, so the next call tries again.
            if (mInterstitialConfigManager == null) {
                mInterstitialConfigManager = (InterstitialConfigManager) AdConfigAnalysis
                        .getInstance().getConfigProcessor(2);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mInterstitialConfigManager;
    }

    /**
     * @return 本地保存的插屏全局配置，没有上下文时为null
     */
    private String getGlobalConfig() {
        if (mAppContext == null) {
            return null;
        }
        SharedPreferences sharedPreferences = mAppContext
                .getSharedPreferences("ValretixAds", Context.MODE_PRIVATE);
        // A missing key yields the empty string, which onMessageReceived treats the same as having
        // no stored config.
        return sharedPreferences.getString(
                "interstitial_global_config", "");
    }
}
