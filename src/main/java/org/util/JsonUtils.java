package org.util;

import org.json.JSONObject;

public class JsonUtils {
	private String tag = "";

	private JsonUtils() {

	}

	/**
	 * Each Get* returns defaultValue when json is null, the key is absent or parsing fails. Values
	 * are parsed from toString(), so the string "2.5" works as well as the number 2.5.
	 */
	public static float GetFloat(JSONObject json, String key, float defaultValue) {
		if (json == null || !json.has(key)) {
			return defaultValue;
		}
		try {
			Object obj = json.get(key);
			if (obj == null) {
				return defaultValue;
			}
			return Float.parseFloat(obj.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return defaultValue;
	}

	public static int GetInt(JSONObject json, String key, int defaultValue) {
		if (json == null || !json.has(key))
			return defaultValue;

		try {
			Object obj = json.get(key);

			if (obj == null) {
				return defaultValue;
			}
			// parseInt rejects a double such as 3.0, because its text is "3.0", so defaultValue is returned
			// instead.
			return Integer.parseInt(obj.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return defaultValue;

	}

	public static String GetString(JSONObject json, String key, String defaultValue) {
		if (json == null || !json.has(key)) {
			return defaultValue;
		}
		try {
			Object obj = json.get(key);
			if (obj == null) {
				return defaultValue;
			}
			// A JSON null comes back as the text "null", not defaultValue.
			return obj.toString();
		} catch (Exception e) {
			e.printStackTrace();

		}
		return defaultValue;
	}

	/**
	 * getInt coerces numbers and numeric strings, so 3.7 gives 3 here where GetInt would give
	 * defaultValue.
	 */
	public static int LGetInt(JSONObject json, String key, int defaultValue) {
		int ret = defaultValue;
		if (json != null && json.has(key)) {
			try {
				ret = json.getInt(key);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

}
