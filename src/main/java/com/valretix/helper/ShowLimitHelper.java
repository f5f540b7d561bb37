package com.valretix.helper;

import android.text.TextUtils;

import com.valretix.adutil.parser.ShowLimit;
import com.valretix.common.utils.PrefUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Impressions per show-limit key per day, kept in the "ValretixAds" preferences under the key
 * itself (a block id, "interstitial"/"video" + platform name, + "priorit" for priority configs).
 * A count from an earlier day reads as 0.
 */
public class ShowLimitHelper {

    /** Makes sure the key has a record, so that getShowLimit answers for it. */
    public static void syncShowLimit(String key) {
        // A null or empty key is ignored. A key that already has a record keeps its count.
        if (!TextUtils.isEmpty(key)) {
            if (getShowLimit(key) == null) {
                save(key, new ShowLimit(today(), 0));
            }
        }
    }

    /** Counts one impression today. */
    public static void updateShowLimit(String key) {
        if (!TextUtils.isEmpty(key)) {
            ShowLimit limit = getShowLimit(key);
            // A missing or unreadable record starts at 1. A record from an earlier day reads as 0,
            // so the first impression of a new day saves 1.
            save(key, new ShowLimit(today(), limit == null ? 1 : limit.getImpression() + 1));
        }
    }

    /** Today's count for the key; null when the key was never synced or counted. */
    public static ShowLimit getShowLimit(String key) {
        String saved = PrefUtil.getString(key);
        if (TextUtils.isEmpty(saved)) {
            return null;
        }
        ShowLimit limit = new ShowLimit();
        try {
            limit.decode(new JSONObject(saved));
        } catch (JSONException e) {
            // Unparsable JSON counts as never synced, and the next updateShowLimit overwrites it.
            return null;
        }
        // A stale date gives a zero count without writing it back. The stored record changes only
        // on the next save.
        return today().equals(limit.getDate()) ? limit : new ShowLimit(today(), 0);
    }

    private static void save(String key, ShowLimit limit) {
        PrefUtil.putString(key, limit.encode(null).toString());
    }

    private static String today() {
        // This is the device's local day, as eight ASCII digits, so the count resets at local
        // midnight.
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }
}
