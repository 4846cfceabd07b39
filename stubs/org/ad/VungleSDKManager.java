// Stand-in for the Vungle ad network wrapper that AdmobSDKManager falls back to. It never has an
// ad ready, so the fallback is never taken.
package org.ad;

import android.content.Context;

public class VungleSDKManager {

    private static VungleSDKManager instance;

    private VungleSDKManager() {
    }

    public static VungleSDKManager getInstance() {
        if (instance == null) {
            instance = new VungleSDKManager();
        }
        return instance;
    }

    public void initSDK(Context context) {
    }

    public boolean canPlayAd() {
        return false;
    }

    public boolean canPlayVideo() {
        return false;
    }

    public void showFullAd() {
    }

    public void showVideo() {
    }
}
