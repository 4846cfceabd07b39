package org.norvevia;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.moudle.Channel;

public class JSONCompareUtil {
    private static JSONCompareUtil instance = null;

    private JSONCompareUtil() {
    }

    public static JSONCompareUtil getInstance() {
        if (instance == null) {
            instance = new JSONCompareUtil();
        }
        return instance;
    }

    /**
     * Sorts in place by ascending delay and returns the same list. Delays must be plain integers;
     * an "ms" suffix is not stripped here, and such a delay sorts after every number.
     */
    public ArrayList<Channel> compareArray(ArrayList<Channel> list) {
        Collections.sort(list, new ChannelComparator());
        return list;
    }

    /**
     * Builds a new sorted array and leaves the input unchanged. Entries that are not objects
     * become null and sort last, with entries whose delay is missing or not a number.
     */
    public JSONArray compareArray(JSONArray list) {
        List<JSONObject> jsonValues = new ArrayList<>();

        for (int i = 0; i < list.length(); i++) {
            jsonValues.add(list.optJSONObject(i));
        }

        Collections.sort(jsonValues, new JsonComparator("delay_time"));
        JSONArray sortedJsonArray = new JSONArray();

        for (int i = 0; i < jsonValues.size(); i++) {
            sortedJsonArray.put(jsonValues.get(i));
        }
        return sortedJsonArray;
    }

    /**
     * The delay as a number, or Long.MAX_VALUE when it does not parse, so that every pair compares
     * the same way whatever else is in the list.
     */
    private static long delayOf(String delay) {
        try {
            return Integer.parseInt(delay);
        } catch (NumberFormatException e) {
            return Long.MAX_VALUE;
        }
    }

    class ChannelComparator implements Comparator<Channel> {
        @Override
        public int compare(Channel lhs, Channel rhs) {
            try {
                String lDelay = lhs.getDelayTime();
                String rDelay = rhs.getDelayTime();

                // A delay that does not parse, such as "80ms" or an empty string, sorts after
                // every number.
                if (delayOf(lDelay) > delayOf(rDelay)) {
                    return 1;
                } else if (delayOf(lDelay) < delayOf(rDelay)) {
                    return -1;
                } else {
                    return 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 0;
        }
    }

    /**
     * delayKey is the key read from each object; compareArray passes "delay_time".
     */
    class JsonComparator implements Comparator<JSONObject> {
        String delayKey;

        JsonComparator(String delayKey) {
            this.delayKey = delayKey;
        }

        @Override
        public int compare(JSONObject lhs, JSONObject rhs) {
            try {
                String lDelay = lhs == null ? "" : lhs.optString(delayKey);
                String rDelay = rhs == null ? "" : rhs.optString(delayKey);

                // Missing keys give "" from optString, which fails to parse and sorts last.
                if (delayOf(lDelay) > delayOf(rDelay)) {
                    return 1;
                } else if (delayOf(lDelay) < delayOf(rDelay)) {
                    return -1;
                } else {
                    return 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 0;
        }
    }
}
