package com.valretix.config;

/**
 * The splash config (ad type 4). The splash strategy keeps the config itself in the preferences and
 * hands only the server info to this manager.
 */
public class SplashConfigManager extends ConfigProcessor {
}
