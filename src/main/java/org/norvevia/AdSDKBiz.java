package org.norvevia;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.FrameLayout;

import org.ad.AdmobSDKManager;

/**
 * Between AdSDKApi and the ad managers.
 */
public class AdSDKBiz {
    private static AdSDKBiz instance = null;

    private AdSDKBiz() {
    }

    public static AdSDKBiz getInstance() {
        if (instance == null) {
            instance = new AdSDKBiz();
        }
        return instance;
    }

    /**
     * Shows an interstitial when one can play; placement is AdSDKApi's FULL_ constant.
     */
    public void showAd(Activity activity, int placement) {
        if (AdmobSDKManager.getInstance().CanPlay(AdmobSDKManager.SHOW_AD)) {
            AdmobSDKManager.getInstance().ShowAd(activity, placement);
        }
    }

    public void ShowVideo(Activity activity) {
        AdmobSDKManager.getInstance().ShowVideo(activity);
    }

    public void addFullAdClickTimes(Activity activity, String placement) {
        SharedPreferences preferences = activity.getSharedPreferences("full_ad_click_file", Context.MODE_PRIVATE);
        preferences.edit().putInt("full_ad_click_key", preferences.getInt("full_ad_click_key", 0) + 1).commit();
    }

    public void showNativeAd(Activity activity, int index, FrameLayout container) {
        // No ad manager in the project serves a native format, so the slot stays hidden.
        container.setVisibility(View.GONE);
    }
}
