/*
 * Builds a ControlModle from an ad-parameter string and caches it in the public moudle field;
 * getMoudle loads only while that field is null. The string comes from Constants.ad_params, then
 * the "ad_params_key" preference, then the bundled "config/data/ad_params" asset. Each source
 * passes through the same byte shift before JSON parsing. If any step fails, the load is retried
 * from the asset alone.
 */
package org.norvevia;

import android.content.Context;
import android.content.SharedPreferences;

import org.Constants;
import org.json.JSONObject;
import org.moudle.ControlModle;
import org.util.LtGetAssetUtil;

public class OnlinController {
	private static OnlinController instance = null;

	private OnlinController() {
	}

	public static OnlinController getInstance() {
		if (instance == null) {
			instance = new OnlinController();
		}
		return instance;
	}

	/**
	 * The asset is read before the other sources so it remains the value used when both are empty.
	 */
	public void getLocalControlData(Context mContext) {
		try {
			JSONObject mJSONObject = null;
			String jString = LtGetAssetUtil.getInstance().readFromAssets(mContext, "config/data/ad_params");
			if (Constants.ad_params != null && !"".equals(Constants.ad_params)) {
				jString = Constants.ad_params;
			} else {
				// Uses Constants.appContext rather than mContext, so that field must already be
				// set.
				SharedPreferences sharedPreferences = Constants.appContext.getSharedPreferences("ad_params_file", Context.MODE_PRIVATE);
				String ad_params = sharedPreferences.getString("ad_params_key", "");
				if (ad_params != null && !"".equals(ad_params)) {
					jString = ad_params;
				}
			}

			byte bs[] = jString.getBytes();
			// Shifts each byte by its position: index%3 of 0 subtracts one, 1 adds one, and 2
			// leaves the byte as is. The byte cast wraps any overflow.
			for (int i = 0; i < bs.length; i++) {
				int temp = i % 3;
				if (temp == 0) {
					bs[i] = (byte) (bs[i] - 1);
				} else if (temp == 1) {
					bs[i] = (byte) (bs[i] + 1);
				}
			}
			jString = new String(bs);
			mJSONObject = new JSONObject(jString);
			// An existing model is reused, and Parse writes onto it.
			if (moudle == null) {
				moudle = new ControlModle();
			}
			moudle.Parse(mJSONObject);
		} catch (Exception e) {
			e.printStackTrace();
			JSONObject mJSONObject = null;
			String jString = LtGetAssetUtil.getInstance().readFromAssets(mContext, "config/data/ad_params");
			byte bs[] = jString.getBytes();
			for (int i = 0; i < bs.length; i++) {
				int temp = i % 3;
				if (temp == 0) {
					bs[i] = (byte) (bs[i] - 1);
				} else if (temp == 1) {
					bs[i] = (byte) (bs[i] + 1);
				}
			}
			jString = new String(bs);
			try {
				mJSONObject = new JSONObject(jString);
				if (moudle == null) {
					moudle = new ControlModle();
				}
				moudle.Parse(mJSONObject);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	}

	public ControlModle moudle = null;

	public ControlModle getMoudle(Context mContext) {
		if (moudle == null) {
			getLocalControlData(mContext);
		}
		return moudle;
	}
}
