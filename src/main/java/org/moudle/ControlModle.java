/*
 * Reads three integer settings from a JSON object, each defaulting to 0 when absent, and exposes
 * them through getters.
 */
package org.moudle;

import org.json.JSONObject;
import org.util.JsonUtils;

/**
 * The free-time settings of config/data/ad_params, all in seconds.
 */
public class ControlModle {
    private int surplus_threshold_time;
    private int no_loaded_time;
    private int all_video_time;

    /**
     * Call before the getters; a new instance reports 0 for all three.
     */
    public void Parse(JSONObject json) {
        surplus_threshold_time = JsonUtils.GetInt(json, "surplus_threshold_time", 0);
        no_loaded_time = JsonUtils.GetInt(json, "no_loaded_time", 0);
        all_video_time = JsonUtils.GetInt(json, "all_video_time", 0);
    }

    public int getSurplus_threshold_time() {
        return surplus_threshold_time;
    }

    public int getNo_loaded_time() {
        return no_loaded_time;
    }

    public int getAll_video_time() {
        return all_video_time;
    }
}
