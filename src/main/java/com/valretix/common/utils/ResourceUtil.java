package com.valretix.common.utils;

import android.content.Context;

/**
 * Resource ids by name, from the app's package.
 */
public class ResourceUtil {
    /** 0 when the app has no such resource. */
    public static int getResourceId(Context context, String name, String type) {
        // Looked up by name at run time, so no R class of the app is needed.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
