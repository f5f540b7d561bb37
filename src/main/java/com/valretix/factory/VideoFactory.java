/*
 * Keeps the rewarded video adapters in one lazily built instance rather than in static maps.
 * getInstance creates it on the first call, and its constructor registers fourteen adapter
 * classes, each with the vendor SDK class it depends on. createAdPlatform builds one through
 * Factories.create and stores it by name, and getPlatform returns the stored one. hasAdapter
 * answers from the registry alone, whether or not an instance exists. getPlatformList passes the
 * SDK classes and names to Factories.present.
 */
package com.valretix.factory;

import com.valretix.platform.video.AdMobVideo;
import com.valretix.platform.video.AdcolonyVideo;
import com.valretix.platform.video.AliyunVideo;
import com.valretix.platform.video.ApplovinVideo;
import com.valretix.platform.video.BaseVideoPlatform;
import com.valretix.platform.video.CentrixLinkVideo;
import com.valretix.platform.video.ChartboostVideo;
import com.valretix.platform.video.DomobVideo;
import com.valretix.platform.video.IronSourceVideo;
import com.valretix.platform.video.KingsoftVideo;
import com.valretix.platform.video.LenovoAdVideo;
import com.valretix.platform.video.TapjoyVideo;
import com.valretix.platform.video.YeziVideo;
import com.valretix.platform.video.YoulanVideo;
import com.valretix.platform.video.YumiVideo;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Rewarded video platforms by adapter NAME, one instance per name, created on demand.
 */
public class VideoFactory {

    private static VideoFactory sInstance;

    /**
     * Insertion-ordered, so the list from getPlatformList follows the order of the add calls in
     * the constructor, AdMob first and Yumi last.
     */
    private final Map<String, Class<? extends BaseVideoPlatform>> mAdapters = new LinkedHashMap<>();
    private final Map<String, String> mSdkClasses = new HashMap<>();
    private final Map<String, BaseVideoPlatform> mPlatforms = new HashMap<>();

    /**
     * Locked on the class, so two threads making the first call cannot build two factories with
     * separate platform maps.
     */
    public static synchronized VideoFactory getInstance() {
        if (sInstance == null) {
            sInstance = new VideoFactory();
        }
        return sInstance;
    }

    private VideoFactory() {
        add(AdMobVideo.NAME, AdMobVideo.class, AdMobVideo.CLASS_NAME);
        add(AdcolonyVideo.NAME, AdcolonyVideo.class, AdcolonyVideo.CLASS_NAME);
        add(AliyunVideo.NAME, AliyunVideo.class, AliyunVideo.CLASS_NAME);
        add(ApplovinVideo.NAME, ApplovinVideo.class, ApplovinVideo.CLASS_NAME);
        add(CentrixLinkVideo.NAME, CentrixLinkVideo.class, CentrixLinkVideo.CLASS_NAME);
        add(ChartboostVideo.NAME, ChartboostVideo.class, ChartboostVideo.CLASS_NAME);
        add(DomobVideo.NAME, DomobVideo.class, DomobVideo.CLASS_NAME);
        add(IronSourceVideo.NAME, IronSourceVideo.class, IronSourceVideo.CLASS_NAME);
        add(KingsoftVideo.NAME, KingsoftVideo.class, KingsoftVideo.CLASS_NAME);
        add(LenovoAdVideo.NAME, LenovoAdVideo.class, LenovoAdVideo.CLASS_NAME);
        add(TapjoyVideo.NAME, TapjoyVideo.class, TapjoyVideo.CLASS_NAME);
        add(YeziVideo.NAME, YeziVideo.class, YeziVideo.CLASS_NAME);
        add(YoulanVideo.NAME, YoulanVideo.class, YoulanVideo.CLASS_NAME);
        add(YumiVideo.NAME, YumiVideo.class, YumiVideo.CLASS_NAME);
    }

    private void add(String name, Class<? extends BaseVideoPlatform> cls, String sdkClass) {
        mAdapters.put(name, cls);
        mSdkClasses.put(name, sdkClass);
    }

    /** The platform created for this name, or null. */
    public synchronized BaseVideoPlatform getPlatform(String platformName) {
        return mPlatforms.get(platformName);
    }

    /** Creates and registers the platform; null when no adapter has the name. */
    public synchronized BaseVideoPlatform createAdPlatform(String platformName) {
        BaseVideoPlatform platform = Factories.create(mAdapters.get(platformName));
        if (platform != null) {
            // Keyed by name only: one instance serves every block that uses the platform, and a
            // later create for the same name replaces it.
            mPlatforms.put(platformName, platform);
        }
        return platform;
    }

    /**
     * Reads mAdapters without the lock; the map is written only in the constructor, before the
     * instance is published by getInstance.
     */
    public boolean hasAdapter(String platformName) {
        return mAdapters.containsKey(platformName);
    }

    /** The names, comma separated, whose vendor SDK is in the app; sent with the config request. */
    public String getPlatformList() {
        return Factories.present(mSdkClasses, mAdapters.keySet());
    }
}
