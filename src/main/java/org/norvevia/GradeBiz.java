/*
 * Stores a disconnect counter and a review-prompt timestamp in SharedPreferences, and uses them to
 * decide when PhoneUtil.showReview opens the review prompt. It also reads the app's own label and
 * icon from the package manager. The class keeps no state of its own, so everything lives in
 * preference files. showConnectReview and showDisconnectReview write the same timestamp key in the
 * same file. A prompt shown after a disconnect therefore restarts the 24-hour wait before a
 * connect can show it again.
 */
package org.norvevia;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import org.util.PhoneUtil;

public class GradeBiz {
    private static GradeBiz instance = null;

    private GradeBiz() {
    }

    /**
     * Created on the first call and then reused; the object has no fields, so its behaviour does
     * not depend on which instance is used.
     */
    public static GradeBiz getInstance() {
        if (instance == null) {
            instance = new GradeBiz();
        }
        return instance;
    }

    /**
     * Reads, increments and commits in one pass, so a stored 1 becomes 2. Mode 0 is MODE_PRIVATE,
     * and commit writes synchronously before returning.
     */
    public void addDisconnectTimes(Activity mActivity) {
        SharedPreferences sharedPreferences = mActivity.getSharedPreferences("user_disconnect_times_file", 0);
        int times = sharedPreferences.getInt("user_disconnect_times_key", 0);
        times++;
        sharedPreferences.edit().putInt("user_disconnect_times_key", times).commit();
    }

    /**
     * Keeps a second count in its own file and key. showDisconnectReview reads only the first
     * counter, so this count does not affect it.
     */
    public void addDisconnectTimes2(Activity mActivity) {
        SharedPreferences sharedPreferences = mActivity.getSharedPreferences("user_disconnect_times_2_file", 0);
        int times = sharedPreferences.getInt("user_disconnect_times_2_key", 0);
        times++;
        sharedPreferences.edit().putInt("user_disconnect_times_2_key", times).commit();
    }

    /**
     * Resolves the label through its resource id. If any step throws, the stack trace is printed
     * and null is returned.
     */
    public String getAppName(Context context) {
        String appName = null;
        try {
            PackageInfo packageinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            int labelRid = packageinfo.applicationInfo.labelRes;
            appName = context.getResources().getString(labelRid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appName;
    }

    /**
     * The icon must be a BitmapDrawable, because the cast below throws ClassCastException for any
     * other drawable type.
     */
    public Bitmap getIconBitmap(Context ctx) {
        ApplicationInfo applicationInfo = null;
        PackageManager pManager = null;
        try {
            pManager = ctx.getApplicationContext()
                    .getPackageManager();
            applicationInfo = pManager.getApplicationInfo(
                    ctx.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        Drawable ico = pManager.getApplicationIcon(applicationInfo);
        BitmapDrawable bd = (BitmapDrawable) ico;
        Bitmap icon = bd.getBitmap();
        return icon;
    }

    /**
     * Shows the review prompt at most once per 24 hours (24*3600*1000 = 86,400,000 ms). An empty
     * stored value means it was never shown, so the prompt shows at once. The stamp is written
     * before PhoneUtil.showReview runs. Returns true when shown; vpnConnectSuccess then skips its ad.
     */
    public boolean showConnectReview(Activity mActivity) {
        SharedPreferences sharedPreferences = mActivity.getSharedPreferences("user_disconnect_times_file", 0);
        String lastTime = sharedPreferences.getString("last_show_review_time_key", "");
        if (!"".equals(lastTime)) {
            // The stamp is stored as a decimal string of epoch milliseconds, so a value that is
            // not a number throws NumberFormatException out of this method.
            long oldTime = Long.parseLong(lastTime);
            long intervalTime = System.currentTimeMillis() - oldTime;
            // Example: a stamp written at 10:00 and a call at 09:59 the next day gives 86,340,000
            // ms, which is under the limit, so this returns false and writes nothing.
            if (intervalTime >= 24 * 3600 * 1000) {
                sharedPreferences.edit().putString("last_show_review_time_key", String.valueOf(System.currentTimeMillis())).commit();
                PhoneUtil.showReview(mActivity);
                return true;
            }
            return false;
        } else {
            sharedPreferences.edit().putString("last_show_review_time_key", String.valueOf(System.currentTimeMillis())).commit();
            PhoneUtil.showReview(mActivity);
            return true;
        }
    }

    public void showDisconnectReview(Activity mActivity) {
        SharedPreferences sharedPreferences = mActivity.getSharedPreferences("user_disconnect_times_file", 0);
        int times = sharedPreferences.getInt("user_disconnect_times_key", 0);
        // Matches only when the count is exactly 2, so the prompt comes on the second recorded
        // disconnect and not on later ones. The stamp write also holds off showConnectReview for
        // 24 hours.
        if (times == 2) {
            sharedPreferences.edit().putString("last_show_review_time_key", String.valueOf(System.currentTimeMillis())).commit();
            PhoneUtil.showReview(mActivity);
        }
    }
}
