/*
 * Runs rewarded video ads across several third-party platforms. The constructor registers one
 * instance under the "video" key of a shared map, then starts a config sync; when the sync
 * finishes, ads are preloaded from the platforms the config lists. isReady gates a block on
 * network, config, rate and show limits and cache state, stores the answer in hashMap and starts
 * more preloading. show relies on that stored answer, picks a priority platform or a chosen
 * platform and hands the show to it. Each preload installs a listener that passes platform events
 * to the app's listener and updates show limits. ValretixAds must be initialized before
 * construction, and isReady is meant to be called before show.
 */
package com.valretix;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.text.TextUtils;
import android.util.Log;

import com.valretix.adutil.Exceptions;
import com.valretix.adutil.network.ReportHelper;
import com.valretix.adutil.parser.GlobalConfig;
import com.valretix.adutil.parser.ThirdPartyAppInfo;
import com.valretix.adutil.parser.ThirdPartyBlockInfo;
import com.valretix.adutil.utils.AcceptanceTools;
import com.valretix.adutil.utils.IdsUtil;
import com.valretix.common.utils.LogUtil;
import com.valretix.common.utils.NetworkUtil;
import com.valretix.config.AdConfigAnalysis;
import com.valretix.config.VideoConfigManager;
import com.valretix.factory.VideoFactory;
import com.valretix.helper.ShowLimitHelper;
import com.valretix.listener.AdConfigRequestListener;
import com.valretix.listener.VideoEventListener;
import com.valretix.platform.video.AdMobVideo;
import com.valretix.platform.video.AliyunVideo;
import com.valretix.platform.video.BaseVideoPlatform;
import com.valretix.platform.video.CentrixLinkVideo;
import com.valretix.platform.video.ChangxianVideo;
import com.valretix.platform.video.DomobVideo;
import com.valretix.platform.video.IronSourceVideo;
import com.valretix.platform.video.KingsoftVideo;
import com.valretix.platform.video.VungleVideo;
import com.valretix.platform.video.YeziVideo;
import com.valretix.platform.video.YoulanVideo;
import com.valretix.platform.video.YumiVideo;
import com.valretix.properties.ClientProperties;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频广告核心控制器
 */
public class ValretixVideoAd {


    /**
     * Tags a preload as coming from the priority list (PRIORIT) or the normal list (NORMAL). The
     * preload listener reads the tag on video start to pick which platform show-limit key to bump.
     */
    private final static int PRIORIT = 1;
    private final static int NORMAL = 2;

    private static final String TAG = "ValretixAds_ValretixVideoAd";

    /**
     * Kept from construction and used for every preload and for opening the acceptance tools in
     * DEV_MODE. Preloading does nothing while it is null.
     */
    private Activity mActivity;
    private Context mContext;

    private IValretixAdsListener mValretixAdsListener;
    private VideoConfigManager mVideoConfigManager;

    /**
     * Platform list from VideoFactory, sent with every config sync. It stays empty until the
     * constructor fills it.
     */
    private String adList = "";
    private String mAppKey;
    /**
     * Counts consecutive isReady misses and is reset to 0 on a hit. Once it passes 3,
     * downloadVideoAd preloads the normal list even while priority configs are still pending. For
     * example, the fourth miss in a row makes it 4, and 4 > 3 switches to the normal list.
     */
    private int retry = 0;

    /**
     * Last isReady result per block id of ours. show() writes false after handing a block to a
     * platform, so the next show needs a fresh true from isReady or a direct cache check.
     */
    private HashMap<String, Boolean> hashMap = new HashMap<>();
    /**
     * Becomes true only when the constructor runs to its end. Public methods log and return early
     * while it is false, so an instance whose constructor returned early never does anything.
     */
    private boolean isInit = false;


