/*
 * Holds the interstitial ad configuration sent by the server and uses it to decide whether a block
 * may show an ad and which third-party platform should serve it. The block and platform maps and
 * the server info are kept only from their first non-empty call. Ad data is replaced on every
 * non-null call. The global config is written to preferences on every call but kept in memory only
 * once. While the block map is filled, syncShowLimit registers impression counters under the block
 * id and under "interstitial" plus platform name, with a "priorit" suffix for priority configs.
 * The readiness and selection methods read those maps and counters, together with platform
 * instances from InterstitialFactory, and treat only status code 2 as ready; the two choose
 * methods also record per-platform readiness as JSON for getReadyPlatforms.
 */
package com.valretix.config;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;

import com.valretix.adutil.network.ReportHelper;
import com.valretix.adutil.parser.AdData;
import com.valretix.adutil.parser.AppBlockInfo;
import com.valretix.adutil.parser.GlobalConfig;
import com.valretix.adutil.parser.ServerInfo;
import com.valretix.adutil.parser.ShowLimit;
import com.valretix.adutil.parser.ThirdPartyAppInfo;
import com.valretix.adutil.parser.ThirdPartyBlockInfo;
import com.valretix.bean.NormalPlatformBean;
import com.valretix.bean.PrioritPlatformBean;
import com.valretix.common.utils.PrefUtil;
import com.valretix.factory.InterstitialFactory;
import com.valretix.helper.ShowLimitHelper;
import com.valretix.platform.interstitial.BasePlatform;
import com.valretix.properties.ClientProperties;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 插屏广告配置信息管理类
 */
public class InterstitialConfigManager extends ConfigProcessor {

    private static final String TAG = "ValretixAds_InterstitialConfigManager";

    /**
     * Set once by setServerInfo; later non-null values are ignored, so this keeps the first server
     * info received.
     */
    private ServerInfo mServerInfo;

    /**
     * The first accepted global config; later ones only overwrite the persisted preference copy,
     * so getGlobalConfig keeps returning this first one.
     */
    private GlobalConfig globalConfig;
    /**
     * Keyed by our block id; impressionLimit and judgeBlockIsAllow look blocks up here, and
     * choseLuckyPlatform only requires it to be non-empty.
     */
    private Map<String, AppBlockInfo> appBlockInfoMap;
    /**
     * Keyed by third-party name; choseLuckyPlatform turns ready configs and the chosen config back
     * into these entries by name.
     */
    private Map<String, ThirdPartyAppInfo> thirdPartyAppInfoMap;
    /**
     * Keyed by block id; each entry carries the block's priority config list and normal config
     * list, which all readiness and selection methods walk.
     */
    private Map<String, ThirdPartyBlockInfo> thirdPartyBlockInfoMap;
    private AdData adData;//adx聚合返回的广告信息(内容为各第三方的广告信息)
    /**
     * Block id to a JSON string mapping each checked platform name to "true" or "false", written
     * by the choose methods and read back by getReadyPlatforms.
     */
    private Map<String, String> platformMap = Collections.synchronizedMap(new HashMap<String, String>());

    @Override
    public void setAdData(AdData data) {
        // Null is ignored so earlier ad data survives; clearAdxCache is the only way to drop it.
        if (data != null) {
            this.adData = data;
        }
    }

    @Override
    public AdData getAdData() {
        return this.adData;
    }

    @Override
    public void setGlobalConfig(GlobalConfig gConf) {
        if (null != gConf) {
            gConf.setAppkey(ClientProperties.getAppKey());
            int netWorkType = gConf.getSupportNetworkType();
            // Only 0 and 1 are kept; any other value, for example 2 or -1, is replaced by 1.
            if (netWorkType < 0 || netWorkType > 1) {
                gConf.setSupportNetworkType(1);
            }

            //时效最少30分钟
            long lifeCycle = gConf.getLifeCycle();
            // 30 * 60 * 1000 is 1,800,000 ms, so a server value such as 600,000 ms (10 minutes) is
            // raised to 30 minutes; larger values stay as they are.
            if (lifeCycle < 30 * 60 * 1000) {
                gConf.setLifeCycle(30 * 60 * 1000);
            }
            // The timestamp is taken after the fixes above, so the stored copy records when this
            // config was accepted.
            gConf.setTimeStamp(System.currentTimeMillis());

            // Written on every call, even when the in-memory copy below is not replaced, so the
            // preference can hold a newer config than getGlobalConfig returns.
            PrefUtil.putString("interstitial_global_config", gConf.encode(null).toString());

            Log.d(TAG, "new globalConfig-->" + gConf.toString());
            //仅第一次保存到内存
            if (globalConfig == null) {
                globalConfig = gConf;
            }
        }
    }

