package org.norvevia;

import android.app.Activity;
import android.content.Context;

import org.Constants;

public class PushOfferBiz {
    private static PushOfferBiz instance = null;

    private PushOfferBiz() {
    }

    public static PushOfferBiz getInstance() {
        if (instance == null) {
            instance = new PushOfferBiz();
        }
        return instance;
    }

    /**
     * True for a user without subscription when the offer was never shown, or last shown a day
     * or more ago (VideoBiz.addStartTime stores that time).
     */
    public boolean checkCanShowPushOffer(Activity activity) {
        if (Constants.isVip) {
            return false;
        }
        long shown = activity.getSharedPreferences("push_offer_file", Context.MODE_PRIVATE)
                .getLong("push_offer_time_key", 0);
        return shown == 0 || System.currentTimeMillis() - shown >= 24 * 3600 * 1000L;
    }
}
