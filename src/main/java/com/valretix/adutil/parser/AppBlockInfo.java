/*
 * Holds one block entry of the mediation config and converts it to and from JSON under the same
 * three keys, so encode followed by decode gives back the fields.
 */
package com.valretix.adutil.parser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One of our blocks in "appBlockIdList": its show rate (0 to 1) and daily show limit ("0": none).
 */
public class AppBlockInfo {
    private String ourBlockId = "";
    /**
     * The defaults rate 1 and showLimit "0" are the values kept when the config omits those keys.
     */
    private double rate = 1;
    private String showLimit = "0";

    public String getOurBlockId() {
        return ourBlockId;
    }

    public double getRate() {
        return rate;
    }

    public String getShowLimit() {
        return showLimit;
    }

    public JSONObject encode(JSONObject json) {
        if (json == null) {
            json = new JSONObject();
        }
        try {
            json.put("ourBlockId", ourBlockId).put("rate", rate).put("showLimit", showLimit);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public void decode(JSONObject json) throws JSONException {
        // Each key falls back to the field's current value, so a missing key keeps the default or
        // an earlier decoded value.
        ourBlockId = json.optString("ourBlockId", ourBlockId);
        rate = json.optDouble("rate", rate);
        showLimit = json.optString("showLimit", showLimit);
    }

    @Override
    public String toString() {
        return encode(null).toString();
    }
}
