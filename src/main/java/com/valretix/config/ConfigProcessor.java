/*
 * AdConfigAnalysis fills a processor through the setters in the order global config, app blocks,
 * third-party apps, third-party blocks, server info. Subclasses override setters to adjust values
 * before storing them. The getters hand out the stored maps themselves, not copies.
 */
package com.valretix.config;

import com.valretix.adutil.parser.AdData;
import com.valretix.adutil.parser.AppBlockInfo;
import com.valretix.adutil.parser.GlobalConfig;
import com.valretix.adutil.parser.ServerInfo;
import com.valretix.adutil.parser.ThirdPartyAppInfo;
import com.valretix.adutil.parser.ThirdPartyBlockInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds one ad type's mediation config as AdConfigAnalysis hands it over after a sync. The maps are
 * keyed by our block id, platform name and block id; each set replaces what an earlier sync gave.
 * The app block map stays null until a config has arrived.
 */
public abstract class ConfigProcessor {

    /**
     * fill in AdConfigAnalysis never sets this; only setAdData stores it.
     */
    protected AdData adData;
    protected GlobalConfig globalConfig;
    protected ServerInfo serverInfo;
    protected Map<String, AppBlockInfo> appBlockInfoMap;
    /**
     * Starts empty rather than null, so lookups before a sync find nothing instead of failing.
     */
    protected Map<String, ThirdPartyAppInfo> thirdPartyAppInfoMap = new HashMap<>();
    protected Map<String, ThirdPartyBlockInfo> thirdPartyBlockInfoMap = new HashMap<>();

    public void setAdData(AdData data) {
        adData = data;
    }

    public AdData getAdData() {
        return adData;
    }

    public void setGlobalConfig(GlobalConfig gConf) {
        globalConfig = gConf;
    }

    public GlobalConfig getGlobalConfig() {
        return globalConfig;
    }

    public void setAppBlockInfos(List<AppBlockInfo> abInfos) {
        // A new map is built and stored only when complete. Entries with a null or empty id are
        // dropped, and for a duplicate id the later entry wins.
        Map<String, AppBlockInfo> map = new HashMap<>();
        // A null list throws here, so callers must pass a non-null one, as fill does by checking
        // first.
        for (AppBlockInfo info : abInfos) {
            if (info.getOurBlockId() != null && !info.getOurBlockId().isEmpty()) {
                map.put(info.getOurBlockId(), info);
            }
        }
        appBlockInfoMap = map;
    }

    /**
     * Null until setAppBlockInfos has run, so callers must check before lookup.
     */
    public Map<String, AppBlockInfo> getAppBlockInfo() {
        return appBlockInfoMap;
    }

    public void setThirdPartyAppInfos(List<ThirdPartyAppInfo> tpInfos) {
        Map<String, ThirdPartyAppInfo> map = new HashMap<>();
        for (ThirdPartyAppInfo info : tpInfos) {
            // Platform names are the keys, so two infos for one platform leave only the later.
            if (info.getThirdPartyName() != null && !info.getThirdPartyName().isEmpty()) {
                map.put(info.getThirdPartyName(), info);
            }
        }
        thirdPartyAppInfoMap = map;
    }

    public Map<String, ThirdPartyAppInfo> getThirdPartyAppInfo() {
        return thirdPartyAppInfoMap;
    }

    public void setThirdPartyBlockInfos(List<ThirdPartyBlockInfo> tpbInfos) {
        Map<String, ThirdPartyBlockInfo> map = new HashMap<>();
        for (ThirdPartyBlockInfo info : tpbInfos) {
            // Example: block ids "b1", "", "b1" leave one entry, the second "b1".
            if (info.getBlockId() != null && !info.getBlockId().isEmpty()) {
                map.put(info.getBlockId(), info);
            }
        }
        thirdPartyBlockInfoMap = map;
    }

    public Map<String, ThirdPartyBlockInfo> getThirdPartyBlockInfos() {
        return thirdPartyBlockInfoMap;
    }

    public void setServerInfo(ServerInfo sInfo) {
        // Stored as given, null included.
        serverInfo = sInfo;
    }

    public ServerInfo getServerInfo() {
        return serverInfo;
    }
}
