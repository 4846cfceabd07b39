/*
 * Logging wrapper whose output depends on the static openLog switch, which is off by default.
 */
package org;

import android.util.Log;

/**
 * 日志管理，openLog = true 时打印日志，否则不打印
 */
public class Logger {

    private static final String TAG = "Logger";
    public static boolean openLog = false;

    public static void initLog() {
    }

    /**
     * 打印普通的信息
     *
     * @param msg
     */
    public static void d(String msg) {
        // Debug and info messages both go out at error level under one shared tag.
        if (openLog) {

            Log.e(TAG, msg);

        }
    }

    /**
     * 用来打印错误信息
     *
     * @param e 错误信息
     */
    public static void printStackTrace(Exception e) {
        // A null exception returns at once; with openLog on, a null message also returns before
        // anything prints, while with openLog off the trace is still printed to standard error.
        if (e == null || e.getStackTrace() == null) {
            return;
        }

        if (openLog) {
            if (e.getMessage() == null) {
                return;
            }

            Log.e(TAG, e.getMessage());
            Log.e(TAG, e.getStackTrace().toString());
        }

        e.printStackTrace();
    }

    public static void i(String msg) {
        if (openLog) {
            Log.e(TAG, msg);
        }
    }
}
