package com.valretix.adutil.network;

import com.valretix.ValretixAdsConfig;
import com.valretix.adutil.utils.PlatformChecker;
import com.valretix.common.utils.LogUtil;
import com.valretix.common.utils.ThreadPoolExecutorManager;
import com.valretix.properties.ClientProperties;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * Sends event reports to the ad server (POST SERVER_URL/report, a JSON object with eventType,
 * blockId, dspId, dspVersion, sdkVersion, userTime, adType, appKey) in order, on one background
 * thread, so a caller never waits. A report that cannot be sent is logged and dropped.
 */
public class ReportHelper {
    private static final String TAG = "ValretixAds_ReportHelper";
    private static final ReportHelper INSTANCE = new ReportHelper();

    /** One event; every field is optional. */
    public static class Builder {
        /**
         * Fields never set are sent as empty strings, or 0 for userTime.
         */
        private String eventType = "";
        private String blockId = "";
        private String dspId = "";
        private String dspVersion = "";
        /**
         * PlatformChecker.version is read when the builder is made, not when the report is sent.
         */
        private String sdkVersion = PlatformChecker.version;
        private int userTime;

        public Builder setEventType(String eventType) {
            this.eventType = eventType;
            return this;
        }

        /** Our block id. */
        public Builder setBlockId(String blockId) {
            this.blockId = blockId;
            return this;
        }

        /** The platform's name. */
        public Builder setDspId(String dspId) {
            this.dspId = dspId;
            return this;
        }

        /** The platform's SDK version. */
        public Builder setDspVersion(String dspVersion) {
            this.dspVersion = dspVersion;
            return this;
        }

        public Builder setSdkVersion(String sdkVersion) {
            this.sdkVersion = sdkVersion;
            return this;
        }

        /** How long the user watched before skipping. */
        public Builder setUserTime(int userTime) {
            this.userTime = userTime;
            return this;
        }
    }

    public static ReportHelper getInstance() {
        return INSTANCE;
    }

    /**
     * The type codes match those of HttpHelper.getConfig: 1 video, 2 interstitial, 4 splash.
     */
    public void reportVideo(Builder builder) {
        send(builder, 1);
    }

    public void reportInterstitial(Builder builder) {
        send(builder, 2);
    }

    /** Native ads have no code of their own in the config requests; their reports carry 3. */
    public void reportNative(Builder builder) {
        send(builder, 3);
    }

    public void reportSplash(Builder builder) {
        send(builder, 4);
    }

    private void send(Builder b, int adType) {
        // The JSON is built on the caller's thread, so changes to the builder after this call do
        // not reach the report.
        final JSONObject json = new JSONObject();
        try {
            // A field set to null is left out of the JSON, because JSONObject.put with a null
            // value removes the key.
            json.put("eventType", b.eventType).put("blockId", b.blockId).put("dspId", b.dspId)
                    .put("dspVersion", b.dspVersion).put("sdkVersion", b.sdkVersion).put("userTime", b.userTime)
                    .put("adType", adType).put("appKey", ClientProperties.getAppKey());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // SERVER_URL is read at each send, so a change applies to later reports.
        final String url = ValretixAdsConfig.SERVER_URL + "/report";
        ThreadPoolExecutorManager.getInstance().getReportExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // A non-200 answer is only logged; the report is not retried.
                    int status = HttpHelper.post(url, json.toString());
                    if (status != HttpURLConnection.HTTP_OK) {
                        LogUtil.w(TAG, "report answered " + status + ": " + json);
                    }
                } catch (IOException e) {
                    LogUtil.w(TAG, "report not sent: " + e + " " + json);
                }
            }
        });
    }
}