    /**
     * 默认传入的Activity,会被用于全局
     * 主动传入的参数需要做非空校验
     *
     * @param activity 传入的Activity
     */
    public ValretixVideoAd(Activity activity, IValretixAdsListener listener) {
        Log.i("ValretixAds_PRODUCT_INFO", "author:someone email:someone@mail.example version:3.8.0 product:ValretixVideoAd");
        Log.i(TAG, "----------ValretixVideoAd init----------");


        // Returns without throwing, which leaves this object with isInit false. Every later call
        // on it then only logs an error.
        if (!ValretixAds.isInit()) {
            Log.e(TAG, "ValretixAds is not initialized");
            return;
        }


        // Only the first instance in the process claims the "video" slot. A later construction
        // returns here, and that object stays uninitialized.
        if (ClientProperties.sdkMap.containsKey("video")) {
            return;
        }
        ClientProperties.sdkMap.put("video", this);

        // In DEV_MODE each public entry point writes a timestamped line to AcceptanceTools. The
        // same pattern repeats in isReady and show.
        if (ValretixAdsConfig.DEV_MODE) {
            Date date = new Date(System.currentTimeMillis());
            String realTime = ClientProperties.sSimpleDateFormat.format(date);

            AcceptanceTools.getInstance().setInterfaceInfo(realTime + " ValretixVideoAd 初始化\n\n");
        }


        // The activity check comes after registration in sdkMap, so a null activity gives the
        // "video" slot back before it throws.
        if (activity == null) {
            ClientProperties.sdkMap.remove("video");
            Exceptions.error("RewardVideo INITIALIZE_FAILED：activity not be null");
            throw new IllegalArgumentException("Activity is expired!");
        }

        mActivity = activity;


        // The context and app key come from ClientProperties, not from the activity passed in. The
        // network checks, shared preferences and config sync all use this context.
        mContext = ClientProperties.getApplicationContext();
        mAppKey = ClientProperties.getAppKey();

        mValretixAdsListener = listener;

        // Must be read before syncConfig, because the sync request sends this list.
        adList = VideoFactory.getInstance().getPlatformList();

        // Reports event type "15" once per completed construction, before the config sync starts.
        ReportHelper.Builder builder = new ReportHelper.Builder().
                setEventType("15");
        ReportHelper.getInstance().reportVideo(builder);

        // Set before syncConfig, so the instance already counts as initialized while the sync is
        // in flight.
        isInit = true;

        // 同步AdConfig
        syncConfig();
    }

    /**
     * 从缓存中查询指定广告位id的配置是否可用
     *
     * @param ourBlockId 查询的广告位ID
     * @return 返回查询结果
     */
    public boolean isReady(String ourBlockId) {
        Log.i(TAG, "---------------ValretixVideoAd isReady---------------");
        // Start time for the elapsed-time log at the end of the method.
        long old = System.currentTimeMillis();
        boolean result;

        // The checks run in a fixed order: SDK initialized, instance initialized, non-empty block
        // id, context, network, config present, rate allowed, show limit, then cache. The first
        // one that fails returns false.
        if (!ValretixAds.isInit()) {
            Log.e(TAG, "ValretixAds is not initialized");
            return false;
        }

        if (!isInit) {
            Log.e(TAG, "ValretixVideoAd is not initialized");
            return false;
        }

        if (ValretixAdsConfig.DEV_MODE) {
            Date date = new Date(System.currentTimeMillis());
            String realTime = ClientProperties.sSimpleDateFormat.format(date);

            AcceptanceTools.getInstance().
                    setInterfaceInfo(realTime + " ValretixVideoAd isReady: " + ourBlockId + "\n\n");
        }

        // An empty or null block id reports event "1701" with that id and returns false. It does
        // not touch retry or hashMap.
        if (TextUtils.isEmpty(ourBlockId)) {

            Log.e(TAG, "isReady ourBlockId error");
            ReportHelper.Builder builder = new ReportHelper.Builder().
                    setBlockId(ourBlockId).
                    setEventType("1701");
            ReportHelper.getInstance().reportVideo(builder);
            return false;
        }

        if (mContext == null) {
            Log.e(TAG, "getCacheReady context error");
            return false;
        }

        // With no connection, event "1703" is reported and false is returned before the config is
        // consulted.
        if (!NetworkUtil.isConnected(mContext)) {
            Log.w(TAG, "getCacheReady network connection failed");
            ReportHelper.Builder builder = new ReportHelper.Builder().
                    setBlockId(ourBlockId).
                    setEventType("1703");
            ReportHelper.getInstance().reportVideo(builder);
            return false;
        }

        VideoConfigManager videoConfigManager = getConfigProcessor();
        if (videoConfigManager == null) {
            // 拿不到配置说明还没有同步config成功,返回false

            return false;
        }
        // The rate and show-limit gates come before the cache check. When either fails, the method
        // returns false without changing retry or hashMap and without starting a preload.
        if (!videoConfigManager.judgeBlockIsAllowNew(ourBlockId)) {
            Log.w(TAG, "judge block rate not pass");
            return false;
        }
        if (!videoConfigManager.impressionLimitNew(ourBlockId)) {
            Log.w(TAG, "judge block show limit not pass");
            return false;
        }

        result = videoConfigManager.getCacheReady(ourBlockId);

        // A miss increments retry. A hit reports event "1700" and resets retry to 0, so only
        // consecutive misses count toward the threshold in downloadVideoAd.
        if (!result) {
            Log.w(TAG, ourBlockId + " not cache ready");
            retry++;
        } else {
            ReportHelper.Builder builder = new ReportHelper.Builder().
                    setBlockId(ourBlockId).
                    setEventType("1700");
            ReportHelper.getInstance().reportVideo(builder);
            retry = 0;
        }

        // Preloading runs after both a hit and a miss. A miss starts loading the block's
        // platforms, and a hit still tops up other platforms that are not ready.
        downloadVideoAd();

        // The result is recorded only when the cache check was reached. An early false return
        // leaves the block's earlier entry as it was.
        hashMap.put(ourBlockId, result);
        long expend = System.currentTimeMillis() - old;
        Log.d(TAG, "isReady() " + ourBlockId + " expend " + expend + "ms");
        return result;
    }