    @Override
    public GlobalConfig getGlobalConfig() {
        return globalConfig;
    }

    @Override
    public void setAppBlockInfos(List<AppBlockInfo> abInfos) {
        // A null list throws NullPointerException here; an empty list leaves the map null, so a
        // later non-empty call can still fill it.
        if (!abInfos.isEmpty()) {
            // 仅第一次初始化
            if (appBlockInfoMap == null) {
                appBlockInfoMap = new HashMap<String, AppBlockInfo>();
                for (AppBlockInfo abInfo : abInfos) {
                    // Entries without our block id are dropped; a duplicate id replaces the
                    // earlier entry in the map.
                    if (!TextUtils.isEmpty(abInfo.getOurBlockId())) {
                        appBlockInfoMap.put(abInfo.getOurBlockId(), abInfo);
                    }
                }
                Log.d(TAG, "AppBlockInfoMap-->" + appBlockInfoMap.toString());
            }
        }
    }

    @Override
    public Map<String, AppBlockInfo> getAppBlockInfo() {
        return appBlockInfoMap;
    }

    @Override
    public void setThirdPartyAppInfos(List<ThirdPartyAppInfo> tpInfos) {
        // Same rules as setAppBlockInfos: an empty list changes nothing and only the first
        // non-empty list is used.
        if (!tpInfos.isEmpty()) {
            // 仅第一次初始化
            if (thirdPartyAppInfoMap == null) {
                thirdPartyAppInfoMap = new HashMap<String, ThirdPartyAppInfo>();
                for (ThirdPartyAppInfo tpAppInfo : tpInfos) {
                    // Keyed by name, so two entries with the same third-party name leave only the
                    // last one.
                    if (!TextUtils.isEmpty(tpAppInfo.getThirdPartyName())) {
                        thirdPartyAppInfoMap.put(tpAppInfo.getThirdPartyName(), tpAppInfo);
                    }
                }
                Log.d(TAG, "ThirdInfoMap-->" + thirdPartyAppInfoMap.toString());
            }
        }
    }

    @Override
    public Map<String, ThirdPartyAppInfo> getThirdPartyAppInfo() {
        return thirdPartyAppInfoMap;
    }

    @Override
    public void setThirdPartyBlockInfos(List<ThirdPartyBlockInfo> tpbInfos) {
        // Only the first non-empty list builds the map and registers show-limit counters; later
        // lists are ignored entirely.
        if (!tpbInfos.isEmpty()) {
            //仅第一次初始化
            if (thirdPartyBlockInfoMap == null) {
                thirdPartyBlockInfoMap = new HashMap<String, ThirdPartyBlockInfo>();
                for (ThirdPartyBlockInfo tpbInfo : tpbInfos) {
                    if (!TextUtils.isEmpty(tpbInfo.getBlockId())) {
                        thirdPartyBlockInfoMap.put(tpbInfo.getBlockId(), tpbInfo);
                    }
                    // Registers the per-block counter that impressionLimit later reads by the same
                    // block id.
                    ShowLimitHelper.syncShowLimit(tpbInfo.getBlockId());
                    List<ThirdPartyBlockInfo.PrioritBlockConfig> prioritCongfigList = tpbInfo.getPrioritConfig();
                    if (prioritCongfigList != null && !prioritCongfigList.isEmpty()) {
                        for (ThirdPartyBlockInfo.PrioritBlockConfig prioritCongfig : prioritCongfigList) {
                            if (prioritCongfig != null) {
                                // Key is "interstitial" + name + "priorit", for example
                                // "interstitialApriorit" for a platform named A;
                                // chosePrioritBlockConfig and getCacheReady read this same key, so
                                // the formats must stay in step.
                                ShowLimitHelper.syncShowLimit(
                                        "interstitial" + prioritCongfig.getThirdPartyName()+"priorit");
                            }
                        }
                    }
                    List<ThirdPartyBlockInfo.BlockConfig> normalCongfigList = tpbInfo.getConfigs();
                    if (normalCongfigList != null && !normalCongfigList.isEmpty()) {
                        for (ThirdPartyBlockInfo.BlockConfig normalCongfig : normalCongfigList) {
                            if (normalCongfig != null) {
                                // Normal configs use "interstitial" + name with no suffix, the key
                                // read by choseLuckyPlatform and the second half of getCacheReady.
                                ShowLimitHelper.syncShowLimit("interstitial" + normalCongfig.getThirdPartyName());
                            }
                        }
                    }
                }
                Log.d(TAG, "third blockInfoMap-->" + thirdPartyBlockInfoMap.toString());
            }
        }
    }

