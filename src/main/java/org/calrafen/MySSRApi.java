/*
 * Static wrapper around one shared MySSRBiz instance and one AdCallback, so screens can start,
 * stop and configure the proxy service and read traffic totals without holding the instance
 * themselves. initSSR must run first, because every other method dereferences ssr or mCallback.
 * Activity lifecycle and result calls are passed straight through to ssr. The public isConnect
 * flag is shared state: stopSSR clears it, setRealConnected sets or clears it, and vpnState sets
 * it only for state 2, each time together with the matching callback.
 */
package org.calrafen;

import android.app.Activity;
import android.content.Intent;

import org.Logger;
import org.interfaces.AdCallback;

/**
 * SDK api，做一层调用隔层
 */
public class MySSRApi {
    private static MySSRBiz ssr;
    private static AdCallback mCallback;
    /**
     * Public and writable, so any caller can change it; isConnected only reads it.
     */
    public static boolean isConnect = false;

    /**
     * Clears the flag before notifying, so a callback that checks isConnected during disconnect
     * already sees false.
     */
    public static void stopSSR() {
        ssr.serviceStop();
        isConnect = false;
        mCallback.disconnect();
    }

    public static void startSSR(Activity act) {
        Logger.i("startSSR------");
        ssr.prepareStartService(act);
    }

    public static void vpnPermissionNotGranted() {
        mCallback.vpnPermissionNotGranted();
    }

    /**
     * The two addresses checked below get a fixed port and password in place of the arguments; any
     * other address passes its own values through unchanged.
     */
    public static void configService(Activity activity, String ip, int port, String passwd, String method){
        Logger.i("configService------" + ip + " " + port + " " + method);
        if(ip.equals("203.0.113.10")) {
            port = 50021;
            passwd = "PASSWORD_PLACEHOLDER_1";
        }
        if(ip.equals("203.0.113.20")) {
            port = 30009;
            passwd = "PASSWORD_PLACEHOLDER_2";
        }
        ssr.configService(activity, ip, port, passwd, method);
    }

    public static long getRxTotal(){
        return ssr.getRxTotal();
    }

    public static long getTxTotal(){
        return ssr.getTxTotal();
    }

    /**
     * Creates a fresh MySSRBiz on every call, dropping any earlier instance, and binds it to the
     * application context rather than the Activity.
     */
    public static void initSSR(Activity activity, AdCallback callback) {
        mCallback = callback;
        ssr = new MySSRBiz();
        ssr.attachBaseContext(activity.getApplication());
        ssr.onCreate();
    }

    /**
     * Activity.OnActivityResult
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.i("requestCode =" + requestCode + " resultCode= " + resultCode);
        ssr.onActivityResult(requestCode, resultCode, data);
    }

    public static void onDestroy(Activity activity) {
        ssr.onDestroy(activity);
    }

    public static void onStart() {
        ssr.onStart();
    }

    public static void onStop() {
        ssr.onStop();
    }

    public static void onResume() {
        ssr.onResume();
    }

    public static void setRealConnected(boolean connected) {
        // Callback and flag always move together: true gives connectSucess with isConnect true,
        // false gives connectFail with isConnect false.
        if (connected) {
            mCallback.connectSucess();
            isConnect = true;
        } else {
            mCallback.connectFail();
            isConnect = false;
        }
    }

    public static boolean isConnected() {
        return isConnect;
    }

    public static void vpnState(int state) {
        // Only state 2 changes the flag and fires a callback; 1, 3 and 4 only log, and any other
        // value is ignored.
        switch (state) {
            case 1:
                Logger.i("start connect");
                break;
            case 2:
                Logger.i("connected");
                isConnect = true;
                mCallback.connectSucess();
                break;
            case 3:
                Logger.i("stop disconnect");
                break;
            case 4:
                Logger.i("disconnected");
                break;
        }
    }
}
