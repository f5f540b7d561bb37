package org.lanrotra.bear;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads the app's string settings: the application meta-data of the manifest.
 */
public class MetaDataUtils {
    /** The setting under key, or "" when there is none; never null. */
    public static String getStrValue(Context context, String key) {
        try {
            Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            // metaData is null when the manifest declares none. Values may be numbers or booleans,
            // so String.valueOf turns an integer 1 into "1".
            Object value = meta == null ? null : meta.get(key);
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            // Treated as an absent setting.
            return "";
        }
    }
}
