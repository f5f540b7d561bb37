package com.valretix.factory;

import com.valretix.platform.interstitial.AdMobInterstitial;
import com.valretix.platform.interstitial.AliyunInterstitial;
import com.valretix.platform.interstitial.ApplovinInterstitial;
import com.valretix.platform.interstitial.BasePlatform;
import com.valretix.platform.interstitial.FacebookInterstitial;
import com.valretix.platform.interstitial.IronSourceInterstitial;
import com.valretix.platform.interstitial.JinliInterstitial;
import com.valretix.platform.interstitial.LenovoInterstitial;
import com.valretix.platform.interstitial.MeizuInterstitial;
import com.valretix.platform.interstitial.MiInterstitial;
import com.valretix.platform.interstitial.OppoInterstitial;
import com.valretix.platform.interstitial.VivoInterstitial;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Interstitial platforms by adapter NAME, one instance per our block id and name, created on demand.
 */
public class InterstitialFactory {

    /** NAME to adapter class and the vendor SDK class the adapter probes. */
    private static final Map<String, Class<? extends BasePlatform>> ADAPTERS = new LinkedHashMap<>();
    private static final Map<String, String> SDK_CLASSES = new HashMap<>();
    /**
     * Keyed by ourBlockId + "|" + platformName, so each block gets its own instance of the same
     * adapter. A null block id still forms a key, as "null|name".
     */
    private static final Map<String, BasePlatform> PLATFORMS = new HashMap<>();

    static {
        // ADAPTERS is a LinkedHashMap, so the order of these calls is the order of its key set,
        // which judgeThirdPartyPlatform passes on. A repeated NAME would replace the class but
        // keep the first position.
        add(AdMobInterstitial.NAME, AdMobInterstitial.class, AdMobInterstitial.CLASS_NAME);
        add(AliyunInterstitial.NAME, AliyunInterstitial.class, AliyunInterstitial.CLASS_NAME);
        add(ApplovinInterstitial.NAME, ApplovinInterstitial.class, ApplovinInterstitial.CLASS_NAME);
        add(FacebookInterstitial.NAME, FacebookInterstitial.class, FacebookInterstitial.CLASS_NAME);
        add(IronSourceInterstitial.NAME, IronSourceInterstitial.class, IronSourceInterstitial.CLASS_NAME);
        add(JinliInterstitial.NAME, JinliInterstitial.class, JinliInterstitial.CLASS_NAME);
        add(LenovoInterstitial.NAME, LenovoInterstitial.class, LenovoInterstitial.CLASS_NAME);
        add(MeizuInterstitial.NAME, MeizuInterstitial.class, MeizuInterstitial.CLASS_NAME);
        add(MiInterstitial.NAME, MiInterstitial.class, MiInterstitial.CLASS_NAME);
        add(OppoInterstitial.NAME, OppoInterstitial.class, OppoInterstitial.CLASS_NAME);
        add(VivoInterstitial.NAME, VivoInterstitial.class, VivoInterstitial.CLASS_NAME);
    }

    private static void add(String name, Class<? extends BasePlatform> cls, String sdkClass) {
        ADAPTERS.put(name, cls);
        SDK_CLASSES.put(name, sdkClass);
    }

    /** The platform created for this block and name, or null. */
    public static synchronized BasePlatform getPlatform(String ourBlockId, String platformName) {
        return PLATFORMS.get(ourBlockId + "|" + platformName);
    }

    /** Creates and registers the platform for this block and name; null when no adapter has the name. */
    public static synchronized BasePlatform createPlatform(String ourBlockId, String platformName) {
        // An unknown name passes a null class here. Every call makes a new instance, so creating
        // again for the same block and name replaces the registered one for getPlatform.
        BasePlatform platform = Factories.create(ADAPTERS.get(platformName));
        if (platform != null) {
            PLATFORMS.put(ourBlockId + "|" + platformName, platform);
        }
        return platform;
    }

    /** The names, comma separated, whose vendor SDK is in the app; sent with the config request. */
    public static String judgeThirdPartyPlatform() {
        return Factories.present(SDK_CLASSES, ADAPTERS.keySet());
    }
}
