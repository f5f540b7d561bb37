package com.valretix.config;

import android.text.TextUtils;

import com.valretix.adutil.network.ReportHelper;
import com.valretix.adutil.parser.AppBlockInfo;
import com.valretix.adutil.parser.GlobalConfig;
import com.valretix.adutil.parser.ShowLimit;
import com.valretix.adutil.parser.ThirdPartyAppInfo;
import com.valretix.adutil.parser.ThirdPartyBlockInfo;
import com.valretix.common.utils.LogUtil;
import com.valretix.common.utils.PrefUtil;
import com.valretix.factory.VideoFactory;
import com.valretix.helper.ShowLimitHelper;
import com.valretix.platform.video.BaseVideoPlatform;
import com.valretix.properties.ClientProperties;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The rewarded video config (ad type 1), the counterpart of InterstitialConfigManager. Each sync
 * replaces the config. Show limits are counted under "video" + name and "video" + name + "priorit";
 * platforms are the VideoFactory's, one per name.
 */
public class VideoConfigManager extends ConfigProcessor {

    private static final String TAG = "ValretixAds_VideoConfigManager";

    /** Configured platform names that an adapter serves, as getThirdPartyList last found them. */
    private List<String> mPlatforms = new ArrayList<>();

    @Override
    public void setGlobalConfig(GlobalConfig gConf) {
        // A null config keeps the earlier one; fill passes null when the answer has no
        // "globalConfig".
        if (gConf == null) {
            return;
        }
        // The server's app key is replaced with the client's own.
        gConf.setAppkey(ClientProperties.getAppKey());
        // Same rules as the interstitial config: support type 0 or 1, life cycle at least 30 min.
        if (gConf.getSupportNetworkType() < 0 || gConf.getSupportNetworkType() > 1) {
            gConf.setSupportNetworkType(1);
        }
        // 30 * 60 * 1000 is 1,800,000 ms; any lower value, zero included, is raised to it.
        if (gConf.getLifeCycle() < 30 * 60 * 1000) {
            gConf.setLifeCycle(30 * 60 * 1000);
        }
        // Stamped before encoding, so the stored copy carries the arrival time.
        gConf.setTimeStamp(System.currentTimeMillis());
        // Needs PrefUtil to have been bound by getInstance.
        PrefUtil.putString("video_global_config", gConf.encode(null).toString());
        globalConfig = gConf;
    }

    @Override
    public void setThirdPartyBlockInfos(List<ThirdPartyBlockInfo> tpbInfos) {
        // The map is replaced first; limits are then synced for every entry, including ones the
        // map left out.
        super.setThirdPartyBlockInfos(tpbInfos);
        for (ThirdPartyBlockInfo info : tpbInfos) {
            ShowLimitHelper.syncShowLimit(info.getBlockId());
            if (info.getPrioritConfig() != null) {
                for (ThirdPartyBlockInfo.PrioritBlockConfig config : info.getPrioritConfig()) {
                    // A platform named "X" is counted under "videoXpriorit"; a platform in several
                    // blocks shares this key.
                    ShowLimitHelper.syncShowLimit("video" + config.getThirdPartyName() + "priorit");
                }
            }
            if (info.getConfigs() != null) {
                for (ThirdPartyBlockInfo.BlockConfig config : info.getConfigs()) {
                    // Normal configs share the key "video" + name across all blocks.
                    ShowLimitHelper.syncShowLimit("video" + config.getThirdPartyName());
                }
            }
        }
    }

    /**
     * Refreshes the list of configured platforms that have app info and an adapter; the not-ready
     * lists name only these, so every entry can be preloaded.
     */
    public List<String> getThirdPartyList() {
        List<String> list = new ArrayList<>();
        // Only platforms with app info are taken; the order of HashMap keys is unspecified.
        for (String name : thirdPartyAppInfoMap.keySet()) {
            if (VideoFactory.getInstance().hasAdapter(name)) {
                list.add(name);
            }
        }
        // Replaced on each call, so a platform dropped from the config stops being preloaded.
        mPlatforms = list;
        return list;
    }

