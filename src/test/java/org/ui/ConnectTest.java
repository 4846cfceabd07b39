/*
 * Drives the connect screen through its connection states and checks, after each step, the VPN
 * state from MySSRApi, the status text, the server label and the button image. Most tests grant an
 * hour of free time first, because with none a tap offers a video instead of connecting, as
 * FreeTimeTest shows. The static image and background helpers turn both sides of an image check
 * into Bitmaps, and StoreTest reuses them.
 */
package org.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;

import com.free.unlimited.fast.secure.vpn.R;
import com.proxy.shadowsocksr.ShadowsocksApplication;
import com.proxy.shadowsocksr.database.Profile;

import org.AppTestCase;
import org.Res;
import org.calrafen.MySSRApi;
import org.junit.Test;
import org.norvevia.VideoBiz;
import org.robolectric.shadows.ShadowVpnService;
import org.util.SDKDrawableUtil;

public class ConnectTest extends AppTestCase {

    @Test
    public void smartConnectTakesTheFastestFreeServerOutsideTheUsersCountry() throws Exception {
        ConnectActivity activity = openConnectScreen();
        // One hour of free time; without it the tap would not start a connection at all.
        VideoBiz.getInstance().addTime(3600);
        serverAnswers(TOKYO);

        tapConnect(activity);
        // Checked straight after the tap, before any time is let pass: the status is the
        // connecting text with a single trailing dot.
        assertEquals(activity.getString(R.string.start_connecting) + ".", text(activity, R.id.connect_state));
        idle(2000);
        // The connection completes asynchronously, so the test waits on MySSRApi.isConnected
        // rather than on a fixed delay.
        waitFor(MySSRApi::isConnected);

        // New York is the user's own country and London is VIP: Tokyo is the fastest left.
        Profile profile = ShadowsocksApplication.app.currentProfile();
        assertEquals(TOKYO, profile.getHost());
        // Either of Tokyo's two ports may be chosen; the expected password follows the port, with
        // 18388 giving free-pass-1 and any other port free-pass-2.
        assertEquals(profile.getRemotePort() == 18388 ? "free-pass-1" : "free-pass-2", profile.getPassword());
        assertEquals(activity.getString(R.string.connected), text(activity, R.id.connect_state));
        assertEquals("Tokyo", text(activity, R.id.svn_coutry_info));
        // assertSame compares Bitmap identity, so this holds only if the background was set from
        // the very bitmap SDKDrawableUtil returns for that path, not from an equal copy.
        assertSame(image(activity, Res.Drawable.HOME_CONNECTED), background(activity, R.id.open_click));
    }

    @Test
    public void tapWhileConnectedDisconnects() throws Exception {
        ConnectActivity activity = connectedScreen();
        // Just over a second passes so the second tap does not land within a second of the
        // connecting tap.
        pause(1100);

        tapConnect(activity);
        idle(100);

        assertFalse(MySSRApi.isConnected());
        assertEquals(activity.getString(R.string.tap_to_connect), text(activity, R.id.connect_state));
        assertSame(image(activity, Res.Drawable.HOME_CONNECT), background(activity, R.id.open_click));
    }

    @Test
    public void tapWhileConnectingAsksAndAborts() throws Exception {
        ConnectActivity activity = openConnectScreen();
        VideoBiz.getInstance().addTime(3600);
        serverAnswers(TOKYO);
        tapConnect(activity);
        pause(1100);

        // A tap during connecting does not act at once; it opens a dialog titled
        // vpn_is_connecting, and only the confirm button aborts.
        tapConnect(activity);
        assertEquals(activity.getString(R.string.vpn_is_connecting), dialogTitle());
        clickDialog(CONFIRM);
        // Time is let pass after confirming so the abort can finish and hide the connect animation
        // before the checks.
        idle(3000);
        pause(300);

        assertFalse(MySSRApi.isConnected());
        assertEquals(activity.getString(R.string.tap_to_connect), text(activity, R.id.connect_state));
        assertEquals(View.GONE, activity.findViewById(R.id.connect_anim).getVisibility());
    }

