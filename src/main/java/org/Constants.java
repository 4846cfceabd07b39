/*
 * App-wide state in public static fields that the application, ad and lifecycle classes read and
 * write directly.
 */
package org;

import android.app.Activity;
import android.content.Context;

import org.json.JSONArray;

/**
 * 公用参数
 */
public class Constants {
    public static String method = "";
    public static String ss_data = "";
    public static boolean openUdp = true;
    public static JSONArray port;
    public static JSONArray password;
    public static boolean isUpdate = false;
    /**
     * While true, AdSDKApi skips ad setup and returns from each of its show methods; only
     * checkCanPlay ignores it.
     */
    public static boolean isVip = true; // 订阅用户
    public static boolean isChinaUser = false;
    public static Context appContext;

    public static boolean isConnected = false;

    public static int native_delay_time = 5;

    public static boolean isClickSmartConnect = true;

    public static String ad_params = "";

    public static Activity currentActivity;

    /**
     * Set by the Admob managers right before an ad shows, cleared on dismissal or a failed show;
     * LifecycleManager.onStart skips its ad while it is set.
     */
    public static boolean isShowAd = false;

    public static boolean isFirstOpenApp = true;

    public static String country = "";

    public static boolean isCalcPing = false;

    public static boolean isRefreshPingData = true;
}
