package com.valretix;

/**
 * Error kinds handed to the ad listeners.
 */
public enum ValretixAdsError {
    /**
     * Passed to IValretixAdsListener.onAdsFailure together with a message text.
     */
    INTERNAL_ERROR,
    SPLASH_CONFIG_ERROR,
    SPLASH_CONFIG_TIMEOUT,
    SHOW_ERROR,
    BLOCKID_ERROR,
    PERMISSION_ERROR,
    THIRD_INFO_BEAN_ERROR
}
