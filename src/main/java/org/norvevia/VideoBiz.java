package org.norvevia;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

import org.calrafen.MySSRApi;

import java.util.Locale;

/**
 * The free time of a user without subscription, in seconds, kept in a preference. A new user
 * starts with none.
 */
public class VideoBiz {
    private static VideoBiz instance = null;
    private SharedPreferences preferences;
    private long leftTime = 0;
    private long lastComputeTime = 0;

    private VideoBiz() {
    }

    public static VideoBiz getInstance() {
        if (instance == null) {
            instance = new VideoBiz();
        }
        return instance;
    }

    public void initData(Activity activity) {
        preferences = activity.getSharedPreferences("free_time_file", Context.MODE_PRIVATE);
        leftTime = preferences.getLong("left_time_key", 0);
        lastComputeTime = SystemClock.elapsedRealtime();
    }

    public long getLeftTimeLong() {
        return leftTime;
    }

    /**
     * The time left as HH:MM:SS, e.g. 3725 seconds give "01:02:05".
     */
    public String getLeftTime(Context context) {
        return String.format(Locale.US, "%02d:%02d:%02d", leftTime / 3600, leftTime / 60 % 60, leftTime % 60);
    }

    public void addTime(int seconds) {
        leftTime += seconds;
        save();
    }

    /**
     * Takes off the whole seconds elapsed since the previous call while the VPN is connected; the
     * part of a second left over counts towards the next call.
     */
    public void computeTime() {
        long elapsed = (SystemClock.elapsedRealtime() - lastComputeTime) / 1000;
        lastComputeTime += elapsed * 1000;
        if (MySSRApi.isConnected()) {
            leftTime = Math.max(0, leftTime - elapsed);
            save();
        }
    }

    /**
     * Records when the push offer was shown; PushOfferBiz reads it.
     */
    public void addStartTime(Activity activity) {
        activity.getSharedPreferences("push_offer_file", Context.MODE_PRIVATE).edit()
                .putLong("push_offer_time_key", System.currentTimeMillis()).commit();
    }

    private void save() {
        preferences.edit().putLong("left_time_key", leftTime).commit();
    }
}
