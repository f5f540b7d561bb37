package org.lanrotra.bear;

import android.app.Activity;
import android.util.Log;

import com.gugame.gusdk.PhoneUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Client of the publisher's activity server, whose activity page fxShowActivity opens. Every
 * request carries the channel id and IMSI as that page's URL does. The reads block, so they are
 * made off the UI thread; the two posts run on a thread of their own.
 */
public class Ed_ShowActive {
    /** The server's base address: a setting, the system property "activity.server". */
    public static String BASE_URL = System.getProperty("activity.server", "http://app.activity-host.example:9448");

    /** The activity switches as digits: 0 the activity button, 2 the festival activity; "0" when unreachable. */
    public static String showHuoDong(Activity activity) {
        // A failed, empty or blank answer counts as all switches off: "0".
        String switches = request(url(activity, "switch.php"), null);
        return switches == null || switches.trim().isEmpty() ? "0" : switches.trim();
    }

    /** Whether the lottery is open. */
    public static boolean isShowActivity(Activity activity) {
        // Each call makes a fresh request. When unreachable, the empty object's optInt("Open") is
        // 0, so the lottery reads as closed.
        return setActivity(activity).optInt("Open") == 1;
    }

    /** The lottery data: UserEnabled and the 8 Probability values; empty when unreachable. */
    public static JSONObject setActivity(Activity activity) {
        String lottery = request(url(activity, "lottery.php"), null);
        try {
            // A failed request becomes "{}", so callers always get an object.
            return new JSONObject(lottery == null ? "{}" : lottery);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    public static void postAwardMessage(Activity activity, int award) {
        // Runs on its own thread. The answer is dropped, and a failure only reaches the log.
        post(url(activity, "award.php"), "AwardID=" + award);
    }

    public static void exchangePrize(Activity activity, int award, String phoneNum, String userName) {
        try {
            // Phone and name are URL-encoded so that & or = in them cannot split the form. The
            // catch is for UnsupportedEncodingException, an IOException.
            post(url(activity, "prize.php"), "AwardID=" + award + "&phone=" + URLEncoder.encode(phoneNum, "UTF-8")
                    + "&name=" + URLEncoder.encode(userName, "UTF-8"));
        } catch (IOException e) {
            Log.e("Ed_ShowActive", "exchangePrize", e);
        }
    }

    private static String url(Activity activity, String page) {
        // Every page gets the same query, with ProID always 6.
        return BASE_URL + "/allAct/" + page + "?ChannelID=" + PhoneUtils.getChannelID(activity, "channelId")
                + "&imsi=" + PhoneUtils.getIMSI(activity) + "&ProID=6";
    }

    private static void post(final String url, final String form) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                request(url, form);
            }
        }).start();
    }

    /** GET, or POST of the form when there is one; the answer, or null when it failed. */
    private static String request(String url, String form) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Connecting and each read wait at most 5 s, so a silent server yields null instead of
            // blocking the caller.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            if (form != null) {
                // Enabling output makes HttpURLConnection send a POST.
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = conn.getOutputStream();
                out.write(form.getBytes("UTF-8"));
                out.close();
            }
            // Any status other than 200 gives null, with no body read.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // read returns -1 at the end of the body.
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
            in.close();
            // Decoded as UTF-8, whatever charset the server names.
            return body.toString("UTF-8");
        } catch (IOException e) {
            Log.e("Ed_ShowActive", url, e);
            return null;
        } finally {
            // Released on every path, including the early null returns.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
