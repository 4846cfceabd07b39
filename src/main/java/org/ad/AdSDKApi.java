/*
 * Front door for ads: each show method returns at once while Constants.isVip is true, initAd runs
 * at most once per instance and posts two load messages to a main-looper handler, and the actual
 * showing is handed to AdSDKBiz. Readiness checks go through AdmobSDKManager.
 */
package org.ad;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.FrameLayout;

import org.Constants;
import org.Logger;
import org.norvevia.AdSDKBiz;

public class AdSDKApi {

    private static AdSDKApi instance;
    /**
     * Set by initAd from the stored first-enter marker.
     */
    private static boolean isFirstOpenApp = false;

    /**
     * Placement indices passed to showAd and showNativeAd; LifecycleManager uses FULL_EXIT.
     */
    public final static int FULL_EXIT = 0;
    public final static int FULL_ENTER_HOME = 1;
    public final static int FULL_CONNECT_SUCCESS = 2;
    public final static int FULL_DISCONNECT = 3;
    public final static int FULL_ENTER_SERVER_LIST = 4;
    public final static int NATIVE_HOME = 5;

    private boolean isInit = false;

    private AdSDKApi() {
    }

    /**
     * Lazily created on first call with no locking; onDestroy drops it so the next call builds a
     * fresh one with isInit false.
     */
    public static AdSDKApi getInstance() {
        if (instance == null) {
            instance = new AdSDKApi();
        }
        return instance;
    }

    public void initAd(Context context) {

        if (Constants.isVip) {

            return;

        }

        // The VIP check comes before isInit is set, so a call made while VIP does not block a
        // later init.
        if (isInit) {

            return;

        }
        isInit = true;

        Logger.i("initAd");

        isFirstOpenApp = isFirstEnterApp(context);

        // Both messages run later on the main looper in queue order; the LOAD_ADMOB_AD one calls
        // AdmobSDKManager.InitAd, which starts SDK setup and the ad loads.
        GetHandler().sendEmptyMessage(LOAD_ADMOB_VIDEO);
        GetHandler().sendEmptyMessage(LOAD_ADMOB_AD);
    }

    private final int LOAD_ADMOB_AD = 1;
    private final int LOAD_ADMOB_VIDEO = 2;
    private Handler mHandler = null;
    private Handler GetHandler() {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void dispatchMessage(Message msg) {
                    switch (msg.what) {
                        case LOAD_ADMOB_AD: {
                            // Relies on GlobalApplication.onCreate having stored the Application
                            // in Constants.appContext.
                            AdmobSDKManager.getInstance().InitAd((Application) Constants.appContext);
                        }
                        break;
                        case LOAD_ADMOB_VIDEO: {
                            AdmobSDKManager.getInstance().InitVideo((Application) Constants.appContext);
                        }
                        break;
                    }
                    super.dispatchMessage(msg);
                }
            };
        }
        return mHandler;
    }

    public void onDestroy() {
        if (instance != null) {
            instance = null;

        }
    }

    public void showNativeAd(Activity context, int index, FrameLayout container) {
        if (Constants.isVip) {
            return;
        }

        AdSDKBiz.getInstance().showNativeAd(context, index, container);
    }

    public void showAd(Activity activity, int index) {
        if (Constants.isVip) {
            return;
        }

        AdSDKBiz.getInstance().showAd(activity, index);
    }

    /**
     * Not gated by isVip: true when an Admob rewarded ad or a Vungle video is ready.
     */
    public boolean checkCanPlay(Activity activity) {

        if (AdmobSDKManager.getInstance().CanPlay(AdmobSDKManager.SHOW_VIDEO)) {

            return true;

        }

        return false;

    }

    public void showVideo(Activity activity) {
        if (Constants.isVip) {
            return;
        }

        if (AdmobSDKManager.getInstance().CanPlay(AdmobSDKManager.SHOW_VIDEO)) {
            AdSDKBiz.getInstance().ShowVideo(activity);
        }
    }

    /**
     * First call finds no "enter" value, writes it with commit and returns true; every later call
     * returns false.
     */
    private boolean isFirstEnterApp(Context context) {
        SharedPreferences myPref = context.getSharedPreferences("is_first_enter_app_file", Context.MODE_PRIVATE);
        String isfirst = myPref.getString("is_first_enter_app", "");
        if (isfirst.equals("enter")) {
            return false;
        } else {
            myPref.edit().putString("is_first_enter_app", "enter").commit();
            return true;
        }
    }
}
