// Stand-in for the ResumeHelper hook called from ConnectActivity; a plain no-op.
package com.android.facebook.ads;

import android.app.Activity;

public class ResumeHelper {

    private ResumeHelper() {
    }

    public static void Mod(Activity activity) {
    }
}
