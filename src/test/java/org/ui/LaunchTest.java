/*
 * Follows the launch path: the splash screen shows its loading text, loads ads, starts the connect
 * screen and finishes itself, and the connect screen then opens with Smart Connect selected. The
 * second test pins SplashBiz.closePageDelay to five seconds by checking nothing is started at 4900
 * ms and the connect screen is started at 5000 ms.
 */
package org.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.free.unlimited.fast.secure.vpn.R;

import org.AppTestCase;
import org.Constants;
import org.ad.AdmobFullAdManager;
import org.junit.Test;
import org.norvevia.SplashBiz;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class LaunchTest extends AppTestCase {

    @Test
    public void appStartShowsLoadingTextThenOpensConnectScreen() {
        // Both flags are checked first to confirm a fresh first start with no subscription found
        // by billing.
        assertTrue(Constants.isFirstOpenApp);
        assertFalse("billing found no subscription", Constants.isVip);

        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        idle(600);
        assertTrue(text(splash.get(), R.id.loading_text).startsWith(splash.get().getString(R.string.loading_1)));

        // Waits until the splash has started something; peek leaves that intent in place for the
        // next line to take.
        waitFor(() -> shadowOf(splash.get()).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(ConnectActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());
        // CanPlay confirms the splash loaded an interstitial before it left.
        assertTrue("ads were loaded", AdmobFullAdManager.getInstance().CanPlay());

        // Built from the splash's own intent and stored in the shared connectScreen field.
        connectScreen = Robolectric.buildActivity(ConnectActivity.class, next).setup();
        assertEquals(connectScreen.get().getString(R.string.smart_connect), text(connectScreen.get(), R.id.svn_coutry_info));
        assertEquals(connectScreen.get().getString(R.string.tap_to_connect), text(connectScreen.get(), R.id.connect_state));
    }

    @Test
    public void delayedCloseLeavesTheSplashFiveSecondsLater() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashBiz.getInstance(splash.get()).closePageDelay();

        // At 4900 ms nothing has started; 100 ms more makes exactly five seconds, when the connect
        // screen starts.
        idle(4900);
        assertNull(shadowOf(splash.get()).peekNextStartedActivity());
        idle(100);
        assertEquals(ConnectActivity.class.getName(),
                shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.get().isFinishing());
    }
}
