/*
 * Keeps at most one loaded Admob interstitial. InitAd loads it and attaches callbacks; a dismissal
 * or failed show clears it and posts an immediate reload, while a failed load posts a delayed
 * retry, all through a main-looper handler that calls InitAd again with the stored context. ShowAd
 * shows the held ad, and CanPlay reports whether one is held.
 */
package org.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import org.Constants;
import org.Logger;
import org.norvevia.AdSDKBiz;
import org.ui.ConnectActivity;

public class AdmobFullAdManager {

    private static AdmobFullAdManager _instance;

    private AdmobFullAdManager() {

    }

    public static AdmobFullAdManager getInstance() {
        if (_instance == null) {
            _instance = new AdmobFullAdManager();
        }
        return _instance;
    }

    /**
     * Static, unlike the other fields; non-null means an ad is loaded and not yet shown or
     * dropped.
     */
    private static InterstitialAd mInterstitialAd;
    /**
     * Saved so handler-driven reloads can call InitAd again.
     */
    private Context context = null;
    public boolean CanPlay(){
        return mInterstitialAd!=null;
    }

    /**
     * Consecutive load failures, reset to 0 on a successful load. Trace: failures at counts 0, 1
     * and 2 each schedule a retry 30 seconds later and raise the count, and the failure at count 3
     * schedules none, so four attempts in a row fail before retries stop.
     */
    private int fullAdError = 0;

    // 初始化admob广告
    public void InitAd(Context context) {
        this.context = context;

        try {

            InterstitialAd.load(context, "ca-app-pub-0000000000000000/0000000000", new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(InterstitialAd ad) {
                    mInterstitialAd = ad;
                    fullAdError = 0;

                    mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdClicked() {

                            // Click counting is handed to AdSDKBiz with ConnectActivity's stored
                            // activity.
                            AdSDKBiz.getInstance().addFullAdClickTimes(ConnectActivity.mActivity, "");

                        }

                        @Override
                        public void onAdDismissedFullScreenContent() {

                            // Cleared before anything else so the ad cannot be shown twice; then
                            // isShowAd is released, ConnectActivity's listener hears onClose and a
                            // new load is queued without delay.
                            mInterstitialAd = null;
                            Constants.isShowAd = false;

                            ConnectActivity.mListener.onClose();

                            GetHandler().sendEmptyMessage(MSG_LOAD_AD);
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            // A show failure drops the ad, releases isShowAd and queues a new load,
                            // as a dismissal does.
                            mInterstitialAd = null;
                            Constants.isShowAd = false;
                            GetHandler().sendEmptyMessage(MSG_LOAD_AD);

                        }

                        @Override
                        public void onAdImpression() {

                        }

                        @Override
                        public void onAdShowedFullScreenContent() {

                        }
                    });

                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {

                    mInterstitialAd = null;
                    if (fullAdError < 3) {
                        GetHandler().sendEmptyMessageDelayed(MSG_LOAD_AD, 30000);
                        fullAdError++;
                    }
                }
            });
        } catch (Error e) {
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
    }

    private void RequestNewInterstitial() {
        InitAd(context);
    }

    /**
     * AdmobVideoSDKManager uses the same code 3, but each class has its own handler, so they do
     * not clash.
     */
    private static final int MSG_LOAD_AD = 3;

    private Handler mHandler = null;

    private Handler GetHandler() {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void dispatchMessage(Message msg) {
                    switch (msg.what) {
                        case MSG_LOAD_AD: {
                            RequestNewInterstitial();
                        }
                        break;
                    }
                    super.dispatchMessage(msg);
                }
            };
        }
        return mHandler;
    }

    /**
     * With no ad held this does nothing and leaves isShowAd untouched.
     */
    public void ShowAd(Activity context) {
        try {
            if (mInterstitialAd != null) {
                // Set before show so LifecycleManager.onStart does not open another ad while this
                // one is up. It is cleared on dismissal or a failed show.
                Constants.isShowAd = true;
                mInterstitialAd.show(context);
            }
        } catch (Error e) {
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
    }

}