    /** Decides by the block's rate whether this request is served; a failed draw reports 1705. */
    public boolean judgeBlockIsAllowNew(String ourBlockId) {
        // An unsynced config or an unknown block refuses without any report.
        AppBlockInfo info = appBlockInfoMap == null || TextUtils.isEmpty(ourBlockId) ? null : appBlockInfoMap.get(ourBlockId);
        if (info == null) {
            return false;
        }
        // The rate is cut to whole percent: 0.357 gives 35, so 35 of the 100 draws pass; a rate of
        // 1 or more always passes, and 0 or less never does.
        boolean allow = info.getRate() >= 1 || new Random().nextInt(100) < (int) (info.getRate() * 100);
        if (!allow) {
            report(ourBlockId, "1705");
        }
        return allow;
    }

    /** Returns true when the block is still under its impression limit ("0" = none); else 1704. */
    public boolean impressionLimitNew(String ourBlockId) {
        AppBlockInfo info = appBlockInfoMap == null || TextUtils.isEmpty(ourBlockId) ? null : appBlockInfoMap.get(ourBlockId);
        // A block without a local show limit record is refused without any report.
        ShowLimit limit = TextUtils.isEmpty(ourBlockId) ? null : ShowLimitHelper.getShowLimit(ourBlockId);
        if (info == null || limit == null) {
            return false;
        }
        try {
            // A limit of "3" allows impressions 0 to 2; a limit that is not a number refuses
            // without a report.
            if ("0".equals(info.getShowLimit()) || limit.getImpression() < Integer.parseInt(info.getShowLimit())) {
                return true;
            }
        } catch (NumberFormatException e) {
            return false;
        }
        report(ourBlockId, "1704");
        return false;
    }

    /**
     * True when a priority or a normal platform of the block is ready and under its cap. When none
     * is, reports 1706 if every normal platform was ready but capped, else 1702.
     */
    public boolean getCacheReady(String ourBlockId) {
        ThirdPartyBlockInfo blockInfo = TextUtils.isEmpty(ourBlockId) ? null : thirdPartyBlockInfoMap.get(ourBlockId);
        if (blockInfo == null) {
            return false;
        }
        // A ready priority platform wins before the normal configs are looked at.
        if (chosePrioritBlockConfig(blockInfo.getPrioritConfig()) != null) {
            return true;
        }
        // Counts normal platforms that are ready but over their cap.
        int capped = 0;
        List<ThirdPartyBlockInfo.BlockConfig> configs = blockInfo.getConfigs();
        if (configs != null) {
            for (ThirdPartyBlockInfo.BlockConfig config : configs) {
                if (isReady(config.getThirdPartyName())) {
                    if (underCap("video" + config.getThirdPartyName(), config.getShowNumber())) {
                        return true;
                    }
                    capped++;
                }
            }
            // With 3 configs, 2 capped and 1 not ready, this is skipped and 1702 is reported; an
            // empty list also gives 1702.
            if (!configs.isEmpty() && capped == configs.size()) {
                report(ourBlockId, "1706");
                return false;
            }
        }
        report(ourBlockId, "1702");
        return false;
    }

    /** The ready priority config under its cap with the lowest index, or null. */
    public ThirdPartyBlockInfo.PrioritBlockConfig chosePrioritBlockConfig(List<ThirdPartyBlockInfo.PrioritBlockConfig> configList) {
        ThirdPartyBlockInfo.PrioritBlockConfig chosen = null;
        if (configList != null) {
            for (ThirdPartyBlockInfo.PrioritBlockConfig config : configList) {
                if (isReady(config.getThirdPartyName())
                        && underCap("video" + config.getThirdPartyName() + "priorit", config.getShowNumber())
                        && (chosen == null || config.getIndex() < chosen.getIndex())) {
                    chosen = config;
                }
            }
        }
        return chosen;
    }

