package org.util;

import org.json.JSONObject;

public class JsonUtils {
	private String tag = "";

	private JsonUtils() {

	}

	/**
	 * Each Get* returns dif when json is null, the key is absent or parsing fails. Values are
	 * parsed from toString(), so the string "2.5" works as well as the number 2.5.
	 */
	public static float GetFloat(JSONObject json, String key, float dif) {
		if (json == null || !json.has(key)) {
			return dif;
		}
		try {
			Object obj = json.get(key);
			if (obj == null) {
				return dif;
			}
			return Float.parseFloat(obj.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dif;
	}

	public static int GetInt(JSONObject json, String key, int dif) {
		if (json == null || !json.has(key))
			return dif;

		try {
			Object obj = json.get(key);

			if (obj == null) {
				return dif;
			}
			// parseInt rejects a double such as 3.0, because its text is "3.0", so dif is returned
			// instead.
			return Integer.parseInt(obj.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return dif;

	}

	public static String GetString(JSONObject json, String key, String dif) {
		if (json == null || !json.has(key)) {
			return dif;
		}
		try {
			Object obj = json.get(key);
			if (obj == null) {
				return dif;
			}
			// A JSON null comes back as the text "null", not dif.
			return obj.toString();
		} catch (Exception e) {
			e.printStackTrace();

		}
		return dif;
	}

	/**
	 * getInt coerces numbers and numeric strings, so 3.7 gives 3 here where GetInt would give dif.
	 */
	public static int LGetInt(JSONObject json, String key, int dif) {
		int ret = dif;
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
