package org.norvevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.AppTestCase;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.moudle.Channel;
import org.robolectric.RuntimeEnvironment;

public class ServerRulesTest extends AppTestCase {

    @Test
    public void pingResultsWithMoreThanAFifthImplausiblyLowAreRejected() throws Exception {
        assertTrue(check("6", "6", "7", "40", "40", "40", "40", "40", "40", "40"));
        assertFalse(check("6", "6", "6", "40", "40", "40", "40", "40", "40", "40"));
    }

    @Test
    public void pingResultsAreRejectedOnlyWhenNineInTenServersFailed() throws Exception {
        assertTrue(check("10000", "10000", "10000", "10000", null, null, null, null, "40", "40"));
        assertFalse(check("10000", "10000", "10000", "10000", "10000", null, null, null, null, "40"));
    }

    @Test
    public void savedPingReplacesTheConfigDelay() {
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
