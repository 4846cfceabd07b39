/*
 * Holds one server entry parsed from JSON: id, host, VIP flag, country, display name, delay and
 * rate, plus a selection flag that only the UI sets. Parse fills each field from its key, using a
 * default when the key is absent. On request it then overrides the delay from a JSON array cached
 * in the local_ping_file preference, matching entries by host.
 */
package org.moudle;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;
import org.util.JsonUtils;

/**
 * One server of the config's "data" array.
 */
public class Channel {
    private int id;
    private String host = "";
    private int isVip;
    private String countryName = "";
    private String cityRodeInfo = "";
    private String delayTime;
    /**
     * The value is 1 for a Channel built without Parse, and Parse also falls back to 1 when the
     * key is absent.
     */
    private float rate = 1;
    /**
     * Never parsed: ServerAdapter reads it to draw the selection mark.
     */
    private boolean select = false;

    /**
     * With isLocal, the delay that ServerBiz.savePingList stored for this host replaces the
     * config's.
     */
    public void Parse(JSONObject json, Context context, boolean isLocal) {
        id = JsonUtils.GetInt(json, "id", 0);
        host = JsonUtils.GetString(json, "host", "");
        isVip = JsonUtils.GetInt(json, "isVip", 0);
        countryName = JsonUtils.GetString(json, "country_name", "");
        cityRodeInfo = JsonUtils.GetString(json, "channel_name", "");
        delayTime = JsonUtils.GetString(json, "delay_time", "");
        rate = JsonUtils.GetFloat(json, "rate", 1);
        if (isLocal) {
            try {
                String saved = context.getSharedPreferences("local_ping_file", 0).getString("local_ping_key", "");
                // An empty or missing preference leaves the config's delay in place.
                if (!"".equals(saved)) {
                    JSONArray pings = new JSONArray(saved);
                    for (int i = 0; i < pings.length(); i++) {
                        JSONObject ping = pings.getJSONObject(i);
                        // Each matching entry is applied in order, so with duplicate hosts the
                        // last entry that has a delay wins. Entries without delay_time are
                        // skipped.
                        if (host.equals(ping.optString("host")) && ping.has("delay_time")) {
                            delayTime = ping.getString("delay_time");
                        }
                    }
                }
            } catch (Exception e) {
                // A malformed cached array is only logged. The fields parsed above keep their
                // values, and entries read before the bad one may already have replaced the delay.
                e.printStackTrace();
            }
        }
    }

    public int getId() {
        return id;
    }

    public String getHost() {
        return host;
    }

    public int getIsVip() {
        return isVip;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getCityRodeInfo() {
        return cityRodeInfo;
    }

    public void setCityRodeInfo(String cityRodeInfo) {
        this.cityRodeInfo = cityRodeInfo;
    }

    public String getDelayTime() {
        return delayTime;
    }

    public void setDelayTime(String delayTime) {
        this.delayTime = delayTime;
    }

    public float getRate() {
        return rate;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
