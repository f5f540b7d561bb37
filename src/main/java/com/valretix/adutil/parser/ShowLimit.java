/*
 * Pairs a day with the impressions counted on it, and converts to and from JSON under the keys
 * "date" and "impression".
 */
package com.valretix.adutil.parser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The impressions counted for one show-limit key on one day ("yyyyMMdd").
 */
public class ShowLimit {
    private String date = "";
    private int impression;

    public ShowLimit() {
    }

    public ShowLimit(String date, int impression) {
        this.date = date;
        this.impression = impression;
    }

    public String getDate() {
        return date;
    }

    public int getImpression() {
        return impression;
    }

    public JSONObject encode(JSONObject json) {
        if (json == null) {
            json = new JSONObject();
        }
        try {
            json.put("date", date).put("impression", impression);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public void decode(JSONObject json) throws JSONException {
        // Unlike the other parsers, this one does not keep old values: a missing "date" becomes ""
        // and a missing "impression" becomes 0.
        date = json.optString("date");
        impression = json.optInt("impression");
    }

    @Override
    public String toString() {
        return encode(null).toString();
    }
}
