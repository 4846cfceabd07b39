/*
 * A lazily created singleton that forwards interstitial and rewarded-video requests to
 * AdmobSDKManager, counts full-screen ad clicks in a preference, and loads native ads with the
 * Google Mobile Ads AdLoader. Interstitials are shown only when AdmobSDKManager reports that one
 * can play, while videos are forwarded without that check. The native ad's view is built in code
 * from the headline alone and placed into the caller's container when loading finishes.
 */
package org.norvevia;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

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
        // Reads, adds one and writes back: a stored count n becomes n+1, and a missing count
        // starts from 0. commit writes synchronously.
        preferences.edit().putInt("full_ad_click_key", preferences.getInt("full_ad_click_key", 0) + 1).commit();
    }

    /**
     * Loads a native ad and, once it is loaded, shows its headline in the container.
     */
    public void showNativeAd(final Activity activity, int index, final FrameLayout container) {
        // Only a successful load reaches the listener; when a load fails, the container stays as
        // it was.
        AdLoader adLoader = new AdLoader.Builder(activity, "ca-app-pub-0000000000000000/0000000000")
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        NativeAdView adView = new NativeAdView(activity);
                        TextView headlineView = new TextView(activity);
                        headlineView.setText(nativeAd.getHeadline());
                        adView.addView(headlineView);
                        adView.setHeadlineView(headlineView);
                        adView.setNativeAd(nativeAd);
                        // Clearing first keeps a single ad in the container across repeated calls.
                        // The container is made visible here in case the layout starts it hidden.
                        container.removeAllViews();
                        container.addView(adView);
                        container.setVisibility(View.VISIBLE);
                    }
                }).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }
}
