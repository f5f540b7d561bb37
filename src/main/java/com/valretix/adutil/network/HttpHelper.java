/*
 * Talks to the ad server over HttpURLConnection. getConfig fetches and parses a mediation config,
 * rangeDownload fetches a file into a ".part" file that a later call can resume, and post sends a
 * JSON body and returns the status. Both request paths run their network work on the shared
 * network executor and hand each outcome back through onMain. onMain queues callbacks on one
 * main-looper Handler, so they arrive in the order they were posted. parseMediationConfig builds
 * typed parts through each parser class's decode, and open gives every connection the same
 * timeouts.
 */
package com.valretix.adutil.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.valretix.ValretixAdsConfig;
import com.valretix.adutil.parser.AppBlockInfo;
import com.valretix.adutil.parser.GlobalConfig;
import com.valretix.adutil.parser.ServerInfo;
import com.valretix.adutil.parser.ThirdPartyAppInfo;
import com.valretix.adutil.parser.ThirdPartyBlockInfo;
import com.valretix.common.utils.LogUtil;
import com.valretix.common.utils.PrefUtil;
import com.valretix.common.utils.ThreadPoolExecutorManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Requests to the ad server (ValretixAdsConfig.SERVER_URL): the mediation config, and file
 * downloads that resume a partial file. The work runs off the main thread; the listeners are
 * answered on the main thread.
 */
public class HttpHelper {
    private static final String TAG = "ValretixAds_HttpHelper";
    /**
     * The single shared instance; the Handler in mMainHandler belongs to it.
     */
    private static final HttpHelper INSTANCE = new HttpHelper();
    /**
     * Created on first use by onMain rather than in the constructor, so building the instance does
     * not touch the main Looper.
     */
    private Handler mMainHandler;

