/*
 * Carries the app-wide settings of a mediation config: on which networks to preload, how long the
 * config stays valid, a timestamp and template fields. decode fills it from the "globalConfig"
 * object, and encode writes the same six keys back; toString prints that JSON.
 */
package com.valretix.adutil.parser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The mediation config's "globalConfig" part.
 */
public class GlobalConfig {
    private String appkey = "";
    /** 0: preload on Wi-Fi only; 1: on every network. */
    private int supportNetworkType = 1;
    /** How long a fetched config stays valid, in ms. */
    private long lifeCycle = 30 * 60 * 1000;
    /**
     * 0 until decode or setTimeStamp changes it.
     */
    private long timeStamp;
    private String templateShowTime = "";
    private String templateUrl = "";

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public int getSupportNetworkType() {
        return supportNetworkType;
    }

    public void setSupportNetworkType(int supportNetworkType) {
        this.supportNetworkType = supportNetworkType;
    }

    /**
     * Defaults to 30 * 60 * 1000 = 1,800,000 ms, that is 30 minutes, when neither decode nor the
     * setter has changed it.
     */
    public long getLifeCycle() {
        return lifeCycle;
    }

    public void setLifeCycle(long lifeCycle) {
        this.lifeCycle = lifeCycle;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getTemplateShowTime() {
        return templateShowTime;
    }

    public String getTemplateUrl() {
        return templateUrl;
    }

    /** Writes the fields into json (a new object when null). */
    public JSONObject encode(JSONObject json) {
        if (json == null) {
            json = new JSONObject();
        }
        try {
            json.put("appkey", appkey).put("supportNetworkType", supportNetworkType).put("lifeCycle", lifeCycle)
                    .put("timeStamp", timeStamp).put("templateShowTime", templateShowTime).put("templateUrl", templateUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public void decode(JSONObject json) throws JSONException {
        // Every key falls back to the current value. A key that is missing, or that optInt or
        // optLong cannot convert, leaves the field unchanged.
        appkey = json.optString("appkey", appkey);
        supportNetworkType = json.optInt("supportNetworkType", supportNetworkType);
        lifeCycle = json.optLong("lifeCycle", lifeCycle);
        timeStamp = json.optLong("timeStamp", timeStamp);
        templateShowTime = json.optString("templateShowTime", templateShowTime);
        templateUrl = json.optString("templateUrl", templateUrl);
    }

    @Override
    public String toString() {
        return encode(null).toString();
    }
}
