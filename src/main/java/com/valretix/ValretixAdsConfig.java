package com.valretix;

/**
 * Settings and process-wide flags of the SDK.
 */
public class ValretixAdsConfig {
    /** Developer mode (acceptance tool); system property "valretix.dev", off by default. */
    public static boolean DEV_MODE = Boolean.getBoolean("valretix.dev");
    /** The ad server's address; system property "valretix.server". */
    public static String SERVER_URL = System.getProperty("valretix.server", "http://ads.valretix.example");

    /** Vendor SDK inits that must run once per process. */
    public static boolean oppoStatus;
    /**
     * All false at process start.
     */
    public static boolean vivoStatus;
    public static boolean lenovoStatus;
    public static boolean adviewStatus;

    /** Cache folders, each ending in "/"; set by ValretixAds.init. */
    public static String AD_SPLASH_ROOT_PATH = "";
    /**
     * These stay empty until init, so a path built from them earlier is relative.
     */
    public static String AD_NATIVE_PLATFORM_PATH = "";
    public static String AD_HTML_ROOT_PATH = "";
}
