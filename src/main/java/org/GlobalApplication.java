/*
 * Application entry point that sets up shared state, logging, payments and ad lifecycle tracking
 * at startup, records whether this is the first run, and relaunches the app from
 * onMayBeBlackScreen.
 */
package org;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.multidex.MultiDex;

import com.android.tony.defenselib.DefenseCrashApplication;

import org.ad.LifecycleManager;
import org.interfaces.ForegroundCallbacks;
import org.pay.NewPayAPI;

public class GlobalApplication extends DefenseCrashApplication {
    @Override
    protected void attachBaseContext(Context base) {
        MultiDex.install(this);
        super.attachBaseContext(base);
    }

    public void checkNew() {
        // First run finds no stored flag, writes true with commit so it is on disk at once, and
        // marks Constants.isFirstOpenApp true; every later run reads true and marks it false.
        SharedPreferences pref = getSharedPreferences("logo_native_file", Context.MODE_PRIVATE);
        boolean isfirst = pref.getBoolean("logo_native_key", false);
        if (isfirst) {
            Constants.isFirstOpenApp = false;
        } else {
            pref.edit().putBoolean("logo_native_key", true).commit();
            Constants.isFirstOpenApp = true;
        }
    }

    @Override
    public void onCaughtException(Thread thread, Throwable e, boolean isDebug) {
        super.onCaughtException(thread, e, isDebug);

        Logger.i("onCaughtException");
    }

    @Override
    public void onEnterSafeMode() {
        super.onEnterSafeMode();

        Logger.i("进入安全模式");
    }

    /**
     * Runs the base handling first, then starts the package's own launch activity with CLEAR_TOP
     * set and a REBOOT extra attached.
     */
    @Override
    public void onMayBeBlackScreen(Throwable e) {
        super.onMayBeBlackScreen(e);
        Logger.i("重启应用");

        // 黑屏时重新启动应用
        Intent intent = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("REBOOT", "reboot");
        startActivity(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Stored before anything else because AdSDKApi's handler later casts Constants.appContext
        // to Application.
        Constants.appContext = this;

        Logger.initLog();

        checkNew();

        ForegroundCallbacks.init(this);

        // 初始化支付api
        NewPayAPI.getInstance().init(this);

        // The constructor registers itself for activity and process callbacks, so no reference
        // needs keeping.
        new LifecycleManager(this);
    }
}