    @Override
    public Map<String, ThirdPartyBlockInfo> getThirdPartyBlockInfos() {
        return thirdPartyBlockInfoMap;
    }

    @Override
    public void setServerInfo(ServerInfo sInfo) {
        if (null != sInfo && null == mServerInfo) {
            mServerInfo = sInfo;
        }
    }

    @Override
    public ServerInfo getServerInfo() {
        return mServerInfo;
    }

    /**
     * Returns, for each block, the priority configs whose platform is not ready or does not exist
     * yet; returns an empty list when the block map is null or empty.
     */
    public List<PrioritPlatformBean> getNotReadyPriorit() {
        List<PrioritPlatformBean> platformList = new ArrayList<>();
        if (thirdPartyBlockInfoMap == null || thirdPartyBlockInfoMap.isEmpty()) {
            Log.e(TAG, "Third map is isEmpty");
        } else {
                for (String ourBlockid : thirdPartyBlockInfoMap.keySet()) {
                    ThirdPartyBlockInfo thirdPartyBlockInfo = thirdPartyBlockInfoMap.get(ourBlockid);
                    List<ThirdPartyBlockInfo.PrioritBlockConfig> notReadyList = new ArrayList<>();
                    List<ThirdPartyBlockInfo.PrioritBlockConfig> prioritBlockConfigList = thirdPartyBlockInfo.getPrioritConfig();
                    if (prioritBlockConfigList == null || prioritBlockConfigList.isEmpty()) {
                    } else {
                        for (ThirdPartyBlockInfo.PrioritBlockConfig prioritBlockConfig : prioritBlockConfigList) {
                            if (!TextUtils.isEmpty(prioritBlockConfig.getThirdPartyName())) {
                                String prioritThirdName = prioritBlockConfig.getThirdPartyName();
                                BasePlatform platform = InterstitialFactory.getPlatform(thirdPartyBlockInfo.getBlockId(), prioritThirdName);
                                if (platform != null) {
                                    // Any status other than 2 counts as not ready.
                                    if (platform.getStatusCode("") != 2) {
                                        if (!notReadyList.contains(prioritBlockConfig)) {
                                            notReadyList.add(prioritBlockConfig);
                                        }
                                    }
                                } else {
                                    // A missing platform is created as a side effect but still
                                    // listed as not ready on this pass, since it cannot have
                                    // loaded yet.
                                    InterstitialFactory.createPlatform(thirdPartyBlockInfo.getBlockId(), prioritThirdName);
                                    if (!notReadyList.contains(prioritBlockConfig)) {
                                        notReadyList.add(prioritBlockConfig);
                                    }
                                }
                            }
                        }
                    }
                    // Blocks whose priority platforms are all ready get no bean, so an empty
                    // result means nothing is waiting.
                    if (!notReadyList.isEmpty()) {
                        PrioritPlatformBean bean = new PrioritPlatformBean();
                        bean.setOurBlockId(thirdPartyBlockInfo.getBlockId());
                        bean.setList(notReadyList);
                        platformList.add(bean);
                    }
                }
        }
        return platformList;
    }

