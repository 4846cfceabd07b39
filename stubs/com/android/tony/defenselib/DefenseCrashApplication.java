// Stand-in for the DefenseCrash library's Application base class. It does no crash catching; the
// hooks are plain no-ops that nothing here calls.
package com.android.tony.defenselib;

import android.app.Application;

public class DefenseCrashApplication extends Application {

    public void onCaughtException(Thread thread, Throwable throwable, boolean isDebug) {
    }

    public void onEnterSafeMode() {
    }

    public void onMayBeBlackScreen(Throwable throwable) {
    }
}
