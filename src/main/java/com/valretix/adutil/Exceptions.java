package com.valretix.adutil;

import com.valretix.common.utils.LogUtil;

/**
 * Logs an SDK error under the tag "ValretixAds_Exceptions".
 */
public class Exceptions {
    /**
     * Only logs; nothing is thrown and the caller carries on.
     */
    public static void error(String message) {
        LogUtil.e("ValretixAds_Exceptions", message);
    }
}