    public static HttpHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Fetches the mediation config of appKey for adType (1 video, 2 interstitial, 4 splash) and
     * answers with its parsed map; a splash config is also saved raw as "splash_data".
     */
    public void getConfig(Context context, final int adType, String appKey, String[] ourBlockIds, String channel,
                          String platformList, final AdRequestStateListener listener) {
        // Every parameter passes through encode, so a null becomes an empty value. For example,
        // null ourBlockIds gives "blockIds=", and {"a","b"} gives "blockIds=a%2Cb", because the
        // joined comma is encoded too.
        final String url = ValretixAdsConfig.SERVER_URL + "/config?appKey=" + encode(appKey) + "&adType=" + adType
                + "&channel=" + encode(channel) + "&platforms=" + encode(platformList)
                + "&blockIds=" + encode(ourBlockIds == null ? null : TextUtils.join(",", ourBlockIds));
        // Posted before the request is queued. Success or failure is posted later to the same
        // Handler, so on the main thread onRequestStart comes first.
        onMain(new Runnable() {
            @Override
            public void run() {
                listener.onRequestStart();
            }
        });
        ThreadPoolExecutorManager.getInstance().getNetworkExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Stays -1 unless the server answers. A non-200 answer falls through with its real
                // code to onRequestFailed.
                int status = -1;
                try {
                    HttpURLConnection conn = open(url);
                    status = conn.getResponseCode();
                    if (status == HttpURLConnection.HTTP_OK) {
                        String body = new String(readAll(conn.getInputStream()), "UTF-8");
                        // Parsed before anything is saved, so a body that is not valid config JSON
                        // throws here, is never stored, and ends as failure -1.
                        final Map<String, Object> data = parseMediationConfig(new JSONObject(body));
                        // Only splash (adType 4) keeps the raw body under "splash_data"; the other
                        // types keep nothing.
                        if (adType == 4) {
                            PrefUtil.putString("splash_data", body);
                        }
                        onMain(new Runnable() {
                            @Override
                            public void run() {
                                listener.onRequestSuccess(adType, data);
                            }
                        });
                        // Returning here skips the failure post below, so a success is never
                        // followed by a failure callback.
                        return;
                    }
                } catch (IOException | JSONException e) {
                    LogUtil.e(TAG, "config " + url + ": " + e);
                    // Reset because the exception can come after a 200 was read, for example a
                    // JSON error or a broken body. The listener then sees -1, not 200.
                    status = -1;
                }
                final int failed = status;
                onMain(new Runnable() {
                    @Override
                    public void run() {
                        listener.onRequestFailed(adType, failed);
                    }
                });
            }
        });
    }

    /**
     * Downloads url to localFilePath. The bytes go to localFilePath + ".part" first; a part left
     * by an earlier try is resumed with a Range request, and the file is moved to its path once
     * complete.
     */
    public void rangeDownload(final String url, final String localFilePath, final DownloadListener listener) {
        ThreadPoolExecutorManager.getInstance().getNetworkExecutor().execute(new Runnable() {
            @Override
            public void run() {
                File target = new File(localFilePath);
                File part = new File(localFilePath + ".part");
                try {
                    // Creates the target's folders. The .part file sits beside the target, so this
                    // one call covers both.
                    target.getAbsoluteFile().getParentFile().mkdirs();
                    // File.length gives 0 when no part exists; otherwise this is the byte count
                    // already saved, for example 300.
                    long have = part.length();
                    HttpURLConnection conn = open(url);
                    if (have > 0) {
                        // Asks only for the missing tail, for example "bytes=300-" for a 300-byte
                        // part.
                        conn.setRequestProperty("Range", "bytes=" + have + "-");
                    }
                    int status = conn.getResponseCode();
                    // A 200 means the whole file is coming. Counting restarts at 0, and because
                    // have is then 0 the stream below opens without append, overwriting any old
                    // part.
                    if (status == HttpURLConnection.HTTP_OK) {
                        have = 0;
                    } else if (status != HttpURLConnection.HTTP_PARTIAL) {
                        // Any other status deletes the part, so the next call starts from byte 0
                        // instead of resuming.
                        part.delete();
                        throw new IOException("HTTP " + status + " for " + url);
                    }
                    // The whole file's size is the resumed bytes plus this answer's length, for
                    // example 300 + 700 = 1000. Without a length header getContentLength gives -1,
                    // so with nothing resumed total is -1, and both the progress reports and the
                    // size check below are skipped.
                    final long total = have + conn.getContentLength();
                    onMain(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDownloadStarted();
                        }
                    });
                    // Appends only when resuming after a 206 answer. Both streams close before the
                    // size check and the rename.
                    try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(part, have > 0)) {
                        byte[] buf = new byte[8192];
                        // The last whole percent reported. Starting at -1 makes the first chunk
                        // report whenever total is known.
                        long shown = -1;
                        for (int n; (n = in.read(buf)) > 0; ) {
                            out.write(buf, 0, n);
                            have += n;
                            // Posts at most once per whole percent. With total 200000, a first
                            // chunk of 8192 bytes gives 4 and a second of 8192 gives 8.
                            if (total > 0 && have * 100 / total != shown) {
                                shown = have * 100 / total;
                                final double progress = (double) have / total;
                                onMain(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onDownloadProcess(progress, total);
                                    }
                                });
                            }
                        }
                    }
                    // Catches a stream that ended early. The part is not deleted, so a later call
                    // resumes from where this one stopped.
                    if (total > 0 && have != total) {
                        throw new IOException("download of " + url + " ended at " + have + " of " + total);
                    }
                    // Removes an older file at the path so the finished part can take its name.
                    target.delete();
                    // If the move fails, the complete part stays on disk and the listener receives
                    // the error message.
                    if (!part.renameTo(target)) {
                        throw new IOException("cannot move " + part + " to " + target);
                    }
                    onMain(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDownloadCompleted();
                        }
                    });
                } catch (final IOException e) {
                    // Also receives the IOExceptions thrown by the checks above. onDownloadStarted
                    // may or may not have been sent first, depending on where the download
                    // stopped.
                    LogUtil.e(TAG, "download " + url + ": " + e);
                    onMain(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDownloadFailed(e.getMessage());
                        }
                    });
                }
            }
        });
    }

    /**
     * The config's parts by name: "globalConfig" (GlobalConfig), "appBlockIdList"
     * (List of AppBlockInfo), "thirdPartyAppInfo" (List of ThirdPartyAppInfo), "thirdBlockList"
     * (List of ThirdPartyBlockInfo), "serverInfo" (ServerInfo); a part the config lacks is left out.
     */
    public static Map<String, Object> parseMediationConfig(JSONObject json) throws JSONException {
        // Each part is optional. optJSONObject and optJSONArray give null for a missing key or a
        // value of another type, and that part is then left out of the map, so callers must check
        // each key.
        Map<String, Object> map = new HashMap<>();
        JSONObject o = json.optJSONObject("globalConfig");
        if (o != null) {
            GlobalConfig globalConfig = new GlobalConfig();
            globalConfig.decode(o);
            map.put("globalConfig", globalConfig);
        }
        o = json.optJSONObject("serverInfo");
        if (o != null) {
            ServerInfo serverInfo = new ServerInfo();
            serverInfo.decode(o);
            map.put("serverInfo", serverInfo);
        }
        JSONArray array = json.optJSONArray("appBlockIdList");
        if (array != null) {
            List<AppBlockInfo> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                AppBlockInfo info = new AppBlockInfo();
                // getJSONObject throws for an element that is not an object. That fails the whole
                // parse, not just this entry, and getConfig then reports -1.
                info.decode(array.getJSONObject(i));
                list.add(info);
            }
            map.put("appBlockIdList", list);
        }
        array = json.optJSONArray("thirdPartyAppInfo");
        if (array != null) {
            List<ThirdPartyAppInfo> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                ThirdPartyAppInfo info = new ThirdPartyAppInfo();
                info.decode(array.getJSONObject(i));
                list.add(info);
            }
            map.put("thirdPartyAppInfo", list);
        }
        array = json.optJSONArray("thirdBlockList");
        if (array != null) {
            List<ThirdPartyBlockInfo> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                ThirdPartyBlockInfo info = new ThirdPartyBlockInfo();
                info.decode(array.getJSONObject(i));
                list.add(info);
            }
            map.put("thirdBlockList", list);
        }
        return map;
    }

    /** Posts a JSON body to url and returns the HTTP status. */
    static int post(String url, String json) throws IOException {
        // Writes the body as UTF-8, reads only the status code and disconnects; the answer's body
        // is never read.
        HttpURLConnection conn = open(url);
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        try (OutputStream out = conn.getOutputStream()) {
            out.write(json.getBytes("UTF-8"));
        }
        int status = conn.getResponseCode();
        conn.disconnect();
        return status;
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // Each request waits at most 10 s to connect and 20 s between reads before an IOException.
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(20000);
        return conn;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        // Closes the given stream when done. Reading stops when read returns -1 at the end of the
        // stream.
        try (InputStream is = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = is.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }

    private static String encode(String value) {
        try {
            // A null maps to an empty string. URLEncoder form-encodes, so a space becomes "+".
            return value == null ? "" : URLEncoder.encode(value, "UTF-8");
        } catch (IOException e) {
            // Java always supports UTF-8, so this branch only satisfies the checked exception.
            return "";
        }
    }

    /**
     * Synchronized so the lazy Handler is created only once when several network threads call at
     * the same time. Every Runnable goes to the main looper's queue in call order.
     */
    private synchronized void onMain(Runnable r) {
        if (mMainHandler == null) {
            mMainHandler = new Handler(Looper.getMainLooper());
        }
        mMainHandler.post(r);
    }
}
