package com.valretix.adutil.parser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The mediation config's "serverInfo" part, kept as the server sent it.
 */
public class ServerInfo {
    private JSONObject json = new JSONObject();

    public void decode(JSONObject in) throws JSONException {
        // Copied through its text, so later changes to in do not show up here.
        json = new JSONObject(in.toString());
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
