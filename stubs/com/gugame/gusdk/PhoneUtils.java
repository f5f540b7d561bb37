// Stand-in for the publisher's billing SDK (com.gugame; not rebuilt here): its getters read the
// SIM operator, the IMSI and the manifest's application meta-data.
package com.gugame.gusdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;

public class PhoneUtils {
    /** 1 China Mobile, 2 China Unicom, 3 China Telecom, 0 none or other. */
    public static int getProvidersType(Context context) {
        String op = telephony(context).getSimOperator();
        if ("46000".equals(op) || "46002".equals(op) || "46007".equals(op) || "46020".equals(op)) {
            return 1;
        }
        if ("46001".equals(op) || "46006".equals(op)) {
            return 2;
        }
        return "46003".equals(op) || "46005".equals(op) ? 3 : 0;
    }

    public static String getIMSI(Context context) {
        try {
            String imsi = telephony(context).getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (RuntimeException e) {
            return "";
        }
    }

    public static String getChannelID(Context context, String key) {
        return getChannelName(context, key);
    }

    public static String getChannelName(Context context, String key) {
        try {
            Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            Object value = meta == null ? null : meta.get(key);
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }
}
