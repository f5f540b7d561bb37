/*
 * Holds one platform's name, key and secret from the config, and converts them to and from JSON
 * under the same three keys.
 */
package com.valretix.adutil.parser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A vendor platform in "thirdPartyAppInfo": its name (the factory key) and the app's key and secret there.
 */
public class ThirdPartyAppInfo {
    private String thirdPartyName = "";
    private String thirdPartyAppkey = "";
    /**
     * The only field with a setter; the other two change only through decode.
     */
    private String thirdPartyAppsecret = "";

    public String getThirdPartyName() {
        return thirdPartyName;
    }

    public String getThirdPartyAppkey() {
        return thirdPartyAppkey;
    }

    public String getThirdPartyAppsecret() {
        return thirdPartyAppsecret;
    }

    public void setThirdPartyAppsecret(String thirdPartyAppsecret) {
        this.thirdPartyAppsecret = thirdPartyAppsecret;
    }

    public JSONObject encode(JSONObject json) {
        if (json == null) {
            json = new JSONObject();
        }
        try {
            json.put("thirdPartyName", thirdPartyName).put("thirdPartyAppkey", thirdPartyAppkey)
                    .put("thirdPartyAppsecret", thirdPartyAppsecret);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public void decode(JSONObject json) throws JSONException {
        // A missing key keeps the field's current value, which is "" at first.
        thirdPartyName = json.optString("thirdPartyName", thirdPartyName);
        thirdPartyAppkey = json.optString("thirdPartyAppkey", thirdPartyAppkey);
        thirdPartyAppsecret = json.optString("thirdPartyAppsecret", thirdPartyAppsecret);
    }

    @Override
    public String toString() {
        // The JSON printed here includes the secret as well as the key.
        return encode(null).toString();
    }
}
