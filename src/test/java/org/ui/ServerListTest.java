/*
 * Exercises the server list: the five configured servers with their ping texts, ping colours from
 * ServerListBiz.getColorByPing, and a VIP badge on London only. It also covers picking a free
 * server, tapping a VIP server without a subscription, the Smart Connect row, backing out, and a
 * ping refresh that first stops a running VPN. openList reopens the list from the connect screen,
 * row builds a row view from the adapter, and channel looks up a server's Channel by host so a
 * test can set its delay directly.
 */
package org.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.free.unlimited.fast.secure.vpn.R;
import com.proxy.shadowsocksr.ShadowsocksApplication;

import org.AppTestCase;
import org.calrafen.MySSRApi;
import org.junit.Test;
import org.moudle.Channel;
import org.norvevia.ServerBiz;
import org.norvevia.ServerListBiz;
import org.norvevia.VideoBiz;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.ui.dialog.CustomPingDialog;

public class ServerListTest extends AppTestCase {

    @Test
    public void listShowsTheConfigsServersWithPingAndVipBadge() {
        ServersActivity list = Robolectric.buildActivity(ServersActivity.class).setup().get();

        // The list keeps configuration order rather than sorting by ping: Frankfurt at 180 comes
        // before Singapore at 150.
        String[][] expected = {
                {"New York", "40"}, {"London", "60"}, {"Tokyo", "80"}, {"Frankfurt", "180"}, {"Singapore", "150"}};
        assertEquals(expected.length, listView(list).getAdapter().getCount());
        for (int i = 0; i < expected.length; i++) {
            View row = row(list, i);
            TextView ping = row.findViewById(R.id.item_ping);
            assertEquals(expected[i][0], ((TextView) row.findViewById(R.id.item_name)).getText().toString());
            assertEquals(expected[i][1] + "ms", ping.getText().toString());
            // The colour is computed with the same getColorByPing call, so this checks that the
            // mapping is applied, not which colours it gives.
            assertEquals(ServerListBiz.getInstance().getColorByPing(Integer.parseInt(expected[i][1])),
                    ping.getCurrentTextColor());
            // Only row 1, London, shows the VIP badge; the server name is the assertion message so
            // a failure names the row.
            assertEquals(expected[i][0], i == 1 ? View.VISIBLE : View.GONE,
                    row.findViewById(R.id.item_vip).getVisibility());
        }
    }

    @Test
    public void pickedFreeServerIsShownAndConnectedTo() throws Exception {
        ConnectActivity activity = openConnectScreen();
        VideoBiz.getInstance().addTime(3600);
        // Frankfurt is made to answer before it is picked, so the later connect can succeed.
        serverAnswers(FRANKFURT);

        ActivityController<ServersActivity> list = pickServer(FRANKFURT);
        // Picking a row finishes the list and updates the connect screen's label.
        assertTrue(list.get().isFinishing());
        assertEquals("Frankfurt", text(activity, R.id.svn_coutry_info));

        tapConnect(activity);
        idle(1000);
        waitFor(MySSRApi::isConnected);
        assertEquals(FRANKFURT, ShadowsocksApplication.app.currentProfile().getHost());
    }

