// Stand-in for the AdMob SDK's LoadAdError: an AdError for a failed load.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {

    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
