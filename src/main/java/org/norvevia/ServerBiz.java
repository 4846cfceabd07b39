/*
 * Builds the list of VPN channels and measures their latency. It reads a shifted config from a
 * stored override or from the bundled asset, undoes the shift and parses the JSON. The channels go
 * into showList, and some shared settings are written to Constants. Latency comes from running the
 * system ping command, with one thread per channel. startLocalPing keeps the results in localPing,
 * which the next parse uses to prefill delays. startPing builds one JSON record per host and saves
 * the set through savePingList once every channel has reported, provided
 * ServerListBiz.checkPingData accepts it. Both ping methods walk showList, so a successful load
 * must come first.
 */
package org.norvevia;

import android.app.Activity;
import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

import org.Constants;
import org.Logger;
import org.json.JSONArray;
import org.json.JSONObject;
import org.moudle.Channel;
import org.calrafen.MySSRApi;
import org.ui.ConnectActivity;
import org.util.LtGetAssetUtil;

public class ServerBiz {
    private JSONArray array;
    private static ServerBiz instance = null;
    /**
     * Channels from the last successful parse, in config order minus the excluded host; null until
     * initLocalServerList parses data with status 1 and a non-empty data array.
     */
    private ArrayList<Channel> showList = null;
    /**
     * Built from showList on first use by getSmartConnect and then replaced by its reordered form;
     * once non-empty it is not rebuilt, so later changes to showList do not reach it.
     */
    private ArrayList<Channel> smartList = null;
    /**
     * Last local ping result per host; each value is a JSONObject whose entry under the host's own
     * name is the delay string. Null until startLocalPing runs.
     */
    private ConcurrentHashMap<String, JSONObject> localPing = null;

    private ServerBiz() {
    }

    /**
     * BigDecimal takes the exact binary value and RoundingMode.HALF_UP rounds it to 3 places, so
     * binary noise is dropped. For example 2.6999999999999993 becomes 2.7, 2.2000000000000011
     * becomes 2.2 and -0.1231 becomes -0.123.
     */
    private double formatDouble(double d) {
        BigDecimal bg = new BigDecimal(d);
        return bg.setScale(3, RoundingMode.HALF_UP).doubleValue();
    }

    public static ServerBiz getInstance() {
        if (instance == null) {
            instance = new ServerBiz();
        }
        return instance;
    }

