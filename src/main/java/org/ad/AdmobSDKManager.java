/*
 * Chooses between Admob and Vungle ad sources, preferring Admob each time. InitAd starts Vungle,
 * then Admob; readiness checks and show calls try the Admob manager first and fall back to Vungle.
 */
package org.ad;

import android.app.Activity;
import android.app.Application;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class AdmobSDKManager {

    public static final int SHOW_AD = 1;
    public static final int SHOW_VIDEO = 2;

    private static AdmobSDKManager _instance;

    private AdmobSDKManager() {

    }

    public static AdmobSDKManager getInstance() {
        if (_instance == null) {
            _instance = new AdmobSDKManager();
        }
        return _instance;
    }

    private boolean isFullReady = false;
    private boolean isVideoReady = false;
    private boolean isVideoComplete = false;

    /**
     * SHOW_VIDEO is true when an Admob rewarded ad or a Vungle video is ready, SHOW_AD when an
     * Admob interstitial or a Vungle full ad is; any other type, such as 0, gives false.
     */
    public boolean CanPlay(int adType) {

        if (adType == SHOW_VIDEO) {

            if (AdmobVideoSDKManager.getInstance().canPlay() || VungleSDKManager.getInstance().canPlayVideo()) {

                return true;

            } else {

                return false;

            }

        } else if (adType == SHOW_AD) {

            if (AdmobFullAdManager.getInstance().CanPlay() || VungleSDKManager.getInstance().canPlayAd()) {
                return true;
            } else {
                return false;
            }

        }

        return false;

    }

    // 初始化
    public void InitAd(final Application context) {
        // Admob loads start only in the completion callback, so Admob CanPlay stays false until
        // MobileAds finishes initializing.
        VungleSDKManager.getInstance().initSDK(context);

        MobileAds.initialize(context, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                // 初始化admob视频广告
                AdmobVideoSDKManager.getInstance().initVideo(context);

                // 初始化admob广告
                AdmobFullAdManager.getInstance().InitAd(context);


            }
        });

    }


    /**
     * Does nothing; the rewarded load starts from InitAd's completion callback.
     */
    public void InitVideo(Application context) {

    }




    /**
     * If neither source has an ad ready, nothing is shown.
     */
    public void ShowAd(Activity context, int type) {

        if (AdmobFullAdManager.getInstance().CanPlay()) {

            AdmobFullAdManager.getInstance().ShowAd(context);

        } else if (VungleSDKManager.getInstance().canPlayAd()) {

            VungleSDKManager.getInstance().showFullAd();

        }
    }

    /**
     * Same order as ShowAd: Admob rewarded first, then Vungle video.
     */
    public void ShowVideo(Activity context) {

        if (AdmobVideoSDKManager.getInstance().canPlay()) {

            AdmobVideoSDKManager.getInstance().showVideo(context);

        } else if (VungleSDKManager.getInstance().canPlayVideo()) {

            VungleSDKManager.getInstance().showVideo();

        }

    }

}
