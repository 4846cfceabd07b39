/*
 * A single static helper that opens a ReviewDialog on the given activity.
 */
package org.util;

import android.app.Activity;

import org.ui.dialog.ReviewDialog;

public class PhoneUtil {

    /**
     * Shows the review prompt.
     */
    public static void showReview(Activity activity) {
        new ReviewDialog(activity).show();
    }
}
