package com.valretix.adutil.utils;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * The developer's acceptance tool: collects the SDK's interface calls and shows them with
 * PlatformChecker's report of the integrated platforms in a window; its callers open it in DEV_MODE.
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

    /**
     * Appends with no separator and nothing here clears it, so every earlier call's text appears
     * in each later window.
     */
    public synchronized void setInterfaceInfo(String info) {
        mInterfaceInfo.append(info);
    }

    /** Opens the window, or refreshes it when it is already open. */
    public void open(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        String text;
        // The snapshot is taken under the same lock as setInterfaceInfo, so the window never shows
        // a half-appended entry.
        synchronized (this) {
            text = PlatformChecker.checkPlatform(activity) + "\n" + mInterfaceInfo;
        }
        // An open window is updated in place instead of stacking a second dialog.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.setMessage(text);
        } else {
            mDialog = new AlertDialog.Builder(activity).setTitle("ValretixAds")
                    .setMessage(text).setPositiveButton(android.R.string.ok, null).show();
        }
    }
}
