package com.valretix.adutil.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.valretix.ValretixAdsConfig;
import com.valretix.common.utils.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;

/**
 * The app's channel, and the names of a template file downloaded from a URL.
 */
public class IdsUtil {
    private static final String TAG = "ValretixAds_IdsUtil";

    /** The app's channel: the manifest meta-data "UMENG_CHANNEL", "" without one. */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data at all.
            Object channel = info.metaData == null ? null : info.metaData.get("UMENG_CHANNEL");
            // String.valueOf keeps a channel that the manifest parser read as a number, not a
            // string.
            return channel == null ? "" : String.valueOf(channel);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** The URL's last path segment, query left out: "a/t.html.gz?v=1" gives "t.html.gz". */
    public static String getFileAllNameByUrl(String url) {
        // The limit of 2 cuts at the first '?' or '#': "a/t.html.gz?v=1#x" gives "a/t.html.gz".
        String path = url.split("[?#]", 2)[0];
        // Without a '/', lastIndexOf gives -1 and the whole path is kept; a trailing '/' gives "".
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** The same name without a ".gz" ending: the unpacked template. */
    public static String getFileNameByUrl(String url) {
        String name = getFileAllNameByUrl(url);
        // Strips exactly the three characters of ".gz": "t.html.gz" gives "t.html".
        return name.endsWith(".gz") ? name.substring(0, name.length() - 3) : name;
    }

    /**
     * Inflates the template downloaded from url (in AD_HTML_ROOT_PATH) beside it, under the name
     * getFileNameByUrl gives. Returns whether the unpacked file is there.
     */
    public static boolean gunzip(String url) {
        String all = getFileAllNameByUrl(url);
        String name = getFileNameByUrl(url);
        // Equal names mean there is no ".gz" ending, so there is nothing to inflate; only
        // existence is checked.
        if (all.equals(name)) {
            return new File(ValretixAdsConfig.AD_HTML_ROOT_PATH + name).exists();
        }
        // An existing unpacked file of the same name is overwritten.
        try (InputStream in = new GZIPInputStream(new FileInputStream(ValretixAdsConfig.AD_HTML_ROOT_PATH + all));
             OutputStream out = new FileOutputStream(ValretixAdsConfig.AD_HTML_ROOT_PATH + name)) {
            byte[] buf = new byte[8192];
            // read returns -1 at the end of the stream, which ends the copy.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (IOException e) {
            LogUtil.e(TAG, "gunzip " + all + ": " + e);
            return false;
        }
    }
}