    @Test
    public void chosenServerThatDoesNotAnswerOffersOtherChoices() {
        ConnectActivity activity = openConnectScreen();
        VideoBiz.getInstance().addTime(3600);
        // No serverAnswers call in this test, so the picked Singapore server stays silent and the
        // connect attempt fails.
        pickServer(SINGAPORE);
        assertEquals("Singapore", text(activity, R.id.svn_coutry_info));

        tapConnect(activity);
        idle(1000);
        // The busy dialog appears only after the failed attempt, so the test waits until a dialog
        // is showing.
        waitFor(() -> latestDialog() != null && latestDialog().isShowing());

        assertEquals(activity.getString(R.string.server_is_busy), dialogTitle());
        // On this dialog the cancel button falls back to Smart Connect and the confirm button
        // changes country, which starts ServersActivity for a result.
        assertEquals(activity.getString(R.string.smart_connect), dialogText(CANCEL));
        assertEquals(activity.getString(R.string.change_country), dialogText(CONFIRM));
        assertEquals(activity.getString(R.string.tap_to_connect), text(activity, R.id.connect_state));
        clickDialog(CONFIRM);
        assertEquals(ServersActivity.class.getName(),
                shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void noNetworkShowsTheNetworkError() {
        ConnectActivity activity = openConnectScreen();
        VideoBiz.getInstance().addTime(3600);
        // A null active network makes the connectivity check fail; the error dialog is asserted
        // right after the tap, with no time let pass.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);

        tapConnect(activity);

        assertEquals(activity.getString(R.string.net_not_connected), dialogTitle());
        assertEquals(View.GONE, activity.findViewById(R.id.connect_anim).getVisibility());
    }

    @Test
    public void refusedVpnPermissionResetsTheScreen() {
        // A non-null prepare result makes VpnService.prepare return an intent, so the app has to
        // ask the user for VPN consent.
        ShadowVpnService.setPrepareResult(new Intent("android.net.vpn.PREPARE"));
        ConnectActivity activity = openConnectScreen();
        VideoBiz.getInstance().addTime(3600);

        tapConnect(activity);
        idle(2000);
        // The consent request is the next activity started for a result; answering it with
        // RESULT_CANCELED is the user refusing.
        Intent consent = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(consent, Activity.RESULT_CANCELED, null);
        idle(100);

        assertFalse(MySSRApi.isConnected());
        assertEquals(activity.getString(R.string.tap_to_connect), text(activity, R.id.connect_state));
        assertEquals(View.GONE, activity.findViewById(R.id.connect_anim).getVisibility());
    }

    @Test
    public void choosingAnotherServerWhileConnectedStopsTheVpn() throws Exception {
        ConnectActivity activity = connectedScreen();

        // Picking while connected both stops the VPN and updates the label to the new server.
        pickServer(FRANKFURT);

        assertFalse(MySSRApi.isConnected());
        assertEquals("Frankfurt", text(activity, R.id.svn_coutry_info));
        assertEquals(activity.getString(R.string.tap_to_connect), text(activity, R.id.connect_state));
    }

    @Test
    public void backKeyMovesTheTaskBackAndKeepsTheVpn() throws Exception {
        ConnectActivity activity = connectedScreen();

        // onKeyDown returns true, so the back key is consumed: the activity is not finished and
        // the VPN stays up.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));

        assertFalse(activity.isFinishing());
        assertTrue(MySSRApi.isConnected());
    }

    static Bitmap image(Activity activity, String path) {
        // Throws ClassCastException if SDKDrawableUtil gives anything but a BitmapDrawable for the
        // path.
        return ((BitmapDrawable) SDKDrawableUtil.getInstance().getDrawable(activity, path)).getBitmap();
    }

    static Bitmap background(Activity activity, int id) {
        // A view with no background gives a NullPointerException here; any other drawable type a
        // ClassCastException.
        return ((BitmapDrawable) activity.findViewById(id).getBackground()).getBitmap();
    }
}