    /**
     * Same walk as getNotReadyPriorit but over each block's normal configs: it creates missing
     * platforms and returns one bean per block that has something not ready.
     */
    @SuppressLint("LongLogTag")
    public List<NormalPlatformBean> getNotReadyNormal() {
        List<NormalPlatformBean> platformList = new ArrayList<>();
        if (thirdPartyBlockInfoMap == null || thirdPartyBlockInfoMap.isEmpty()) {
            Log.e(TAG, "Third map is isEmpty");
        } else {
                for (String ourBlockid : thirdPartyBlockInfoMap.keySet()) {
                    ThirdPartyBlockInfo thirdPartyBlockInfo = thirdPartyBlockInfoMap.get(ourBlockid);
                    List<ThirdPartyBlockInfo.BlockConfig> notReadyList = new ArrayList<>();
                    List<ThirdPartyBlockInfo.BlockConfig> configList = thirdPartyBlockInfo.getConfigs();
                    if (configList == null || configList.isEmpty()) {
                    } else {
                        for (ThirdPartyBlockInfo.BlockConfig config : configList) {
                            if (!TextUtils.isEmpty(config.getThirdPartyName())) {
                                String thirdName = config.getThirdPartyName();
                                BasePlatform platform = InterstitialFactory.getPlatform(thirdPartyBlockInfo.getBlockId(), thirdName);
                                if (platform != null) {
                                    if (platform.getStatusCode("") != 2) {
                                        if (!notReadyList.contains(config)) {
                                            notReadyList.add(config);
                                        }
                                    }
                                } else {
                                    InterstitialFactory.createPlatform(thirdPartyBlockInfo.getBlockId(), thirdName);
                                    if (!notReadyList.contains(config)) {
                                        notReadyList.add(config);
                                    }
                                }
                            }
                        }
                    }
                    if (!notReadyList.isEmpty()) {
                        NormalPlatformBean bean = new NormalPlatformBean();
                        bean.setOurBlockId(thirdPartyBlockInfo.getBlockId());
                        bean.setList(notReadyList);
                        platformList.add(bean);
                    }
                }
        }
        return platformList;

    }

