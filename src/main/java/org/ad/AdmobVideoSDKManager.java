/*
 * Keeps one loaded Admob rewarded ad and reports a finished view to ConnectActivity. showVideo
 * resets the reward flag and shows the ad, the reward listener sets the flag, and the dismissal
 * callback reads it before clearing the ad and queuing a reload; load failures queue delayed
 * retries. Reloads run through a main-looper handler that calls initVideo again with the stored
 * context.
 */
package org.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import org.Constants;
import org.ui.ConnectActivity;

public class AdmobVideoSDKManager {

    private static AdmobVideoSDKManager _instance;

    /**
     * Same tag string as Logger, but these calls use Log directly and so print even when
     * Logger.openLog is off.
     */
    private final String TAG = "Logger";

    /**
     * Saved so handler reloads can call initVideo again.
     */
    private Context context = null;

    private AdmobVideoSDKManager() {

    }

    public static AdmobVideoSDKManager getInstance() {
        if (_instance == null) {
            _instance = new AdmobVideoSDKManager();
        }
        return _instance;
    }


    private RewardedAd rewardedAd;

    public boolean canPlay() {

        return rewardedAd != null;

    }

    /**
     * Reset to false in showVideo and set only by the reward listener, so a dismissal reports
     * success only for a view that earned the reward.
     */
    private boolean isVideoComplete = false;


    /**
     * Same retry rule as the interstitial: failures at counts 0, 1 and 2 each schedule a retry in
     * 30 seconds, the one at 3 does not, and a successful load resets it to 0.
     */
    private int videoAdError = 0;

    // 初始化admob视频广告
    public void initVideo(final Context context) {

        this.context = context;

        RewardedAd.load(context, "ca-app-pub-0000000000000000/0000000000", new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {

                Log.d(TAG, "Ad Failed To Load.");
                Log.d(TAG, adError.toString());

                rewardedAd = null;
                if (videoAdError < 3) {
                    GetHandler().sendEmptyMessageDelayed(MSG_LOAD_AD, 30000);
                    videoAdError += 1;
                }

            }

            @Override
            public void onAdLoaded(RewardedAd ad) {

                rewardedAd = ad;
                videoAdError = 0;

                Log.d(TAG, "Ad was loaded.");

                rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdClicked() {
                        // Called when a click is recorded for an ad.
                        Log.d(TAG, "Ad was clicked.");
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when ad is dismissed.
                        // Set the ad reference to null so you don't show the ad a second time.
                        Log.d(TAG, "Ad dismissed fullscreen content.");

                        rewardedAd = null;

                        // Closing before the reward is earned gives no success callback, only the
                        // reload below.
                        if (isVideoComplete) {
                            ConnectActivity.mListener.onVideoSuccess();
                        }

                        Constants.isShowAd = false;

                        // Reload right away so an ad is ready for the next showVideo; the retry
                        // counter is not touched here.
                        GetHandler().sendEmptyMessage(MSG_LOAD_AD);

                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when ad fails to show.
                        Log.e(TAG, "Ad failed to show fullscreen content.");
                        // A show failure releases isShowAd and queues a reload, as a dismissal does.
                        rewardedAd = null;
                        Constants.isShowAd = false;
                        GetHandler().sendEmptyMessage(MSG_LOAD_AD);
                    }

                    @Override
                    public void onAdImpression() {
                        // Called when an impression is recorded for an ad.
                        Log.d(TAG, "Ad recorded an impression.");
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when ad is shown.
                        Log.d(TAG, "Ad showed fullscreen content.");
                    }
                });

            }
        });

    }

    private static final int MSG_LOAD_AD = 3;

    private Handler mHandler = null;
    private Handler GetHandler() {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void dispatchMessage(Message msg) {
                    switch (msg.what) {
                        case MSG_LOAD_AD: {
                            initVideo(context);
                        }
                        break;
                    }
                    super.dispatchMessage(msg);
                }
            };
        }
        return mHandler;
    }

    public void showVideo(final Activity activity) {

        if (rewardedAd != null) {

            // Cleared first so a reward from an earlier view cannot count for this one.
            isVideoComplete = false;
            // Stops LifecycleManager.onStart from opening an interstitial over the video until
            // dismissal or a failed show clears it.
            Constants.isShowAd = true;

            rewardedAd.show(activity, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {

                    isVideoComplete = true;

                }
            });

        } else {
            // Not ready: only a log line, isShowAd stays unchanged and no reload is queued here.
            Log.d(TAG, "The rewarded ad wasn't ready yet.");
        }

    }

}
