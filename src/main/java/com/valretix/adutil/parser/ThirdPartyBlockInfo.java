/*
 * Describes how one block of ours is served: a list of platforms picked by weight and a list
 * picked by priority. decode builds both lists from the config's arrays, and encode writes them
 * back under the same keys, leaving out any list that is null. The nested classes have no setters,
 * so in this code their fields are filled only by decode.
 */
package com.valretix.adutil.parser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One of our blocks in "thirdBlockList": its weighted platform configs ("configs") and its
 * priority configs ("prioritConfig"); either list is null when the config has none.
 */
public class ThirdPartyBlockInfo {
    private String blockId = "";
    private String blockIdName = "";
    /**
     * Null until decode sees a "configs" array. An empty array gives an empty list, so callers
     * must tell null apart from empty.
     */
    private List<BlockConfig> configs;
    /**
     * Null until decode sees a "prioritConfig" array, in the same way as configs.
     */
    private List<PrioritBlockConfig> prioritConfig;

    /** A platform picked by weight: rate 0 to 1; showNumber is its daily cap, 0 for none. */
    public static class BlockConfig {
        private String thirdPartyName = "";
        private String thirdBlockId = "";
        /**
         * 0 when an entry has no "rate".
         */
        private double rate;
        private int showNumber;

        public String getThirdPartyName() {
            return thirdPartyName;
        }

        public String getThirdBlockId() {
            return thirdBlockId;
        }

        public double getRate() {
            return rate;
        }

        public int getShowNumber() {
            return showNumber;
        }
    }

    /** A platform picked by priority, the lowest index first; showNumber as above. */
    public static class PrioritBlockConfig {
        private String thirdPartyName = "";
        private String thirdPartyBlockId = "";
        /**
         * 0 when missing. decode keeps the array's order and does not sort entries by index.
         */
        private int index;
        private int showNumber;

        public String getThirdPartyName() {
            return thirdPartyName;
        }

        public String getThirdPartyBlockId() {
            return thirdPartyBlockId;
        }

        public int getIndex() {
            return index;
        }

        public int getShowNumber() {
            return showNumber;
        }
    }

    public String getBlockId() {
        return blockId;
    }

    public String getBlockIdName() {
        return blockIdName;
    }

    /**
     * Returns the stored list itself, so changes made through it change this object.
     */
    public List<BlockConfig> getConfigs() {
        return configs;
    }

    public List<PrioritBlockConfig> getPrioritConfig() {
        return prioritConfig;
    }

    public JSONObject encode(JSONObject json) {
        if (json == null) {
            json = new JSONObject();
        }
        try {
            json.put("blockId", blockId).put("blockIdName", blockIdName);
            if (configs != null) {
                JSONArray array = new JSONArray();
                for (BlockConfig c : configs) {
                    // Weighted entries use the key "thirdBlockId", while priority entries below
                    // use "thirdPartyBlockId". decode reads the same two keys, so encode and
                    // decode must be changed together.
                    array.put(new JSONObject().put("thirdPartyName", c.thirdPartyName)
                            .put("thirdBlockId", c.thirdBlockId).put("rate", c.rate).put("showNumber", c.showNumber));
                }
                json.put("configs", array);
            }
            if (prioritConfig != null) {
                JSONArray array = new JSONArray();
                for (PrioritBlockConfig c : prioritConfig) {
                    array.put(new JSONObject().put("thirdPartyName", c.thirdPartyName)
                            .put("thirdPartyBlockId", c.thirdPartyBlockId).put("index", c.index)
                            .put("showNumber", c.showNumber));
                }
                json.put("prioritConfig", array);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public void decode(JSONObject json) throws JSONException {
        blockId = json.optString("blockId", blockId);
        blockIdName = json.optString("blockIdName", blockIdName);
        // A list is replaced only when its array is present, so decoding an object without
        // "configs" keeps the list from an earlier decode.
        JSONArray array = json.optJSONArray("configs");
        if (array != null) {
            configs = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                // Throws for an element that is not an object, which stops the whole decode.
                JSONObject o = array.getJSONObject(i);
                BlockConfig c = new BlockConfig();
                // Each entry is a new object, so a missing key inside it becomes "" or 0 rather
                // than keeping an earlier value.
                c.thirdPartyName = o.optString("thirdPartyName");
                c.thirdBlockId = o.optString("thirdBlockId");
                c.rate = o.optDouble("rate", 0);
                c.showNumber = o.optInt("showNumber");
                configs.add(c);
            }
        }
        array = json.optJSONArray("prioritConfig");
        if (array != null) {
            prioritConfig = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                PrioritBlockConfig c = new PrioritBlockConfig();
                c.thirdPartyName = o.optString("thirdPartyName");
                c.thirdPartyBlockId = o.optString("thirdPartyBlockId");
                c.index = o.optInt("index");
                c.showNumber = o.optInt("showNumber");
                prioritConfig.add(c);
            }
        }
    }

    @Override
    public String toString() {
        return encode(null).toString();
    }
}
