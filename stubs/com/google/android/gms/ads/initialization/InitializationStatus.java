// Stand-in for the AdMob SDK's InitializationStatus: carries nothing, the app does not read it.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