    /**
     * 展示视频广告
     *
     * @param activity   传入的Activity
     * @param ourBlockId 传入的广告位ID
     */
    public void show(Activity activity, String ourBlockId) {
        Log.i(TAG, "---------------ValretixVideoAd show---------------");

        if (!ValretixAds.isInit()) {
            Log.e(TAG, "ValretixAds is not initialized");
            return;
        }

        if (!isInit) {
            Log.e(TAG, "ValretixVideoAd is not initialized");
            return;
        }

        if (ValretixAdsConfig.DEV_MODE) {
            Date date = new Date(System.currentTimeMillis());
            String realTime = ClientProperties.sSimpleDateFormat.format(date);
            AcceptanceTools.getInstance().
                    setInterfaceInfo(realTime + " ValretixVideoAd show: " + ourBlockId + "\n\n");
        }

        // With no stored true for this block, readiness is read straight from the cache. The show
        // goes on only if the cache reports ready; otherwise it returns without notifying the
        // listener.
        if (!hashMap.containsKey(ourBlockId) || !hashMap.get(ourBlockId)) {
            Log.e(TAG, "We strongly recommend calling the getCacheReady method first!");
            if (!getConfigProcessor().getCacheReady(ourBlockId)) {
                return;
            }
        }


        // On bad parameters the listener gets onAdsDismissed with ERROR first, then onAdsFailure
        // with SHOW_ERROR. The network and show-limit failures below keep the same two-call order.
        if (activity == null || TextUtils.isEmpty(ourBlockId)) {
            //输入参数错误
            Log.e(TAG, "show param error");
            if (mValretixAdsListener != null) {
                mValretixAdsListener.onAdsDismissed(ourBlockId, ValretixAds.FinishState.ERROR);
                mValretixAdsListener.onAdsFailure(ourBlockId, ValretixAdsError.SHOW_ERROR, "show param error");
            }
            return;
        }


        if (!NetworkUtil.isConnected(mContext)) {
            Log.w(TAG, "network connection failed");
            if (mValretixAdsListener != null) {
                mValretixAdsListener.onAdsDismissed(ourBlockId, ValretixAds.FinishState.ERROR);
                mValretixAdsListener.onAdsFailure(ourBlockId, ValretixAdsError.SHOW_ERROR, "network error");
            }
            return;
        }

        // A block over its show limit is reported as dismissed with SKIPPED rather than ERROR,
        // then as a SHOW_ERROR failure.
        if (!checkBlockLimit(ourBlockId)) {
            Log.w(TAG, "over than show limit");
            if (mValretixAdsListener != null) {
                mValretixAdsListener.onAdsDismissed(ourBlockId, ValretixAds.FinishState.SKIPPED);
                mValretixAdsListener.onAdsFailure(ourBlockId, ValretixAdsError.SHOW_ERROR, "show limit over");
            }
            return;
        }

        //优先展示选中的Priorit配置平台
        //1.Choose Platform
        Map<String, ThirdPartyBlockInfo> mThirdBlockInfoMap = getConfigProcessor().
                getThirdPartyBlockInfos();
        // Block info for our block id. When it is absent, the priority step is skipped and the
        // method goes straight to the platform choice below.
        ThirdPartyBlockInfo thirdPartyBlockInfo = mThirdBlockInfoMap.get(ourBlockId);

        // A chosen priority platform takes precedence and the method returns at once, after
        // resetting hashMap to false for the block.
        if (null != thirdPartyBlockInfo) {
            ThirdPartyBlockInfo.PrioritBlockConfig prioritBlockConfig = getConfigProcessor().
                    chosePrioritBlockConfig(thirdPartyBlockInfo.getPrioritConfig());
            if (prioritBlockConfig != null) {
                VideoFactory.getInstance().getPlatform(prioritBlockConfig.getThirdPartyName()).
                        show(activity, prioritBlockConfig.getThirdPartyBlockId(), ourBlockId);
                hashMap.put(ourBlockId, false);
                return;
            }
        }


        // Fallback path: the config manager chooses a platform for the block. Every block config
        // whose third-party name equals the chosen name is shown with its own third-party block
        // id. Configs with an empty name are skipped, and a null choice or null block info only
        // logs.
        ThirdPartyAppInfo info = getConfigProcessor().choseLuckyPlatformNew(ourBlockId);

        if (info != null) {
            Map<String, ThirdPartyBlockInfo> blockInfoMap = getConfigProcessor().getThirdPartyBlockInfos();
            ThirdPartyBlockInfo blockInfo = blockInfoMap.get(ourBlockId);
            if (blockInfo != null) {
                if (blockInfo.getConfigs() == null || blockInfo.getConfigs().isEmpty()) {
                    Log.e(TAG, "blockInfo.getConfigs() is Empty");
                } else {

                    for (ThirdPartyBlockInfo.BlockConfig config : blockInfo.getConfigs()) {

                        if (TextUtils.isEmpty(info.getThirdPartyName()) || TextUtils.isEmpty(config.getThirdPartyName())) {
                            Log.e(TAG, "info.getName is null or config.get3rdName is null");
                            continue;
                        }
                        if (info.getThirdPartyName().equals(config.getThirdPartyName())) {
                            String thirdPartyBlockId = config.getThirdBlockId();

                            VideoFactory.getInstance().getPlatform(info.getThirdPartyName()).
                                    show(activity, thirdPartyBlockId, ourBlockId);
                        }
                    }
                }
            } else {
                Log.e(TAG, "blockInfo is null");
            }
        } else {
            Log.e(TAG, "info is null");
        }

        // 该广告位已经展示了，下次展示需要重新缓存。
        hashMap.put(ourBlockId, false);
    }