    /**
     * Copies the port list, password list, method and country into static Constants, then rebuilds
     * showList from the data array. A missing key leaves the matching Constants value as it was,
     * and an empty or absent data array leaves showList unchanged. An exception from Channel.Parse
     * stops the loop through the outer catch, so showList may hold only the channels read so far.
     */
    private void parseServerData(JSONObject object, Context context, boolean isLocal) {
        Channel channel = null;
        try {
            if (object.has("port")) {
                JSONObject port = object.getJSONObject("port");
                if (port.has("port")) {
                    Constants.port = port.getJSONArray("port");
                }
                if (port.has("password")) {
                    Constants.password = port.getJSONArray("password");
                }
                if (port.has("method")) {
                    Constants.method = port.getString("method");
                }
            }
            if (object.has("country")) {
                Constants.country = object.getString("country");
            }
            if (object.has("data")) {
                JSONArray data = object.getJSONArray("data");
                if (data != null) {
                    if (data.length() > 0) {
                        showList = new ArrayList<>();
                        for (int i = 0; i < data.length(); i++) {
                            channel = new Channel();
                            channel.Parse(data.getJSONObject(i), context, isLocal);
                            // Channels whose host is this literal address are left out of the
                            // list; a null host would throw here and end the parse through the
                            // outer catch.
                            if (!channel.getHost().equals("203.0.113.48")) {
                                try {
                                    // Prefills the delay from a result that startLocalPing stored
                                    // for the same host. A failure here is caught locally, so the
                                    // channel is still added.
                                    if (this.localPing != null && this.localPing.size() > 0) {
                                        String host = channel.getHost();
                                        if (this.localPing.containsKey(host)) {
                                            channel.setDelayTime(this.localPing.get(host).getString(host));
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                showList.add(channel);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes only when the array holds one record per channel in showList, that is on the last
     * result of a run, and only if checkPingData accepts it. For example, with 12 channels the
     * first 11 calls do nothing and the 12th may write. The given context is used first and
     * ConnectActivity.mHome second; with neither, nothing is stored. The method locks this
     * instance, the same lock taken by the blocks in startPing that call it.
     */
    private synchronized void savePingList(JSONArray array, Context context) {
        try {
            if (array.length() == showList.size()) {
                if (ServerListBiz.getInstance().checkPingData(array)) {
                    Logger.i(array.toString());
                    if (context != null) {
                        context.getSharedPreferences("local_ping_file", 0).edit().putString("local_ping_key", array.toString()).commit();
                    } else if (ConnectActivity.mHome != null) {
                        ConnectActivity.mHome.getSharedPreferences("local_ping_file", 0).edit().putString("local_ping_key", array.toString()).commit();
                    }
                } else {
                    Logger.i("ping 数据异常，不存本地");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error error) {
            error.printStackTrace();
        }
    }

    /**
     * Returns the bundled config still in its shifted form, or an empty string if reading it
     * fails.
     */
    public String getLocalDataFromOnly(Context context) {
        try {
            return LtGetAssetUtil.getInstance().readFromAssets(context, "config/data/ss_params");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * On first use this loads the local config without pinging. It can still return null if that
     * load fails or finds no channels.
     */
    public ArrayList<Channel> getServerList(Context context) {
        if (showList == null) {
            initLocalServerList(context, false);
        }
        return showList;
    }

    /**
     * Takes the showList channels whose country differs from Constants.country and passes them
     * through JSONCompareUtil.compareArray. A VIP user gets the first channel of the result;
     * anyone else gets the first whose isVip is not 1. Returns null when no channel qualifies or
     * anything throws.
     */
    public Channel getSmartConnect() {
        try {
            if (smartList == null || smartList.size() == 0) {
                smartList = new ArrayList<>();
                if (showList != null && showList.size() > 0) {
                    for (Channel channel : showList) {
                        // If Constants.country is null this throws, and the catch makes the method
                        // return null; smartList stays empty, so the next call tries again.
                        if (!Constants.country.equals(channel.getCountryName())) {
                            smartList.add(channel);
                        }
                    }
                }
            }
            if (smartList != null && smartList.size() > 0) {
                // The result replaces smartList, so each call starts from the order left by the
                // previous one.
                smartList = JSONCompareUtil.getInstance().compareArray(smartList);
                for (Channel channel : smartList) {
                    if (Constants.isVip) {
                        return channel;
                    }
                    if (channel.getIsVip() != 1) {
                        return channel;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The source is chosen in this order: Constants.ss_data if non-empty, else the ss_data_key
     * preference if non-empty, else the asset file. The data is then unshifted and parsed, and
     * parseServerData runs only when status is 1. With isPing true and at least one channel, the
     * local pings are also started. Errors are printed and leave earlier state in place.
     */
    public void initLocalServerList(Context context, boolean isPing) {
        try {
            String data = getLocalDataFromOnly(context);
            if (Constants.ss_data == null || "".equals(Constants.ss_data)) {
                String sdata = Constants.appContext.getSharedPreferences("ss_data_file",
                        Context.MODE_PRIVATE).getString("ss_data_key", "");
                if (sdata != null && !"".equals(sdata)) {
                    data = sdata;
                }
            } else {
                data = Constants.ss_data;
            }
            // reverse the byte shift applied to the stored server config
            byte[] bytes = data.getBytes();
            // Bytes at positions 0, 3, 6 and so on are decremented, positions 1, 4, 7 and so on
            // are incremented, and positions 2, 5, 8 are kept. For instance, bytes 10, 20, 30, 40
            // become 9, 21, 30, 39. getBytes and new String both use the platform default charset,
            // so the two steps match each other.
            int i = 0;
            while (i < bytes.length) {
                if (i % 3 == 0) {
                    bytes[i]--;
                } else if (i % 3 == 1) {
                    bytes[i]++;
                }
                i++;
            }
            data = new String(bytes);
            JSONObject object = new JSONObject(data);
            // A missing status, or any value other than 1, drops the data and leaves showList as
            // it was.
            if (object.has("status") && object.getInt("status") == 1) {
                parseServerData(object, context, true);
                // getServerList takes this path: it parses only and starts no pings.
                if (!isPing) {
                    return;
                }
                if (showList != null && showList.size() > 0) {
                    startLocalPing();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Judges the delays the channels hold now, loading the list first if needed; a null or empty
     * list gives false.
     */
    public boolean isPingSuccess(Activity activity) {
        ArrayList<Channel> channels = getInstance().getServerList(activity);
        if (ServerListBiz.getInstance().checkPingData(channels)) {
            return true;
        }
        return false;
    }

    /**
     * Starts one thread per channel, each running ping for up to 10 replies or 5 seconds. Each
     * thread stores the average delay, cut to its whole part, both in the channel and in localPing
     * under the host. The method returns at once, and results arrive in any order. A thread that
     * throws, including on an interrupted sleep, stores nothing for its host.
     */
    public void startLocalPing() {
        if (localPing == null) {
            // Each ping thread writes its own host, so the map must take concurrent puts.
            this.localPing = new ConcurrentHashMap<>();
        }
        for (int i = 0; i < showList.size(); i++) {
            final Channel channel = showList.get(i);
            new Thread() {
                public void run() {
                    String host = channel.getHost();
                    Process process = null;
                    try {
                        String line;
                        process = Runtime.getRuntime().exec(new String[]{"ping", "-c", "10", "-w", "5", host});
                        BufferedReader buf = new BufferedReader(new InputStreamReader(process.getInputStream()));
                        JSONObject object = new JSONObject();
                        while (true) {
                            line = buf.readLine();
                            // If the output ends without an rtt line, for example when no reply
                            // came back, the host gets 10000, which checkPingData counts as a
                            // failure.
                            if (line == null) {
                                channel.setDelayTime("10000");
                                JSONObject null_result = new JSONObject();
                                null_result.put(host, "10000");
                                localPing.put(host, null_result);
                                return;
                            }
                            // From a summary such as "10 packets transmitted, 9 received, 10%
                            // packet loss, time 9012ms", the comma split yields " 10% packet
                            // loss", and the text before "% packet loss", trimmed, gives "10".
                            if (line.contains("packet loss")) {
                                String[] packet_loss_split = line.split(",");
                                for (String pls : packet_loss_split) {
                                    if (pls.contains("% packet loss")) {
                                        String packet_loss_str = pls.split("% packet loss")[0].trim();
                                        object.put("packet_loss", packet_loss_str);
                                    }
                                }
                            }
                            // Handles a line such as "rtt min/avg/max/mdev = 20.1/25.4/31.0/3.2
                            // ms". After the "=" and "/" splits this gives min 20.1, avg 25.4, max
                            // 31.0 and mdev "3.2 ms", trimmed to 3.2. After formatDouble,
                            // max_avg_delay is 5.6 and min_avg_delay is 5.3, and the stored delay
                            // is 25.
                            if (line.contains("avg")) {
                                String result_str;
                                result_str = line.split("=")[1].trim();
                                String[] delays = result_str.split("/");
                                String min_delay = delays[0];
                                String avg_delay = delays[1];
                                String max_delay = delays[2];
                                String temp_mdev_delay = delays[3];
                                String mdev_delay = temp_mdev_delay.split("ms")[0].trim();
                                String max_avg_delay = formatDouble(Double.parseDouble(max_delay) - Double.parseDouble(avg_delay)) + "";
                                String min_avg_delay = formatDouble(Double.parseDouble(avg_delay) - Double.parseDouble(min_delay)) + "";
                                if (avg_delay.contains(".")) {
                                    channel.setDelayTime(avg_delay.split("\\.")[0]);
                                    object.put(host, avg_delay.split("\\.")[0]);
                                } else {
                                    channel.setDelayTime(avg_delay);
                                    object.put(host, avg_delay);
                                }
                                object.put("min_delay", min_delay);
                                object.put("max_delay", max_delay);
                                object.put("mdev_delay", mdev_delay);
                                object.put("max_avg_delay", max_avg_delay);
                                object.put("min_avg_delay", min_avg_delay);
                                localPing.put(host, object);
                                return;
                            }
                            Thread.sleep(10);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (Error error) {
                        error.printStackTrace();
                    } finally {
                        // Also closes the process's streams.
                        if (process != null) {
                            process.destroy();
                        }
                    }
                }
            }.start();
        }
    }

    /**
     * Without isRefresh, a host already in localPing is copied from there on the calling thread,
     * and only the others are pinged in new threads; with isRefresh every host is pinged. Delay
     * fields are written only when Constants.isRefreshPingData is set, and without them
     * checkPingData counts each record as failed. The loop returns as soon as MySSRApi reports a
     * connection; that run's array then never reaches full size, so it is not saved.
     */
    public void startPing(final Context mActivity, boolean isRefresh) {
        // This run's threads write into this run's array, so a late thread of an earlier run cannot
        // add to it. Each put is made together with its savePingList, under the same lock.
        final JSONArray array = new JSONArray();
        this.array = array;
        for (int i = 0; i < showList.size(); i++) {
            if (MySSRApi.isConnected()) {
                return;
            }
            final Channel channel = showList.get(i);
            final String host = channel.getHost();
            if (!isRefresh) {
                // If copying the cached result throws, the catch below skips the continue, and the
                // host falls through to a live ping.
                if (this.localPing != null && this.localPing.size() > 0 && this.localPing.containsKey(host)) {
                    try {
                        JSONObject record = new JSONObject();
                        record.put("isVip", channel.getIsVip());
                        record.put("serverId", channel.getId());
                        record.put("host", channel.getHost());
                        record.put("channel_name", channel.getCityRodeInfo());
                        if (Constants.isRefreshPingData) {
                            JSONObject localObj = this.localPing.get(host);
                            // localPing keeps the delay under the host's own name, while the
                            // record stores it as delay_time.
                            record.put("delay_time", localObj.getString(host));
                            if (localObj.has("min_delay")) {
                                record.put("min_delay", localObj.getString("min_delay"));
                            }
                            if (localObj.has("max_delay")) {
                                record.put("max_delay", localObj.getString("max_delay"));
                            }
                            if (localObj.has("mdev_delay")) {
                                record.put("mdev_delay", localObj.getString("mdev_delay"));
                            }
                            if (localObj.has("max_avg_delay")) {
                                record.put("max_avg_delay", localObj.getString("max_avg_delay"));
                            }
                            if (localObj.has("min_avg_delay")) {
                                record.put("min_avg_delay", localObj.getString("min_avg_delay"));
                            }
                            if (localObj.has("packet_loss")) {
                                record.put("packet_loss", localObj.getString("packet_loss"));
                            }
                            String delay_time_str = localObj.getString(host);
                            if (delay_time_str.contains(".")) {
                                channel.setDelayTime(delay_time_str.split("\\.")[0]);
                            } else {
                                channel.setDelayTime(delay_time_str);
                            }
                        }
                        synchronized (this) {
                            array.put(record);
                            savePingList(array, mActivity);
                        }
                        continue;
                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (Error error) {
                        error.printStackTrace();
                    }
                }
            }
            new Thread() {
                public void run() {
                    Process process = null;
                    try {
                        process = Runtime.getRuntime().exec(new String[]{"ping", "-c", "10", "-w", "5", host});
                        BufferedReader buf = new BufferedReader(new InputStreamReader(process.getInputStream()));
                        JSONObject object = new JSONObject();
                        while (true) {
                            String line = buf.readLine();
                            // With no rtt line, the record keeps only the identity fields, plus a
                            // 10000 delay when isRefreshPingData is set.
                            if (line == null) {
                                JSONObject object_null = new JSONObject();
                                object_null.put("host", channel.getHost());
                                object_null.put("serverId", channel.getId());
                                object_null.put("isVip", channel.getIsVip());
                                object_null.put("channel_name", channel.getCityRodeInfo());
                                if (Constants.isRefreshPingData) {
                                    channel.setDelayTime("10000");
                                    object_null.put("delay_time", 10000);
                                }
                                synchronized (ServerBiz.this) {
                                    array.put(object_null);
                                    savePingList(array, mActivity);
                                }
                                return;
                            }
                            if (line.contains("packet loss")) {
                                String[] packet_loss_split = line.split(",");
                                for (String pls : packet_loss_split) {
                                    if (pls.contains("% packet loss")) {
                                        String packet_loss_str = pls.split("% packet loss")[0].trim();
                                        object.put("packet_loss", packet_loss_str);
                                    }
                                }
                            }
                            // Identity fields are always set, but the timing fields only with
                            // isRefreshPingData; the parsing follows the same rtt format as in
                            // startLocalPing.
                            if (line.contains("avg")) {
                                object.put("isVip", channel.getIsVip());
                                object.put("serverId", channel.getId());
                                object.put("host", channel.getHost());
                                object.put("channel_name", channel.getCityRodeInfo());
                                if (Constants.isRefreshPingData) {
                                    String result_str = line.split("=")[1].trim();
                                    String[] delays = result_str.split("/");
                                    String min_delay = delays[0];
                                    String avg_delay = delays[1];
                                    String max_delay = delays[2];
                                    String temp_mdev_delay = delays[3];
                                    String mdev_delay = temp_mdev_delay.split("ms")[0].trim();
                                    String max_avg_delay = formatDouble(Double.parseDouble(max_delay) - Double.parseDouble(avg_delay)) + "";
                                    String min_avg_delay = formatDouble(Double.parseDouble(avg_delay) - Double.parseDouble(min_delay)) + "";
                                    if (avg_delay.contains(".")) {
                                        channel.setDelayTime(avg_delay.split("\\.")[0]);
                                        object.put("delay_time", avg_delay.split("\\.")[0]);
                                    } else {
                                        channel.setDelayTime(avg_delay);
                                        object.put("delay_time", avg_delay);
                                    }
                                    object.put("min_delay", min_delay);
                                    object.put("max_delay", max_delay);
                                    object.put("mdev_delay", mdev_delay);
                                    object.put("max_avg_delay", max_avg_delay);
                                    object.put("min_avg_delay", min_avg_delay);
                                }
                                synchronized (ServerBiz.this) {
                                    array.put(object);
                                    savePingList(array, mActivity);
                                }
                                return;
                            }
                            Thread.sleep(10);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (Error error) {
                        error.printStackTrace();
                    } finally {
                        // Also closes the process's streams.
                        if (process != null) {
                            process.destroy();
                        }
                    }
                }
            }.start();
        }
    }
}
