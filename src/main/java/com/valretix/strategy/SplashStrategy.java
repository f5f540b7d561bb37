package com.valretix.strategy;

import com.valretix.adutil.parser.AdData;

import java.util.Map;

/**
 * How a splash gets its config, chooses a platform and shows it.
 */
public interface SplashStrategy {

    void onResume();

    void onPause();

    /**
     * Named onDestory as in BaseSplashPlatform, and implementers must use this exact name.
     */
    void onDestory();

    void parseData(Map<String, Object> dataMap);

    void load();

    void downloadResource(AdData.AdInfo adInfo);

    void chosePlatformAndShow(AdData.AdInfo adInfo);
}