    /**
     * Returns the config manager's impressionLimitNew result for the block. True means the block
     * may still be shown.
     */
    private boolean checkBlockLimit(String blockId) {
        boolean pass = true;
        if (!getConfigProcessor().impressionLimitNew(blockId)) {
            pass = false;
        }
        return pass;
    }


    /**
     * Asks AdConfigAnalysis for config type 1, passing the app key, the channel and the platform
     * list. When the request finishes, the callback opens the acceptance tools in DEV_MODE,
     * reports event "02", refreshes the third-party list and preloads. The sync is started by the
     * constructor, by each video start, and by a connectivity change when config is missing.
     */
    private void syncConfig() {

        AdConfigRequestListener adConfigRequestListener = new AdConfigRequestListener() {
            @Override
            public void onFinished(String ourBlockId) {
                if (ValretixAdsConfig.DEV_MODE) {
                    AcceptanceTools.getInstance().open(mActivity);
                }

                ReportHelper.Builder builder = new ReportHelper.Builder().
                        setEventType("02");
                ReportHelper.getInstance().reportVideo(builder);

                // Refreshes the third-party data from the new config before downloadVideoAd reads
                // getThirdPartyAppInfo.
                getConfigProcessor().getThirdPartyList();
                downloadVideoAd();
            }
        };

        AdConfigAnalysis.
                getInstance().
                syncConfig(mContext, mAppKey, 1, null,
                        IdsUtil.getChannel(mContext), adList, adConfigRequestListener);
    }

    /**
     * Returns false only when a global config exists, its supportNetworkType is 0, and the current
     * network is not Wi-Fi. For example, type 0 on a cellular connection gives false. A missing
     * global config, or type 0 on Wi-Fi, gives true.
     */
    private boolean checkGlobalEnv() {
        GlobalConfig globalConfig = getConfigProcessor().getGlobalConfig();
        if (globalConfig != null && globalConfig.getSupportNetworkType() == 0 &&
                NetworkUtil.NetworkType.NETWORK_WIFI != NetworkUtil.getNetworkType(mContext)) {
            Log.w(TAG, "Preload does not support the cellular network");
            return false;
        } else {
            return true;
        }
    }

