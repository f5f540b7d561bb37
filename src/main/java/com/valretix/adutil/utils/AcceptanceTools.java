package com.valretix.adutil.utils;

import android.app.Activity;
import android.app.AlertDialog;

import com.valretix.ValretixAdsConfig;

/**
 * The developer's acceptance tool: collects the SDK's interface calls and, in DEV_MODE, shows them
 * with PlatformChecker's report of the integrated platforms in a window.
 */
public class AcceptanceTools {

    private static AcceptanceTools sInstance;

    private final StringBuilder mInterfaceInfo = new StringBuilder();
    private AlertDialog mDialog;

    public static synchronized AcceptanceTools getInstance() {
        if (sInstance == null) {
            sInstance = new AcceptanceTools();
        }
        return sInstance;
    }

    public synchronized void setInterfaceInfo(String info) {
        mInterfaceInfo.append(info);
    }

    /** Opens the window, or refreshes it when it is already open. */
    public void open(Activity activity) {
        if (!ValretixAdsConfig.DEV_MODE || activity == null || activity.isFinishing()) {
            return;
        }
        String text;
        synchronized (this) {
            text = PlatformChecker.checkPlatform(activity) + "\n" + mInterfaceInfo;
        }
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.setMessage(text);
        } else {
            mDialog = new AlertDialog.Builder(activity).setTitle("ValretixAds")
                    .setMessage(text).setPositiveButton(android.R.string.ok, null).show();
        }
    }
}