    /**
     * Filters the given priority configs to platforms that exist, are under their show cap and
     * have status 2. It then returns the one with the smallest index, or null if none qualify.
     */
    public ThirdPartyBlockInfo.PrioritBlockConfig chosePrioritBlockConfig(String ourBlockId, List<ThirdPartyBlockInfo.PrioritBlockConfig> configList) {
        ThirdPartyBlockInfo.PrioritBlockConfig config = null;
        if (configList == null || configList.isEmpty()) {
        } else {
            List<ThirdPartyBlockInfo.PrioritBlockConfig> list = new ArrayList<>();
            JSONObject jsonObject = new JSONObject();
            for (ThirdPartyBlockInfo.PrioritBlockConfig confi : configList) {

                String platformName = confi.getThirdPartyName();
                if (!TextUtils.isEmpty(platformName)) {
                    // Unlike the not-ready methods, this never creates a platform; a missing one
                    // is simply left out of both the result and the JSON.
                    BasePlatform platform = InterstitialFactory.getPlatform(ourBlockId, platformName);
                    if (platform != null) {
                        try {
                            // A show number of 0 means no cap. With a cap of 3 and 3 recorded
                            // impressions the config is skipped and also omitted from the JSON.
                            if (confi.getShowNumber() != 0) {
                                ShowLimit limit = ShowLimitHelper.getShowLimit("interstitial" + platformName+"priorit");
                                if (limit.getImpression() >= confi.getShowNumber()) {
                                    continue;
                                }
                            }
                            // Only ready platforms become candidates; not-ready ones are still
                            // recorded as "false" so getReadyPlatforms shows what was checked.
                            if (platform.getStatusCode("") == 2) {
                                list.add(confi);
                                try {
                                    jsonObject.put(confi.getThirdPartyName(), "true");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                try {
                                    jsonObject.put(confi.getThirdPartyName(), "false");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // Stored even when no platform qualified, replacing any earlier string for this block,
            // for example with "{}" when every config was skipped.
            platformMap.put(ourBlockId, jsonObject.toString());
            if (list != null && list.size() > 0) {
                try {
                    // Sorts ascending by index, so configs with indices 3, 1 and 2 end up ordered
                    // 1, 2, 3.
                    Collections.sort(list, new Comparator<ThirdPartyBlockInfo.PrioritBlockConfig>() {
                        @Override
                        public int compare(ThirdPartyBlockInfo.PrioritBlockConfig o1, ThirdPartyBlockInfo.PrioritBlockConfig o2) {
                            return o1.getIndex() > o2.getIndex() ? 1 : (o1.getIndex() == o2.getIndex() ? 0 : -1);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The lowest index wins; with equal indices the sort keeps list order, so the
                // earlier one is returned.
                config = list.get(0);
            }
        }
        return config;
    }

    /**
     * Returns true when the block's impression count is below its configured limit. A limit string
     * of "0" allows every show. An unknown block, a missing counter, an empty map or an unparsable
     * limit returns false.
     */
    @SuppressLint("LongLogTag")
    public boolean impressionLimit(String blockId) {
        boolean isAllow = false;
        if (!TextUtils.isEmpty(blockId)) {
            ShowLimit limit = ShowLimitHelper.getShowLimit(blockId);
            Log.d(TAG, "showLimit-->" + limit);
            if (limit != null) {
                if (appBlockInfoMap != null && !appBlockInfoMap.isEmpty()) {
                    AppBlockInfo appBlockInfo = appBlockInfoMap.get(blockId);
                    if (appBlockInfo != null) {
                        try {
                            Log.i(TAG, "impression: "+limit.getImpression()+" showLimit："+appBlockInfo.getShowLimit());
                            //showLimit值为0，不限制
                            if ("0".equals(appBlockInfo.getShowLimit())) {
                                isAllow = true;
                                return isAllow;
                            }
                            // Example: limit "5" with 4 impressions allows the show; with 5 it
                            // falls to the else branch, reports event 1704 and refuses.
                            if (limit.getImpression() < Integer.valueOf(appBlockInfo.getShowLimit())) {
                                isAllow = true;
                            } else {
                                //1704   :   超过最大限制展示次数
                                ReportHelper.Builder builder = new ReportHelper.Builder()
                                        .setBlockId(blockId)
                                        .setEventType("1704");
                                ReportHelper.getInstance().reportInterstitial(builder);
                                isAllow = false;
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            // A non-numeric limit, or a null limit string, ends here and blocks
                            // the show without sending a report.
                            isAllow = false;
                        }
                    } else {
                        isAllow = false;
                    }
                }
            }
        } else {
            Log.e(TAG, "blockId is null");
        }
        return isAllow;
    }

    /**
     * Decides by chance whether the block is used this time, using its rate from the app block
     * map; a missing or id-less block returns false with no report.
     */
    public boolean judgeBlockIsAllow(String blockId) {
        boolean isAllow;
        if (!TextUtils.isEmpty(blockId)) {
            if (appBlockInfoMap != null && !appBlockInfoMap.isEmpty()) {
                AppBlockInfo appBlockInfo = appBlockInfoMap.get(blockId);
                if (appBlockInfo != null) {
                    if (TextUtils.isEmpty(appBlockInfo.getOurBlockId())) {
                        isAllow = false;
                    } else {
                        // The rate acts as a probability; only a failed draw sends event 1705,
                        // while missing configuration does not.
                        isAllow = random(appBlockInfo.getRate());
                        if (!isAllow) {
                            //1705   block未配中
                            ReportHelper.Builder builder = new ReportHelper.Builder()
                                    .setBlockId(blockId)
                                    .setEventType("1705");
                            ReportHelper.getInstance().reportInterstitial(builder);
                        }
                    }
                } else {
                    isAllow = false;
                }
            } else {
                isAllow = false;
            }
        } else {
            isAllow = false;
        }
        return isAllow;
    }

    /**
     * Returns true always for v == 1; otherwise the fraction is truncated to whole percent and
     * compared against a uniform draw from 0 to 99.
     */
    private static boolean random(double v) {
        boolean isAllow;
        if (v == 1) {
            isAllow = true;
        } else if (v <= 0 && v > 1) {
            isAllow = false;
        } else {
            // Example: v = 0.3 gives per = 30, so draws 0 to 29 pass, about 30 percent. v = 0.005
            // truncates to 0 and a negative v gives a negative per, so neither can ever pass.
            int per = (int) (v * 100);
            Random random = new Random();
            int i = random.nextInt(100);
            if (i < per) {
                isAllow = true;
            } else {
                isAllow = false;
            }
        }
        return isAllow;
    }

    /**
     * 幸运值 加权计算 选择平台
     */
    @SuppressLint("LongLogTag")
    public ThirdPartyAppInfo choseLuckyPlatform(String blockId) {
        // Builds the list of ready normal platforms under their caps for the block, then picks one
        // of them by weighted rate through choseThirdPartyBlockConfig and maps it back to its app
        // info; returns null when nothing qualifies.
        ThirdPartyAppInfo thirdPartyAppInfo = null;
        // The app block map only has to be non-empty; the block id is looked up in the third-party
        // block map, not here.
        if (!TextUtils.isEmpty(blockId) && appBlockInfoMap != null && !appBlockInfoMap.isEmpty()) {
            if (thirdPartyBlockInfoMap != null && !thirdPartyBlockInfoMap.isEmpty()) {
                List<ThirdPartyAppInfo> tempList = new ArrayList<>();
                JSONObject jsonObject = new JSONObject();
                ThirdPartyBlockInfo blockInfo = thirdPartyBlockInfoMap.get(blockId);
                if (blockInfo != null) {
                    List<ThirdPartyBlockInfo.BlockConfig> configList = blockInfo.getConfigs();
                    if (configList != null && !configList.isEmpty()) {
                        for (ThirdPartyBlockInfo.BlockConfig config : configList) {
                            BasePlatform platform = InterstitialFactory.getPlatform(blockId, config.getThirdPartyName());
                            if (platform != null) {
                                try {
                                    // Show number 0 means no cap; otherwise a platform at or over
                                    // its cap is skipped and left out of the JSON.
                                    if (config.getShowNumber() != 0) {
                                        ShowLimit limit = ShowLimitHelper.getShowLimit("interstitial" + config.getThirdPartyName());
                                        if (limit.getImpression() >= config.getShowNumber()) {
                                            continue;
                                        }
                                    }
                                    if (platform.getStatusCode("") == 2) {
                                        // A ready platform with no app info entry is still marked
                                        // "true" in the JSON but cannot be chosen, since it never
                                        // enters the candidate list.
                                        ThirdPartyAppInfo tpAppInfo = thirdPartyAppInfoMap.get(config.getThirdPartyName());
                                        if (tpAppInfo != null) {
                                            tempList.add(tpAppInfo);
                                        }
                                        try {
                                            jsonObject.put(config.getThirdPartyName(), "true");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        try {
                                            jsonObject.put(config.getThirdPartyName(), "false");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } else {
                        Log.w(TAG, blockId + " getConfigs is null");
                    }
                    ThirdPartyBlockInfo thirdPartyBlockInfo = thirdPartyBlockInfoMap.get(blockId);
                    List<ThirdPartyBlockInfo.BlockConfig> configL = thirdPartyBlockInfo.getConfigs();
                    // Passes the full config list; the helper keeps only configs whose names match
                    // the ready candidates, so capped or not-ready platforms carry no weight.
                    ThirdPartyBlockInfo.BlockConfig thirdInfo = choseThirdPartyBlockConfig(tempList, configL);
                    if (thirdInfo != null) {
                        // The chosen config name is looked up again in the app info map, and an
                        // entry without a name is treated as no choice.
                        thirdPartyAppInfo = thirdPartyAppInfoMap.get(thirdInfo.getThirdPartyName());
                        if (thirdPartyAppInfo != null && !TextUtils.isEmpty(thirdPartyAppInfo.getThirdPartyName())) {
                            Log.d(TAG, "choseThirdPartyPlatform："+thirdPartyAppInfo.getThirdPartyName());
                            // Unlike chosePrioritBlockConfig, the readiness JSON is stored only
                            // when a platform is actually chosen, so a failed choice leaves the
                            // previous string in place.
                            platformMap.put(blockId, jsonObject.toString());
                        } else {
                            thirdPartyAppInfo = null;
                        }
                    }
                } else {
                    thirdPartyAppInfo = null;
                    Log.w(TAG, blockId + " not in blockinfo map ");
                }
            }
        }
        return thirdPartyAppInfo;
    }

    /**
     * Weighted random pick among configs whose names appear in the candidate list; returns null
     * when either list is empty or the draw fails.
     */
    private ThirdPartyBlockInfo.BlockConfig choseThirdPartyBlockConfig(List<ThirdPartyAppInfo> tempList, List<ThirdPartyBlockInfo.BlockConfig> configList) {
        ThirdPartyBlockInfo.BlockConfig blockConfig = null;
        if (tempList == null || tempList.isEmpty()) {
            return blockConfig;
        } else if (configList == null || configList.isEmpty()) {
            return blockConfig;
        } else if (configList.size() == 1) {
            blockConfig = configList.get(0);
        } else {
            List<ThirdPartyBlockInfo.BlockConfig> choseThirdParty = new ArrayList<>();
            for (ThirdPartyBlockInfo.BlockConfig info : configList) {
                for (ThirdPartyAppInfo tempInfo : tempList) {
                    // Names match case-insensitively; a config appears once per matching
                    // candidate.
                    if (tempInfo.getThirdPartyName().equalsIgnoreCase(info.getThirdPartyName())) {
                        choseThirdParty.add(info);
                    }
                }
            }

            try {
                int[] rateArr = new int[choseThirdParty.size()];
                double rateSum = 0;
                int total = 0;
                // Weights are cumulative. Rates 0.2 and 0.5 give rateArr [20, 70] and total 70, so
                // a draw of 0 to 19 picks the first config and 20 to 69 the second. Each
                // cumulative sum is truncated to whole percent.
                for (int i = 0, length = choseThirdParty.size(); i < length; i++) {
                    rateSum = rateSum + choseThirdParty.get(i).getRate();
                    int x = (int) (rateSum * 100);
                    rateArr[i] = x;
                    total = x;
                }
                //随机数 用在权重内
                Random random = new Random();
                // With no matches or zero total weight, nextInt(0) throws
                // IllegalArgumentException; the catch below swallows it and the method returns
                // null.
                int draw = random.nextInt(total);
                for (int i = 0, length = rateArr.length; i < length; i++) {
                    if (draw < rateArr[i]) {
                        blockConfig = choseThirdParty.get(i);
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return blockConfig;
    }

    /**
     * Reports whether the block has any platform that can show now. Priority configs are checked
     * first, then normal configs; the first ready platform under its cap returns true. Failures
     * send report 1706 or 1702, except for an unknown block or an empty id.
     */
    public boolean getCacheReady(String ourBlockId) {
        boolean hasCacheReady = false;
        if (TextUtils.isEmpty(ourBlockId)) {
            hasCacheReady = false;
        } else if (thirdPartyBlockInfoMap == null || thirdPartyBlockInfoMap.isEmpty()) {
            hasCacheReady = false;
            Log.e(TAG, "blockInfoMap is null");
        } else {
            ThirdPartyBlockInfo blockInfo = thirdPartyBlockInfoMap.get(ourBlockId);
            if (blockInfo != null) {
                List<ThirdPartyBlockInfo.PrioritBlockConfig> prioritConfigList = blockInfo.getPrioritConfig();
                if (prioritConfigList == null || prioritConfigList.isEmpty()) {
                } else {
                    for (ThirdPartyBlockInfo.PrioritBlockConfig tpPrioritInfo : prioritConfigList) {
                        String thirdName = tpPrioritInfo.getThirdPartyName();
                        if (!TextUtils.isEmpty(thirdName)) {
                            BasePlatform platform = InterstitialFactory.getPlatform(ourBlockId, thirdName);
                            if (platform != null) {
                                // Only a ready platform is checked against its cap; a show number
                                // of 0 means uncapped and wins at once.
                                if (platform.getStatusCode("") == 2) {
                                    //展示上限为0
                                    if (tpPrioritInfo.getShowNumber() == 0) {
                                        hasCacheReady = true;
                                        return hasCacheReady;
                                    }
                                    try {
                                        ShowLimit limit = ShowLimitHelper.getShowLimit("interstitial" + thirdName+"priorit");
                                        if (limit != null) {
                                            if (limit.getImpression() < tpPrioritInfo.getShowNumber()) {
                                                hasCacheReady = true;
                                                return hasCacheReady;
                                            }
                                        }
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                }
                // Counts normal platforms that are ready but capped, including ones whose counter
                // is missing; not-ready or unnamed configs do not add to it.
                int count = 0 ;
                List<ThirdPartyBlockInfo.BlockConfig> configList = blockInfo.getConfigs();
                if (configList == null || configList.isEmpty()) {
                    Log.e(TAG, "blockId："+ourBlockId+" doen't have ad config");
                } else {
                    for (ThirdPartyBlockInfo.BlockConfig thirdInfo : configList) {
                        String thirdPartyName = thirdInfo.getThirdPartyName();
                        if (!TextUtils.isEmpty(thirdPartyName)) {
                            BasePlatform platform = InterstitialFactory.getPlatform(ourBlockId, thirdPartyName);
                            if (platform != null) {
                                if (platform.getStatusCode("") == 2) {
                                    // Same rule as the priority pass: 0 means uncapped.
                                    if (thirdInfo.getShowNumber() == 0) {
                                        hasCacheReady = true;
                                        return hasCacheReady;
                                    }
                                    ShowLimit limit = ShowLimitHelper.getShowLimit("interstitial" + thirdPartyName);
                                    if (limit != null && limit.getImpression() < thirdInfo.getShowNumber()) {
                                        Log.i(TAG, thirdInfo.getThirdPartyName() + " is ready");
                                        hasCacheReady = true;
                                        return hasCacheReady;
                                    }else {
                                        count++;
                                    }
                                }
                            }
                        } else {
                            Log.e(TAG, "blockId："+ourBlockId+"  config Third name is null");
                        }
                    }
                    // Example: three configs that are all ready but at their caps give count 3,
                    // which sends 1706. If one of them is not ready, count is 2 and the code falls
                    // through to 1702 instead.
                    if (count == configList.size()){
                        //1706   block填充失败，平台广告次数达到上限
                        ReportHelper.Builder builder = new ReportHelper.Builder()
                                .setBlockId(ourBlockId)
                                .setEventType("1706");
                        ReportHelper.getInstance().reportInterstitial(builder);
                        return hasCacheReady;
                    }
                }
                //1702  block填充失败
                ReportHelper.Builder builder = new ReportHelper.Builder()
                        .setBlockId(ourBlockId)
                        .setEventType("1702");
                // Reached when there are no normal configs, or when some normal platforms are not
                // ready and none is ready under its cap.
                ReportHelper.getInstance().reportInterstitial(builder);
            } else {
                // An unknown block id returns false without sending any report.
                Log.d(TAG, "blockInfomap doesn't have this gameBlockId");
            }
        }
        return hasCacheReady;
    }

    /**
     * Returns the readiness JSON stored for the block by the last choose call that wrote it, or an
     * empty string if none did.
     */
    public String getReadyPlatforms(String blockId) {
        String platforms = "";
        if (platformMap.containsKey(blockId)) {
            platforms = platformMap.get(blockId);
        }
        return platforms;
    }

    /**
     * Dropping the ad data goes through here only, because setAdData ignores null.
     */
    public void clearAdxCache() {
        if (adData!=null){
            adData = null ;
        }
    }
}