    /**
     * Preloading stops early when the network policy forbids it, when there is no config yet, or
     * when no third-party app info is known. Otherwise one of two lists is walked, and each entry
     * becomes a downloadAdResource call.
     */
    private void downloadVideoAd() {
        if (!checkGlobalEnv()) {
            return;
        }
        VideoConfigManager videoConfigManager = getConfigProcessor();
        if (videoConfigManager == null) {
            return;
        }

        Map<String, ThirdPartyAppInfo> thirdPartyAppInfoMap = videoConfigManager.getThirdPartyAppInfo();
        if (thirdPartyAppInfoMap.isEmpty()) {
            return;
        }


        //1.Choose Platform
        List<ThirdPartyBlockInfo.PrioritBlockConfig> prioritBlockConfigs = videoConfigManager.getNotReadyPriorit();
        // Priority configs that are not ready are preloaded first. The normal list is used only
        // when no priority config is pending or when retry is above 3. For example, retry 3 with
        // pending priority configs preloads priority, while retry 4 preloads normal.
        if (prioritBlockConfigs.isEmpty() || retry > 3) {

            List<ThirdPartyBlockInfo.BlockConfig> blockConfigs = videoConfigManager.getNotReadyPlatformNew();
            if (blockConfigs.isEmpty()) {
                return;
            }

            String name;
            String blockId;
            for (ThirdPartyBlockInfo.BlockConfig blockConfig : blockConfigs) {
                if (blockConfig != null) {
                    name = blockConfig.getThirdPartyName();
                    blockId = blockConfig.getThirdBlockId();
                    // The app info is looked up by the block config's third-party name. The block
                    // id passed on is the third-party block id, not ours.
                    downloadAdResource(thirdPartyAppInfoMap.get(name), blockId, videoConfigManager, NORMAL);
                }
            }
        } else {

            String name;
            String blockId;
            for (ThirdPartyBlockInfo.PrioritBlockConfig prioritBlockConfig : prioritBlockConfigs) {
                if (null != prioritBlockConfig) {
                    name = prioritBlockConfig.getThirdPartyName();
                    blockId = prioritBlockConfig.getThirdPartyBlockId();
                    downloadAdResource(thirdPartyAppInfoMap.get(name), blockId, videoConfigManager, PRIORIT);
                }
            }
        }
    }


