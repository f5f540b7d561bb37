package com.valretix.config;

import android.content.Context;

import com.valretix.adutil.network.AdRequestStateListener;
import com.valretix.adutil.network.HttpHelper;
import com.valretix.adutil.parser.AppBlockInfo;
import com.valretix.adutil.parser.GlobalConfig;
import com.valretix.adutil.parser.ServerInfo;
import com.valretix.adutil.parser.ThirdPartyAppInfo;
import com.valretix.adutil.parser.ThirdPartyBlockInfo;
import com.valretix.common.utils.LogUtil;
import com.valretix.listener.AdConfigRequestListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fetches the mediation config per ad type (1 video, 2 interstitial, 4 splash) and keeps one config
 * manager per type, created on its first use and empty until a sync of its type answers.
 */
public class AdConfigAnalysis {

    private static final String TAG = "ValretixAds_AdConfigAnalysis";
    private static AdConfigAnalysis sInstance;

    /**
     * Keyed by ad type; read and written only inside the synchronized createConfigManager.
     */
    private final Map<Integer, ConfigProcessor> mManagers = new HashMap<>();

    public static synchronized AdConfigAnalysis getInstance() {
        if (sInstance == null) {
            sInstance = new AdConfigAnalysis();
        }
        return sInstance;
    }

    /**
     * Requests the config of one ad type; on an answer the type's manager is filled and the
     * listener's onFinished is called on the main thread. A failed request is only logged.
     */
    public void syncConfig(Context context, String appKey, final int adType, String[] ourBlockIds,
                           String channel, String platformList, final AdConfigRequestListener listener) {
        HttpHelper.getInstance().getConfig(context, adType, appKey, ourBlockIds, channel, platformList,
                new AdRequestStateListener() {
                    @Override
                    public void onRequestStart() {
                    }

                    @Override
                    public void onRequestSuccess(int type, Map<String, Object> acceptData) {
                        // An empty answer leaves the type's earlier config in place, and the
                        // listener is not called.
                        if (acceptData == null || acceptData.isEmpty()) {
                            LogUtil.w(TAG, "config " + adType + " is empty");
                            return;
                        }
                        // adType must be 1, 2 or 4 here; any other type gets no manager, and fill
                        // would fail on null.
                        fill(createConfigManager(adType), acceptData);
                        if (listener != null) {
                            // The listener gets the type as text, such as "1".
                            listener.onFinished(String.valueOf(adType));
                        }
                    }

                    @Override
                    public void onRequestFailed(int type, int toServerStatus) {
                        // The listener hears nothing on failure, so callers waiting for onFinished
                        // wait on.
                        LogUtil.w(TAG, "config " + adType + " request failed: " + toServerStatus);
                    }
                });
    }

    /**
     * The values must have these types, or the casts throw ClassCastException.
     */
    @SuppressWarnings("unchecked")
    private static void fill(ConfigProcessor manager, Map<String, Object> data) {
        // The global config and server info are always set, to null when absent; the three lists
        // are replaced only when present.
        manager.setGlobalConfig((GlobalConfig) data.get("globalConfig"));
        if (data.get("appBlockIdList") != null) {
            manager.setAppBlockInfos((List<AppBlockInfo>) data.get("appBlockIdList"));
        }
        if (data.get("thirdPartyAppInfo") != null) {
            manager.setThirdPartyAppInfos((List<ThirdPartyAppInfo>) data.get("thirdPartyAppInfo"));
        }
        if (data.get("thirdBlockList") != null) {
            manager.setThirdPartyBlockInfos((List<ThirdPartyBlockInfo>) data.get("thirdBlockList"));
        }
        manager.setServerInfo((ServerInfo) data.get("serverInfo"));
    }

    /**
     * Returns the manager of the ad type, creating it on the first call; null for an unknown type.
     */
    public synchronized ConfigProcessor createConfigManager(int adType) {
        ConfigProcessor manager = mManagers.get(adType);
        if (manager == null) {
            if (adType == 1) {
                manager = new VideoConfigManager();
            } else if (adType == 2) {
                manager = new InterstitialConfigManager();
            } else if (adType == 4) {
                manager = new SplashConfigManager();
            } else {
                return null;
            }
            mManagers.put(adType, manager);
        }
        return manager;
    }

    /**
     * The manager of the ad type, created on the first call, so that while no config of that type
     * has been synced it answers empty; null for an unknown type.
     */
    public ConfigProcessor getConfigProcessor(int adType) {
        // Asking for a processor also creates it, so this never returns null for types 1, 2 and 4.
        return createConfigManager(adType);
    }
}