    /** Weighted pick by rate among the block's ready normal platforms under their cap. */
    public ThirdPartyAppInfo choseLuckyPlatformNew(String ourBlockId) {
        ThirdPartyBlockInfo blockInfo = TextUtils.isEmpty(ourBlockId) ? null : thirdPartyBlockInfoMap.get(ourBlockId);
        if (blockInfo == null || blockInfo.getConfigs() == null) {
            return null;
        }
        List<ThirdPartyBlockInfo.BlockConfig> candidates = new ArrayList<>();
        double total = 0;
        for (ThirdPartyBlockInfo.BlockConfig config : blockInfo.getConfigs()) {
            // Unlike getCacheReady, app info is also required, so getCacheReady can be true while
            // this returns null.
            if (isReady(config.getThirdPartyName()) && thirdPartyAppInfoMap.containsKey(config.getThirdPartyName())
                    && underCap("video" + config.getThirdPartyName(), config.getShowNumber())) {
                candidates.add(config);
                total += config.getRate();
            }
        }
        if (candidates.isEmpty()) {
            return null;
        }
        // With rates 1 and 3 the total is 4: a draw below 1 picks the first (25%), any other picks
        // the second (75%).
        double draw = new Random().nextDouble() * total;
        for (ThirdPartyBlockInfo.BlockConfig config : candidates) {
            draw -= config.getRate();
            if (draw < 0) {
                return thirdPartyAppInfoMap.get(config.getThirdPartyName());
            }
        }
        // Reached only when rounding leaves a remainder, or when all rates are 0, in which case
        // the last candidate always wins.
        return thirdPartyAppInfoMap.get(candidates.get(candidates.size() - 1).getThirdPartyName());
    }

    /** Priority configs, over all blocks, whose platform is not created yet or not ready. */
    public List<ThirdPartyBlockInfo.PrioritBlockConfig> getNotReadyPriorit() {
        List<ThirdPartyBlockInfo.PrioritBlockConfig> list = new ArrayList<>();
        for (ThirdPartyBlockInfo blockInfo : thirdPartyBlockInfoMap.values()) {
            if (blockInfo.getPrioritConfig() != null) {
                for (ThirdPartyBlockInfo.PrioritBlockConfig config : blockInfo.getPrioritConfig()) {
                    // A platform appears once for each block that configures it.
                    if (mPlatforms.contains(config.getThirdPartyName()) && !isReady(config.getThirdPartyName())) {
                        list.add(config);
                    }
                }
            }
        }
        return list;
    }

    /** Normal configs, over all blocks, whose platform is not created yet or not ready. */
    public List<ThirdPartyBlockInfo.BlockConfig> getNotReadyPlatformNew() {
        List<ThirdPartyBlockInfo.BlockConfig> list = new ArrayList<>();
        for (ThirdPartyBlockInfo blockInfo : thirdPartyBlockInfoMap.values()) {
            if (blockInfo.getConfigs() != null) {
                for (ThirdPartyBlockInfo.BlockConfig config : blockInfo.getConfigs()) {
                    // A platform appears once for each block that configures it.
                    if (mPlatforms.contains(config.getThirdPartyName()) && !isReady(config.getThirdPartyName())) {
                        list.add(config);
                    }
                }
            }
        }
        return list;
    }

    private static boolean isReady(String name) {
        BaseVideoPlatform platform = TextUtils.isEmpty(name) ? null : VideoFactory.getInstance().getPlatform(name);
        // Only status code 2 counts as ready; a platform the factory has not created is not ready.
        return platform != null && platform.getStatusCode() == 2;
    }

    /** A show number of 0 means no cap. */
    private static boolean underCap(String key, int showNumber) {
        // A show number of 0 passes without any local limit record; any other cap with no record
        // counts as reached.
        if (showNumber == 0) {
            return true;
        }
        ShowLimit limit = ShowLimitHelper.getShowLimit(key);
        return limit != null && limit.getImpression() < showNumber;
    }

    private static void report(String ourBlockId, String eventType) {
        LogUtil.d(TAG, ourBlockId + " " + eventType);
        // Every refusal is reported under our block id with its event code.
        ReportHelper.getInstance().reportVideo(new ReportHelper.Builder().setBlockId(ourBlockId).setEventType(eventType));
    }
}
