package org;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.ListView;
import android.widget.TextView;

import com.free.unlimited.fast.secure.vpn.R;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.norvevia.VideoBiz;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVpnService;
import org.calrafen.MySSRApi;
import org.moudle.Channel;
import org.norvevia.ServerListBiz;
import org.ui.ConnectActivity;
import org.ui.ServersActivity;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Helpers shared by the app's tests. The config's servers are 127.0.0.2 to 127.0.0.6 on ports
 * 18388 and 18389; the user's country is "us"; New York is in it, London is the VIP server.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected static final String NEW_YORK = "127.0.0.2", LONDON = "127.0.0.3", TOKYO = "127.0.0.4",
            FRANKFURT = "127.0.0.5", SINGAPORE = "127.0.0.6";

    private final List<ServerSocket> servers = new ArrayList<>();
    protected ActivityController<ConnectActivity> connectScreen;

    @Before
    public void vpnPermissionGranted() {
        ShadowVpnService.setPrepareResult(null);
    }

    @After
    public void tearDown() throws IOException {
        // ConnectActivity's free-time timer runs until the screen is destroyed; stop it with the app's own call.
        if (ConnectActivity.mHome != null) {
            ConnectActivity.mHome.cancelTimer();
        }
        for (ServerSocket server : servers) {
            server.close();
        }
    }

    /** Makes the config's server at this host answer on both of its ports. */
    protected void serverAnswers(String host) throws IOException {
        for (int port : new int[]{18388, 18389}) {
            servers.add(new ServerSocket(port, 50, InetAddress.getByName(host)));
        }
    }

    protected static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper, without moving its clock, until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("condition not met in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The click debounce of HomeBiz lasts a second of real time. */
    protected static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected ConnectActivity openConnectScreen() {
        connectScreen = Robolectric.buildActivity(ConnectActivity.class).setup();
        return connectScreen.get();
    }

    /** The connect screen after a Smart Connect to Tokyo, for a user with an hour of free time. */
    protected ConnectActivity connectedScreen() throws IOException {
        ConnectActivity activity = openConnectScreen();
        VideoBiz.getInstance().addTime(3600);
        serverAnswers(TOKYO);
        tapConnect(activity);
        idle(2000);
        waitFor(MySSRApi::isConnected);
        return activity;
    }

    /**
     * From the connect screen's server row to the server list, taps the server with this host
     * there and comes back, as the user would.
     */
    protected ActivityController<ServersActivity> pickServer(String host) {
        ConnectActivity activity = connectScreen.get();
        activity.findViewById(R.id.channel_chose).performClick();
        ActivityController<ServersActivity> list = openServerList(activity);
        ArrayList<Channel> channels = ServerListBiz.getInstance().getServerList();
        for (int i = 0; i < channels.size(); i++) {
            if (channels.get(i).getHost().equals(host)) {
                ListView listView = list.get().findViewById(R.id.free_list);
                shadowOf(listView).performItemClick(i);
            }
        }
        if (list.get().isFinishing()) {
            backTo(list);
        }
        return list;
    }

    /** Opens the server list that the activity asked for. */
    protected ActivityController<ServersActivity> openServerList(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        connectScreen.pause().stop();
        return Robolectric.buildActivity(ServersActivity.class, intent).setup();
    }

    /** Closes the finished screen and brings the connect screen back. */
    protected void backTo(ActivityController<? extends Activity> finished) {
        finished.pause().stop().destroy();
        connectScreen.restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void tapConnect(Activity activity) {
        activity.findViewById(R.id.open_click).performClick();
        spinOnce(activity);
    }

    /**
     * Robolectric steps a view animation frame after frame without moving the looper's clock, so
     * the connect button's endless spin would keep the looper busy for ever: it spins once here.
     */
    protected static void spinOnce(Activity activity) {
        Animation spin = activity.findViewById(R.id.connect_anim).getAnimation();
        if (spin instanceof AnimationSet) {
            for (Animation part : ((AnimationSet) spin).getAnimations()) {
                part.setRepeatCount(0);
            }
        }
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected static String dialogText(int id) {
        return ((TextView) latestDialog().findViewById(id)).getText().toString();
    }

    protected static String dialogTitle() {
        return dialogText(cn.pedant.SweetAlert.R.id.title_text);
    }

    protected static void clickDialog(int buttonId) {
        latestDialog().findViewById(buttonId).performClick();
    }

    protected static final int CONFIRM = cn.pedant.SweetAlert.R.id.confirm_button;
    protected static final int CANCEL = cn.pedant.SweetAlert.R.id.cancel_button;
}