    @Test
    public void vipServerWithoutSubscriptionOpensTheStoreAndKeepsTheSelection() {
        openConnectScreen();
        ServersActivity list = openList().get();

        // Row 1 is London, a VIP server, tapped with no subscription.
        shadowOf(listView(list)).performItemClick(1);

        assertEquals(MainStoreActivity.class.getName(),
                shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        assertFalse(list.isFinishing());
        // Instead of a selection the store opens: the list stays open, clickChannel stays null and
        // curSelectServer keeps its empty value.
        assertNull(ServerListBiz.getInstance().clickChannel);
        assertEquals("", ConnectActivity.curSelectServer);
    }

    @Test
    public void smartConnectRowReplacesAPickedServer() {
        ConnectActivity activity = openConnectScreen();
        pickServer(TOKYO);
        assertEquals("Tokyo", text(activity, R.id.svn_coutry_info));
        ActivityController<ServersActivity> list = openList();

        // The fast_servers row replaces the Tokyo pick, finishes the list and puts "Smart Connect"
        // in curSelectServer.
        list.get().findViewById(R.id.fast_servers).performClick();
        assertTrue(list.get().isFinishing());
        backTo(list);

        assertEquals(activity.getString(R.string.smart_connect), text(activity, R.id.svn_coutry_info));
        assertTrue(ServerListBiz.getInstance().isClickSmart);
        assertEquals("Smart Connect", ConnectActivity.curSelectServer);
    }

    @Test
    public void pingRefreshWhileConnectedAsksStopsTheVpnAndShowsNewDelays() throws Exception {
        connectedScreen();
        Channel tokyo = channel(TOKYO);
        // The connect screen pings every server when it opens; an older delay makes the refresh visible.
        waitFor(() -> "0".equals(tokyo.getDelayTime()));
        // Tokyo is given an older delay of 80 so the refresh visibly changes row 2 from 80ms.
        tokyo.setDelayTime("80");
        ServersActivity list = openList().get();
        assertEquals("80ms", pingText(list, 2));
        // Kept to prove that the refresh installs a new adapter instead of reusing this one.
        ListAdapter shownBefore = listView(list).getAdapter();

        // A refresh while connected first asks, in a dialog titled disconnect; confirming stops
        // the VPN at once and opens CustomPingDialog.
        list.findViewById(R.id.start_ping).performClick();
        assertEquals(list.getString(R.string.disconnect), dialogTitle());
        clickDialog(CONFIRM);
        assertFalse(MySSRApi.isConnected());
        assertTrue(ShadowDialog.getLatestDialog() instanceof CustomPingDialog);
        CustomPingDialog pingDialog = (CustomPingDialog) ShadowDialog.getLatestDialog();
        assertTrue(pingDialog.isShowing());

        // The test waits until Tokyo's delay is back to 0 and then lets eight more seconds pass
        // for the dialog to close and the list to rebuild.
        idle(1500);
        waitFor(() -> "0".equals(tokyo.getDelayTime()));
        idle(8000);

        assertFalse(pingDialog.isShowing());
        assertNotSame(shownBefore, listView(list).getAdapter());
        // Every one of the five rows then shows the new 0ms delay.
        for (int i = 0; i < 5; i++) {
            assertEquals("0ms", pingText(list, i));
        }
    }

    @Test
    public void leavingTheListDuringAPingDropsItsQueuedStepsAndDialog() {
        ActivityController<ServersActivity> list = Robolectric.buildActivity(ServersActivity.class).setup();
        list.get().findViewById(R.id.start_ping).performClick();
        CustomPingDialog pingDialog = (CustomPingDialog) ShadowDialog.getLatestDialog();

        list.pause().stop().destroy();

        // Destroying the list must leave no message with what 10001 on its handler and must close
        // the ping dialog.
        assertFalse(list.get().handler.hasMessages(10001));
        assertFalse(pingDialog.isShowing());
    }

    @Test
    public void backLeavesTheListWithoutSelecting() {
        ConnectActivity activity = openConnectScreen();
        pickServer(TOKYO);
        ActivityController<ServersActivity> list = openList();

        list.get().findViewById(R.id.back_listview_layout).performClick();
        assertTrue(list.get().isFinishing());
        backTo(list);

        assertEquals("", ConnectActivity.curSelectServer);
        assertEquals("Tokyo", text(activity, R.id.svn_coutry_info));
    }

    /** Taps the server row, again while the one-second debounce of an earlier tap still holds. */
    private ActivityController<ServersActivity> openList() {
        ConnectActivity activity = connectScreen.get();
        waitFor(() -> {
            activity.findViewById(R.id.channel_chose).performClick();
            // Peek leaves the started intent in place, so openServerList can still take it.
            return shadowOf(activity).peekNextStartedActivityForResult() != null;
        });
        return openServerList(activity);
    }

    private static ListView listView(ServersActivity list) {
        return list.findViewById(R.id.free_list);
    }

    private static View row(ServersActivity list, int position) {
        ListView listView = listView(list);
        // A null convertView makes the adapter build a new row view on each call, so the checks
        // read adapter data rather than on-screen views.
        return listView.getAdapter().getView(position, null, listView);
    }

    private static String pingText(ServersActivity list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.item_ping)).getText().toString();
    }

    private Channel channel(String host) {
        // Searches the connect screen's server list; the test relies on the returned Channel being
        // the object the list reads, since setting its delay changes the shown text.
        for (Channel channel : ServerBiz.getInstance().getServerList(connectScreen.get())) {
            if (channel.getHost().equals(host)) {
                return channel;
            }
        }
        // A host not in the list fails the test with the host as the message.
        throw new AssertionError(host);
    }
}
