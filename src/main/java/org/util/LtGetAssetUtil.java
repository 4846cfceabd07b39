/*
 * Lazily created singleton with small helpers: a static network check, reading an asset file into
 * a string, and showing an alert or a toast. showAlertDialog and showToast cast the context to
 * Activity and post to its UI thread, so they need an Activity context. The alert is kept in the
 * dialog field so its button can dismiss it, and each new alert replaces the field.
 */
package org.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class LtGetAssetUtil {

	private static LtGetAssetUtil instance;

	private AlertDialog dialog;

	private LtGetAssetUtil() {

	}

	/**
	 * True only when an active network exists and reports itself connected; a missing network
	 * gives false, and so does any exception.
	 */
	public static boolean IsHaveInternets(Context context) {
		boolean isHaveInternets = false;
		try {
			NetworkInfo info = ((ConnectivityManager) (context.getSystemService(Context.CONNECTIVITY_SERVICE)))
					.getActiveNetworkInfo();
			isHaveInternets = (info != null) && info.isConnected();
		} catch (Exception e) {
			isHaveInternets = false;
		}
		return isHaveInternets;
	}

	public static LtGetAssetUtil getInstance() {
		if (instance == null) {
			instance = new LtGetAssetUtil();
		}
		return instance;
	}

	/**
	 * Lines are joined without any separator, so a file holding "a" and "b" on two lines returns
	 * "ab".
	 */
	private String readTextFromStream(InputStream is) throws Exception {
		InputStreamReader reader = new InputStreamReader(is, "UTF-8");
		BufferedReader bufferedReader = new BufferedReader(reader);
		StringBuffer buffer = new StringBuffer("");
		String str;
		while ((str = bufferedReader.readLine()) != null) {
			buffer.append(str);
		}
		return buffer.toString();
	}

	/**
	 * Returns null when the asset cannot be opened or read; the stream is closed on both paths.
	 */
	public String readFromAssets(Context context, String filename) {
		try (InputStream is = context.getAssets().open(filename)) {
			return readTextFromStream(is);
		} catch (Exception e) {
			return null;
		}
	}

	public void showAlertDialog(final Context context, final String errorMsg) {
		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle("警告");
				builder.setMessage(errorMsg);
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Dismisses whichever dialog the field holds at click time.
						LtGetAssetUtil.this.dialog.dismiss();
					}
				});
				LtGetAssetUtil.this.dialog = builder.create();
				LtGetAssetUtil.this.dialog.show();
			}
		});

	}

	public void showToast(final Context context, final String errorMsg) {
		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
