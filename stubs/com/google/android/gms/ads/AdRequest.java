// Stand-in for the AdMob SDK's AdRequest: carries nothing, the stand-in ads ignore it.
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
