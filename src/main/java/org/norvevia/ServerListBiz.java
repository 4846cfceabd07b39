/*
 * Holds the server screen's selection state and the rule that decides whether a set of ping
 * results is believable. initData stores the same ArrayList object that ServerBiz returns, so
 * selection flags set here also show on ServerBiz's channels. clickSmart walks that list, so
 * initData must run first. clickServer and clickSmart record the choice in clickChannel and set
 * the click flags for callers to read.
 */
package org.norvevia;

import android.app.Activity;

import java.util.ArrayList;

import org.Constants;
import org.json.JSONArray;
import org.json.JSONObject;
import org.moudle.Channel;

public class ServerListBiz {
    private static ServerListBiz instance = null;
    public Channel clickChannel = null;
    public boolean isClickItem = false;
    public boolean isClickSmart = false;
    private ArrayList<Channel> serverList = null;

    private ServerListBiz() {

    }

    public static ServerListBiz getInstance() {
        if (instance == null) {
            instance = new ServerListBiz();
        }
        return instance;
    }

    // rejects results where too many delays are implausibly low or too many servers failed
    public boolean checkPingData(ArrayList<Channel> channels) {
        try {
            if (channels != null && channels.size() > 0) {
                int ping_count_10000 = 0;
                int ping_count_6 = 0;
                for (Channel channel : channels) {
                    try {
                        String original = channel.getDelayTime();
                        // An empty or missing delay, a value of 10000 or more, or text that does
                        // not parse as an integer all count as failures; a delay like "25.4"
                        // throws in parseInt and is counted by the catch.
                        if (original == null || "".equals(original) || Integer.parseInt(original) >= 10000) {
                            ping_count_10000++;
                        } else {
                            if (Integer.parseInt(original) <= 6) {
                                ping_count_6++;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ping_count_10000++;
                    }
                }
                // Both tests use integer division, which gives the share in whole tenths rounded
                // down. With 10 channels, 3 delays of 6 ms or less give 3 and fail, while 2 give 2
                // and pass; with 7 channels, 2 give 20/7 = 2 and pass. In the second test, 10
                // channels with 8 failures pass and 9 fail.
                if (ping_count_6 * 10 / channels.size() > 2) {
                    return false;
                }
                if (ping_count_10000 * 10 / channels.size() <= 8) {
                    return true;
                }
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error error) {
            error.printStackTrace();
        }
        return false;
    }

    /**
     * Applies the same rule to saved records, read from delay_time; a record without that key
     * counts as failed, and a null or empty array gives false.
     */
    public boolean checkPingData(JSONArray array) {
        try {
            if (array != null && array.length() > 0) {
                int ping_count_10000 = 0;
                int ping_count_6 = 0;
                for (int i = 0; i < array.length(); i++) {
                    try {
                        JSONObject object = array.getJSONObject(i);
                        if (object.has("delay_time")) {
                            String original = object.getString("delay_time");
                            if (original == null || "".equals(original) || Integer.parseInt(original) >= 10000) {
                                ping_count_10000++;
                            } else {
                                if (Integer.parseInt(original) <= 6) {
                                    ping_count_6++;
                                }
                            }
                        } else {
                            ping_count_10000++;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ping_count_10000++;
                    }
                }
                if (ping_count_6 * 10 / array.length() > 2) {
                    return false;
                }
                if (ping_count_10000 * 10 / array.length() <= 8) {
                    return true;
                }
                return false;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error error) {
            error.printStackTrace();
        }
        return false;
    }

    public void clearClickServer(ArrayList<Channel> channels) {
        for (int i = 0; i < channels.size(); i++) {
            channels.get(i).setSelect(false);
        }
    }

    /**
     * position must be a valid index in channels; only that channel is flagged as selected, and it
     * becomes clickChannel.
     */
    public void clickServer(ArrayList<Channel> channels, int position) {
        Constants.isClickSmartConnect = false;
        isClickItem = true;
        for (int i = 0; i < channels.size(); i++) {
            if (position == i) {
                channels.get(i).setSelect(true);
            } else {
                channels.get(i).setSelect(false);
            }
        }
        this.clickChannel = channels.get(position);
    }

    /**
     * clickChannel becomes a placeholder Channel named Smart Connect rather than a real server,
     * and every row's selection is cleared.
     */
    public void clickSmart() {
        Constants.isClickSmartConnect = true;
        this.isClickSmart = true;
        clickChannel = new Channel();
        clickChannel.setCityRodeInfo("Smart Connect");
        clickChannel.setCountryName("default_country");
        for (int i = 0; i < this.serverList.size(); i++) {
            this.serverList.get(i).setSelect(false);
        }
    }

    /**
     * Returns a new list with the same channels in the same order, or null for a null or empty
     * input.
     */
    public ArrayList<Channel> getChannelListByLang(ArrayList<Channel> channelList) {
        ArrayList<Channel> newList = null;
        if (channelList != null) {
            if (channelList.size() > 0) {
                newList = new ArrayList<>();
                for (Channel channel : channelList) {
                    newList.add(channel);
                }
            }
        }
        return newList;
    }

    /**
     * Delays up to and including 200 get the first colour, higher ones the second.
     */
    public int getColorByPing(int ping) {
        if (ping <= 200) {
            return 0xff03bf16;
        } else {
            return 0xffd90030;
        }
    }

    public ArrayList<Channel> getServerList() {
        return this.serverList;
    }

    public void initData(Activity activity) {
        serverList = ServerBiz.getInstance().getServerList(activity);
    }
}
