/*
 * Checks the free-time budget: the countdown in user_free_time while connected, the VPN stopping
 * at zero, time earned from a rewarded video or as compensation when none loads, and where
 * interstitial and native ads appear. Each test stores its connect screen in the activity field,
 * which freeTime and adClosed both read. adClosed reads and then clears the stored close time, so
 * each of its calls reports only the interstitials closed since the previous call.
 */
package org.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.free.unlimited.fast.secure.vpn.R;
import com.google.android.gms.ads.nativead.NativeAdView;

import org.AppTestCase;
import org.Constants;
import org.ad.AdSDKApi;
import org.calrafen.MySSRApi;
import org.junit.Test;
import org.norvevia.VideoBiz;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class FreeTimeTest extends AppTestCase {

    /**
     * Must be set by each test before freeTime or adClosed is called, since both read this screen.
     */
    private ConnectActivity activity;

    @Test
    public void freeTimeCountsDownWhileConnectedAndStopsTheVpnAtZero() throws Exception {
        activity = openConnectScreen();
        // Ten seconds: after about four more seconds the display must read at most 00:00:06, and
        // ten seconds after that it must be zero with the VPN stopped.
        VideoBiz.getInstance().addTime(10);
        serverAnswers(TOKYO);
        tapConnect(activity);
        idle(2000);
        waitFor(MySSRApi::isConnected);

        idle(4000);
        pause(1100);
        String shown = freeTime();
        // A range rather than one value, because the exact second depends on when the connection
        // finished and the countdown began.
        assertTrue(shown, shown.matches("00:00:0[0-6]"));
        assertTrue(MySSRApi.isConnected());

        idle(10000);
        pause(1100);
        // At zero the VPN is stopped and the display stays at 00:00:00 rather than going negative.
        assertFalse(MySSRApi.isConnected());
        assertEquals("00:00:00", freeTime());
    }

    @Test
    public void closingTheConnectScreenStopsTheFreeTimeCountdown() throws Exception {
        activity = openConnectScreen();
        // The shared controller takes the screen through pause, stop and destroy.
        connectScreen.pause().stop().destroy();
        pause(100);

        Thread.sleep(1500);
        // After real time passes, the activity's handler must hold no message with what 4, which
        // the failure text names REFRESH_TIME, so the countdown's pending tick was removed with
        // the screen.
        assertFalse("REFRESH_TIME still posted", activity.handler.hasMessages(4));
    }

    @Test
    public void getFreeTimeExplainsThenPlaysTheVideoAndAddsItsTime() {
        // Ads are loaded first so a rewarded video is ready; the next test skips this to get the
        // not-loaded path.
        loadAds();
        activity = openConnectScreen();
        assertEquals("00:00:00", freeTime());

        // get_vip_layout first shows an explanation titled watch_video; only confirming plays the
        // video, which moves the display from 00:00:00 to 00:30:00.
        activity.findViewById(R.id.get_vip_layout).performClick();
        assertEquals(activity.getString(R.string.watch_video), dialogTitle());
        clickDialog(CONFIRM);
        idle(100);

        assertEquals("00:30:00", freeTime());
    }

    @Test
    public void videoNotReadyGivesCompensationTimeOnlyBelowTheThreshold() {
        // No loadAds here, so no video is ready: confirming shows a Loading dialog, and three
        // seconds later video_not_loaded.
        activity = openConnectScreen();
        activity.findViewById(R.id.get_vip_layout).performClick();
        clickDialog(CONFIRM);
        assertEquals("Loading", dialogTitle());
        idle(3000);

        assertEquals(activity.getString(R.string.video_not_loaded), dialogTitle());
        // The first failure grants ten minutes of compensation, shown through get_minutes
        // formatted with 10, taking the display from 00:00:00 to 00:10:00.
        assertEquals(String.format(activity.getString(R.string.get_minutes), 10),
                dialogText(cn.pedant.SweetAlert.R.id.content_text));
        assertEquals("00:10:00", freeTime());

        // With ten minutes already held, a second failure grants nothing and asks the user to
        // wait; the display stays at 00:10:00.
        activity.findViewById(R.id.get_vip_layout).performClick();
        idle(3000);
        assertEquals(activity.getString(R.string.video_not_loaded), dialogTitle());
        assertEquals(activity.getString(R.string.wait_a_moment), dialogText(cn.pedant.SweetAlert.R.id.content_text));
        assertEquals("00:10:00", freeTime());
    }

    @Test
    public void connectingWithoutTimeLeftOffersTheVideo() {
        loadAds();
        activity = openConnectScreen();

        // With no time left, a connect tap offers watch_a_video instead of connecting.
        tapConnect(activity);
        assertEquals(activity.getString(R.string.watch_a_video), dialogTitle());
        clickDialog(CONFIRM);
        idle(100);

        // The video adds 30 minutes but does not go on to connect.
        assertEquals("00:30:00", freeTime());
        assertFalse(MySSRApi.isConnected());
    }

    @Test
    public void interstitialsShowAtTheirPlacements() throws Exception {
        loadAds();
        activity = openConnectScreen();
        idle(100);
        // Opening the home screen shows an interstitial.
        assertTrue("enter home", adClosed());

        VideoBiz.getInstance().addTime(3600);
        serverAnswers(TOKYO);
        tapConnect(activity);
        idle(2000);
        waitFor(MySSRApi::isConnected);
        // After the first successful connect, the review prompt is shown and no interstitial
        // closes.
        assertFalse("the review prompt shows instead", adClosed());

        pause(1100);
        tapConnect(activity);
        idle(100);
        // A disconnect tap shows one.
        assertTrue("disconnect", adClosed());

        pause(1100);
        tapConnect(activity);
        idle(1000);
        waitFor(MySSRApi::isConnected);
        idle(100);
        // A later successful connect shows one.
        assertTrue("connect success", adClosed());

        // Opening the server list shows one; the list is destroyed afterwards so it does not stay
        // open through the rest of the test.
        ActivityController<ServersActivity> list = Robolectric.buildActivity(ServersActivity.class).setup();
        idle(100);
        assertTrue("server list", adClosed());
        list.pause().stop().destroy();

        // Sending the home screen to the background for a second and bringing it back counts as an
        // app return and shows one.
        connectScreen.pause().stop();
        idle(1000);
        connectScreen.restart().start().resume();
        idle(100);
        assertTrue("app return", adClosed());
    }

    @Test
    public void homeSlotShowsTheNativeAdsHeadlineOnlyWithoutSubscription() {
        // Constants.isVip is a static flag: with it set the native slot stays empty.
        Constants.isVip = true;
        assertEquals(0, nativeSlot(openConnectScreen()).getChildCount());

        Constants.isVip = false;
        FrameLayout slot = nativeSlot(openConnectScreen());
        assertEquals(View.VISIBLE, slot.getVisibility());
        // Without a subscription the slot holds a NativeAdView whose first child shows the
        // headline "Native ad", the text AdLoader.loadAd always delivers here.
        NativeAdView ad = (NativeAdView) slot.getChildAt(0);
        assertEquals("Native ad", ((TextView) ad.getChildAt(0)).getText().toString());
    }

    private static FrameLayout nativeSlot(ConnectActivity screen) {
        // AdLoader posts its callback on the main looper, so time must pass before the slot holds
        // the ad.
        idle(100);
        return screen.findViewById(R.id.admob_native_ad);
    }

    /** What SplashActivity does at the start. */
    private static void loadAds() {
        AdSDKApi.getInstance().initAd(RuntimeEnvironment.getApplication());
        // Lets the posted ad loads complete before the test goes on.
        idle(100);
    }

    private String freeTime() {
        return text(activity, R.id.user_free_time);
    }

    /** Whether an interstitial was closed since the last call: ConnectActivity.onClose stores the time. */
    private boolean adClosed() {
        SharedPreferences closes = activity.getSharedPreferences("full_ad_close", Context.MODE_PRIVATE);
        long closedAt = closes.getLong("ad_close_time", 0);
        // commit writes synchronously, so the clear is done before the next call reads the same
        // file.
        closes.edit().clear().commit();
        // A missing key reads as the default 0, which counts as no close.
        return closedAt != 0;
    }
}
