/*
 * Static helpers: the network check is delegated to LtGetAssetUtil.IsHaveInternets, and the
 * display metrics come from the context's resources.
 */
package org.norvevia;

import android.content.Context;
import android.util.DisplayMetrics;

import org.util.LtGetAssetUtil;

public class Common {

    public static boolean isNetworkConnected(Context context) {
        return LtGetAssetUtil.IsHaveInternets(context);
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }
}