    /**
     * Returns early on an empty block-info map or an empty platform name. Otherwise it makes sure
     * the platform exists and preloads it only when its status code is not 1 or 2.
     */
    private void downloadAdResource(ThirdPartyAppInfo info, String blockId, VideoConfigManager videoConfigManager, int type) {
        Map<String, ThirdPartyBlockInfo> thirdPartyBlockInfoMap = videoConfigManager.getThirdPartyBlockInfos();
        if (thirdPartyBlockInfoMap.isEmpty()) {
            Log.e(TAG, "getBlockInfoMap is null");
            return;
        }

        String name = info.getThirdPartyName();
        if (TextUtils.isEmpty(name)) {
            Log.e(TAG, "info.getName() is null");
            return;
        }


        // When the factory has no instance for this name yet, the factory is asked to create one
        // before its status is read.
        if (VideoFactory.getInstance().getPlatform(name) == null) {
            VideoFactory.getInstance().createAdPlatform(name);
        }

        // 1、2 表示已缓存或正在预加载，不再重复预加载
        int code = VideoFactory.getInstance().getPlatform(name).getStatusCode();
        if (code != 1 &&
                code != 2) {

            // Stays empty if building the JSON throws.
            String appSecret = "";

            // Platforms whose name ends in "_YS" take a JSON string in the appSecret slot, holding
            // the real secret plus the template show time and URL from the global config, when one
            // exists. If building it throws, an empty string is passed instead.
            if (name.endsWith("_YS")) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("appSecret", info.getThirdPartyAppsecret());
                    GlobalConfig globalConfig = videoConfigManager.getGlobalConfig();
                    if (globalConfig != null) {
                        jsonObject.put("time", globalConfig.getTemplateShowTime());
                        jsonObject.put("htmlUrl", globalConfig.getTemplateUrl());
                    }
                    appSecret = jsonObject.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // Platforms without the "_YS" suffix get the raw app secret unchanged.
                appSecret = info.getThirdPartyAppsecret();
            }

            platformPreload(name,
                    info.getThirdPartyAppkey(),
                    blockId,
                    appSecret,
                    type);
        }
    }

    private void platformPreload(String name,
                                 String appkey,
                                 String thirdPartyBlockId,
                                 String appSecret,
                                 final int type) {

        // Without an activity no preload is issued and no listener is installed for this platform.
        if (mActivity != null) {
            VideoFactory.getInstance().getPlatform(name).preload(mActivity,
                    appkey,
                    thirdPartyBlockId,
                    appSecret,
                    new VideoEventListener() {
                        @Override
                        public void onVideoFailed(String ourBlockId, ValretixAdsError error, String msg) {

                            if (null != mValretixAdsListener) {
                                mValretixAdsListener.onAdsFailure(ourBlockId, ValretixAdsError.INTERNAL_ERROR,
                                        "video error");
                            }
                        }

                        @Override
                        public void onVideoStarted(String ourBlockId, String platform) {
                            if (null != mValretixAdsListener) {
                                mValretixAdsListener.onAdsPresent(ourBlockId);
                            }
                            // Each start bumps the block's show count and a per-platform count.
                            // The platform key depends on the preload's tag: platform "P" tagged
                            // PRIORIT bumps "videoPpriorit", and tagged NORMAL bumps "videoP".
                            ShowLimitHelper.updateShowLimit(ourBlockId);
                            if (type == PRIORIT) {
                                ShowLimitHelper.updateShowLimit("video" + platform + "priorit");
                            } else {
                                ShowLimitHelper.updateShowLimit("video" + platform);
                            }
                            // Re-syncing after every start makes the sync callback call
                            // downloadVideoAd again, which refills the cache once a video has
                            // begun.
                            syncConfig();
                        }

                        @Override
                        public void onVideoFinished(String ourBlockId, boolean rewarded) {
                            if (null != mValretixAdsListener) {
                                // The platform's rewarded flag selects COMPLETED or SKIPPED as the
                                // finish state for the app.
                                if (rewarded) {
                                    mValretixAdsListener.onAdsDismissed(ourBlockId,
                                            ValretixAds.FinishState.COMPLETED);
                                } else {
                                    mValretixAdsListener.onAdsDismissed(ourBlockId,
                                            ValretixAds.FinishState.SKIPPED);
                                }
                            }
                        }

                        @Override
                        public void onVideoClick(String ourBlockId) {
                            if (null != mValretixAdsListener) {
                                mValretixAdsListener.onAdsClick(ourBlockId);
                            }
                        }

                        @Override
                        public void onVideoReady(String ourBlockId) {
                            if (null != mValretixAdsListener) {
                                mValretixAdsListener.onAdsReady(ourBlockId);
                            }
                        }

                        @Override
                        public void onPlayFailed(String ourBlockId) {
                            if (null != mValretixAdsListener) {
                                mValretixAdsListener.onAdsDismissed(ourBlockId,
                                        ValretixAds.FinishState.ERROR);
                            }
                        }
                    });
        }

    }

    /**
     * 广播action处理方法
     *
     * @param action 收到的广播action
     */
    public void onMessageReceived(String action) {

        // Only a CONNECTIVITY_ACTION that arrives while connected does anything. Any other action,
        // or a connectivity change to offline, is ignored.
        if (!ValretixAds.isInit()) {
            Log.e(TAG, "ValretixAds onMessageReceived is not initialized");
            return;
        }

        if (!isInit) {
            Log.e(TAG, "ValretixVideoAd onMessageReceived is not initialized");
            return;
        }

        if (null == action) {
            Log.w(TAG, "onMessageReceived params error!!!");
            return;
        }
        if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            if (NetworkUtil.isConnected(mContext)) {
                // A full sync runs when the stored global config is empty or absent, when there is
                // no config manager, or when it has no app block info. Otherwise the existing
                // config is reused and only the preload runs.
                if (TextUtils.isEmpty(getGlobalConfig()) || getConfigProcessor() == null || getConfigProcessor().getAppBlockInfo() == null) {
                    LogUtil.i(TAG, "Have network, syncConfig");
                    syncConfig();
                } else {
                    LogUtil.i(TAG, "Have network, have config, downloadVideoAd");
                    getConfigProcessor().getThirdPartyList();
                    downloadVideoAd();
                }
            }
        }
    }


    /**
     * The type-1 config processor is cast to VideoConfigManager and fetched on first use. If
     * fetching or casting throws, the field stays null and the fetch is retried on the next call,
     * so callers must handle null.
     */
    private VideoConfigManager getConfigProcessor() {

        if (null == mVideoConfigManager) {
            try {

                mVideoConfigManager = (VideoConfigManager) AdConfigAnalysis.
                        getInstance().
                        getConfigProcessor(1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mVideoConfigManager;
    }

    /**
     * Reads "video_global_config" from the private "ValretixAds" preferences. It returns an empty
     * string when the key is absent and null when there is no context; onMessageReceived treats
     * both as missing.
     */
    private String getGlobalConfig() {
        if (mContext == null) {
            return null;
        }
        SharedPreferences prefs = mContext.getSharedPreferences("ValretixAds", Context.MODE_PRIVATE);
        return prefs.getString("video_global_config", "");
    }

    /**
     * 在Mobgi SDK使用的状态回调
     */
    public static void onStart() {

    }

    /**
     * Passes resume to each named platform that the factory already holds. A name with no instance
     * is skipped, so these static hooks never create platforms.
     */
    public static void onResume() {
        // Each platform sits in its own try block, so an exception from one lookup, cast or call
        // is printed and does not stop the platforms after it.
        try {
            BaseVideoPlatform baseVideoPlatform = VideoFactory.getInstance().getPlatform("Yumi");
            if (baseVideoPlatform != null) {
                YumiVideo yumi = (YumiVideo) baseVideoPlatform;
                yumi.onResume();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            BaseVideoPlatform baseVideoPlatform = VideoFactory.getInstance().getPlatform("Vungle");
            if (baseVideoPlatform != null) {
                VungleVideo vungle = (VungleVideo) baseVideoPlatform;
                vungle.onResume();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            BaseVideoPlatform baseVideoPlatform = VideoFactory.getInstance().getPlatform("CentrixLink");
            if (baseVideoPlatform != null) {
                CentrixLinkVideo centrixLink = (CentrixLinkVideo) baseVideoPlatform;
                centrixLink.onResume();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            BaseVideoPlatform baseVideoPlatform = VideoFactory.getInstance().getPlatform("Yezi");
            if (baseVideoPlatform != null) {
                YeziVideo yezi = (YeziVideo) baseVideoPlatform;
                yezi.onResume();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            BaseVideoPlatform baseVideoPlatform = VideoFactory.getInstance().getPlatform("Youlan");
            if (baseVideoPlatform != null) {
                YoulanVideo youlan = (YoulanVideo) baseVideoPlatform;
                youlan.onResume();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            BaseVideoPlatform baseVideoPlatform = VideoFactory.getInstance().getPlatform("Aliyun");
            if (baseVideoPlatform != null) {
                AliyunVideo aliyun = (AliyunVideo) baseVideoPlatform;
                aliyun.onResume();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The name "Supersonic" is looked up here and cast to IronSourceVideo.
            BaseVideoPlatform baseVideoPlatform = VideoFactory.getInstance().getPlatform("Supersonic");
            if (baseVideoPlatform != null) {
                IronSourceVideo ironSource = (IronSourceVideo) baseVideoPlatform;
                ironSource.onResume();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            BaseVideoPlatform baseVideoPlatform = VideoFactory.getInstance().getPlatform("AdMob");
            if (baseVideoPlatform != null) {
                AdMobVideo adMobVideo = (AdMobVideo) baseVideoPlatform;
                adMobVideo.onResume();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            BaseVideoPlatform baseVideoPlatform = VideoFactory.getInstance().getPlatform("Kingsoft");
            if (baseVideoPlatform != null) {
                KingsoftVideo kingsoft = (KingsoftVideo) baseVideoPlatform;
                kingsoft.onResume();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes pause to the platform instances that already exist, with the same per-platform try
     * blocks as onResume.
     */
    public static void onPause() {
        try {
            BaseVideoPlatform baseVideoPlatform = VideoFactory.getInstance().getPlatform("Yumi");
            if (baseVideoPlatform != null) {
                YumiVideo yumi = (YumiVideo) baseVideoPlatform;
                yumi.onPause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            BaseVideoPlatform baseVideoPlatform = VideoFactory.getInstance().getPlatform("Vungle");
            if (baseVideoPlatform != null) {
                VungleVideo vungle = (VungleVideo) baseVideoPlatform;
                vungle.onPause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            BaseVideoPlatform baseVideoPlatform = VideoFactory.getInstance().getPlatform("CentrixLink");
            if (baseVideoPlatform != null) {
                CentrixLinkVideo centrixLink = (CentrixLinkVideo) baseVideoPlatform;
                centrixLink.onPause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            BaseVideoPlatform baseVideoPlatform = VideoFactory.getInstance().getPlatform("Yezi");
            if (baseVideoPlatform != null) {
                YeziVideo yezi = (YeziVideo) baseVideoPlatform;
                yezi.onPause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            BaseVideoPlatform baseVideoPlatform = VideoFactory.getInstance().getPlatform("Youlan");
            if (baseVideoPlatform != null) {
                YoulanVideo youlan = (YoulanVideo) baseVideoPlatform;
                youlan.onPause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            BaseVideoPlatform baseVideoPlatform = VideoFactory.getInstance().getPlatform("Supersonic");
            if (baseVideoPlatform != null) {
                IronSourceVideo ironSource = (IronSourceVideo) baseVideoPlatform;
                ironSource.onPause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            BaseVideoPlatform baseVideoPlatform = VideoFactory.getInstance().getPlatform("AdMob");
            if (baseVideoPlatform != null) {
                AdMobVideo adMobVideo = (AdMobVideo) baseVideoPlatform;
                adMobVideo.onPause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            BaseVideoPlatform baseVideoPlatform = VideoFactory.getInstance().getPlatform("Kingsoft");
            if (baseVideoPlatform != null) {
                KingsoftVideo kingsoft = (KingsoftVideo) baseVideoPlatform;
                kingsoft.onPause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty lifecycle hook; calling it has no effect.
     */
    public static void onStop() {

    }

    /**
     * Passes destroy to each named platform instance the factory holds. Each call is isolated in
     * its own try block like the other hooks, and platforms never created are skipped.
     */
    public static void onDestroy() {
        try {
            BaseVideoPlatform baseVideoPlatform = VideoFactory.getInstance().getPlatform("Yumi");
            if (baseVideoPlatform != null) {
                YumiVideo yumi = (YumiVideo) baseVideoPlatform;
                yumi.onDestory();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            BaseVideoPlatform baseVideoPlatform = VideoFactory.getInstance().getPlatform("Vungle");
            if (baseVideoPlatform != null) {
                VungleVideo vungle = (VungleVideo) baseVideoPlatform;
                vungle.onDestroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            BaseVideoPlatform baseVideoPlatform = VideoFactory.getInstance().getPlatform("Domob");
            if (baseVideoPlatform != null) {
                DomobVideo domobVideo = (DomobVideo) baseVideoPlatform;
                domobVideo.onDestroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            BaseVideoPlatform baseVideoPlatform = VideoFactory.getInstance().getPlatform("CentrixLink");
            if (baseVideoPlatform != null) {
                CentrixLinkVideo centrixLink = (CentrixLinkVideo) baseVideoPlatform;
                centrixLink.onDestroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            BaseVideoPlatform baseVideoPlatform = VideoFactory.getInstance().getPlatform("Changxian");
            if (baseVideoPlatform != null) {
                ChangxianVideo changxian = (ChangxianVideo) baseVideoPlatform;
                changxian.onDestroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            BaseVideoPlatform baseVideoPlatform = VideoFactory.getInstance().getPlatform("Yezi");
            if (baseVideoPlatform != null) {
                YeziVideo yezi = (YeziVideo) baseVideoPlatform;
                yezi.onDestroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            BaseVideoPlatform baseVideoPlatform = VideoFactory.getInstance().getPlatform("Youlan");
            if (baseVideoPlatform != null) {
                YoulanVideo youlan = (YoulanVideo) baseVideoPlatform;
                youlan.onDestroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            BaseVideoPlatform baseVideoPlatform = VideoFactory.getInstance().getPlatform("AdMob");
            if (baseVideoPlatform != null) {
                AdMobVideo adMobVideo = (AdMobVideo) baseVideoPlatform;
                adMobVideo.onDestory();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            BaseVideoPlatform baseVideoPlatform = VideoFactory.getInstance().getPlatform("Kingsoft");
            if (baseVideoPlatform != null) {
                KingsoftVideo kingsoft = (KingsoftVideo) baseVideoPlatform;
                kingsoft.onDestroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
