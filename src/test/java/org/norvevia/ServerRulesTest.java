/*
 * Checks server-list rules against the real singletons: which batches of ping results
 * ServerListBiz.checkPingData accepts, that a delay saved in local_ping_file replaces the config's
 * delay, and where JSONCompareUtil sorts delays that are not plain numbers. check builds a JSON
 * array with one object per argument, leaving out delay_time when the argument is null.
 */
package org.norvevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.AppTestCase;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.moudle.Channel;
import org.robolectric.RuntimeEnvironment;

public class ServerRulesTest extends AppTestCase {

    @Test
    public void pingResultsWithMoreThanAFifthImplausiblyLowAreRejected() throws Exception {
        // Ten results: two 6s make a fifth and pass, while three 6s exceed a fifth and fail, so 7
        // is not counted as low.
        assertTrue(check("6", "6", "7", "40", "40", "40", "40", "40", "40", "40"));
        assertFalse(check("6", "6", "6", "40", "40", "40", "40", "40", "40", "40"));
    }

    @Test
    public void pingResultsAreRejectedOnlyWhenNineInTenServersFailed() throws Exception {
        // Four 10000s plus four missing delays make eight failures in ten and pass; five 10000s
        // plus four missing make nine and fail.
        assertTrue(check("10000", "10000", "10000", "10000", null, null, null, null, "40", "40"));
        assertFalse(check("10000", "10000", "10000", "10000", "10000", null, null, null, null, "40"));
    }

    @Test
    public void savedPingReplacesTheConfigDelay() {
        // Written before getServerList so that Channel.Parse finds the saved delay; the host is
        // Tokyo's address.
        RuntimeEnvironment.getApplication().getSharedPreferences("local_ping_file", 0).edit()
                .putString("local_ping_key", "[{\"host\":\"127.0.0.4\",\"delay_time\":\"35\"}]").commit();

        for (Channel channel : ServerBiz.getInstance().getServerList(RuntimeEnvironment.getApplication())) {
            if (channel.getHost().equals(TOKYO)) {
                assertEquals("35", channel.getDelayTime());
                return;
            }
        }
        throw new AssertionError("Tokyo is missing");
    }

    @Test
    public void delaysThatAreNotNumbersSortAfterTheNumbers() throws Exception {
        ArrayList<Channel> channels = new ArrayList<>();
        // Two of these delays, "80ms" and the empty string, are not plain numbers. Only the first
        // three positions are asserted, so the order of those two is left open.
        for (String delay : new String[]{"30", "80ms", "10", "", "20"}) {
            Channel channel = new Channel();
            channel.setDelayTime(delay);
            channels.add(channel);
        }
        StringBuilder order = new StringBuilder();
        for (Channel channel : JSONCompareUtil.getInstance().compareArray(channels)) {
            order.append(channel.getDelayTime()).append(',');
        }
        assertTrue(order.toString(), order.toString().startsWith("10,20,30,"));

        // This array mixes in a bare string and an object with no delay_time; the three numbered
        // objects must still come first, in ascending order.
        JSONArray pings = new JSONArray("[{\"delay_time\":\"30\"},\"x\",{\"delay_time\":\"10\"},{},{\"delay_time\":\"20\"}]");
        JSONArray sorted = JSONCompareUtil.getInstance().compareArray(pings);
        for (int i = 0; i < 3; i++) {
            assertEquals(String.valueOf(10 * (i + 1)), sorted.getJSONObject(i).getString("delay_time"));
        }
    }

    private static boolean check(String... delays) throws Exception {
        JSONArray pings = new JSONArray();
        for (String delay : delays) {
            JSONObject ping = new JSONObject();
            if (delay != null) {
                ping.put("delay_time", delay);
            }
            pings.put(ping);
        }
        return ServerListBiz.getInstance().checkPingData(pings);
    }
}
