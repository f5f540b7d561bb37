/*
 * Keeps the splash adapters by NAME in registration order. The static block pairs each adapter
 * class with the vendor SDK class it depends on. createPlatform builds an instance through
 * Factories.create and stores it, and getPlatform returns the stored one. Both lookups lock on the
 * class, so a create and a get never interleave.
 */
package com.valretix.factory;

import com.valretix.platform.splash.BaseSplashPlatform;
import com.valretix.platform.splash.MiSplash;
import com.valretix.platform.splash.OppoSplash;
import com.valretix.platform.splashnative.Oppo_YSSplash;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Splash platforms by adapter NAME. Each createPlatform makes a new instance, which getPlatform then
 * returns for the splash's lifecycle calls.
 */
public class SplashFactory {

    /**
     * Insertion-ordered, so the key set given to Factories.present follows the add calls:
     * MiSplash, OppoSplash, then Oppo_YSSplash.
     */
    private static final Map<String, Class<? extends BaseSplashPlatform>> ADAPTERS = new LinkedHashMap<>();
    private static final Map<String, String> SDK_CLASSES = new HashMap<>();
    private static final Map<String, BaseSplashPlatform> PLATFORMS = new HashMap<>();

    static {
        add(MiSplash.NAME, MiSplash.class, MiSplash.CLASS_NAME);
        add(OppoSplash.NAME, OppoSplash.class, OppoSplash.CLASS_NAME);
        add(Oppo_YSSplash.NAME, Oppo_YSSplash.class, Oppo_YSSplash.CLASS_NAME);
    }

    private static void add(String name, Class<? extends BaseSplashPlatform> cls, String sdkClass) {
        ADAPTERS.put(name, cls);
        SDK_CLASSES.put(name, sdkClass);
    }

    public static synchronized BaseSplashPlatform getPlatform(String platformName) {
        return PLATFORMS.get(platformName);
    }

    public static synchronized BaseSplashPlatform createPlatform(String platformName) {
        BaseSplashPlatform platform = Factories.create(ADAPTERS.get(platformName));
        if (platform != null) {
            // Keyed by name alone, unlike the interstitial factory's block|name key, so a second
            // create for a name replaces the stored instance for every caller.
            PLATFORMS.put(platformName, platform);
        }
        return platform;
    }

    /** The names, comma separated, whose vendor SDK is in the app. */
    public static String judgeThirdPartySplashPlatform() {
        return Factories.present(SDK_CLASSES, ADAPTERS.keySet());
    }
}
