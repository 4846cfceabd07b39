/*
 * Holds the home screen's shared state and runs the actions that screen triggers. The state is the
 * activity, the screen width, a broadcast receiver, two click guards and a static connectState.
 * initData must run first, because showFirst, startAni, stopAnim, initBroadcastReceiver,
 * checkNewUser and onDestroy all use the stored activity or width. View sizes are scaled from a
 * 375-unit-wide layout by multiplying by width and dividing by 375. On a successful connection the
 * code shows either GradeBiz's review prompt or an AdSDKApi ad, and on a failure it stops
 * MySSRApi.
 */
package org.norvevia;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.free.unlimited.fast.secure.vpn.R;

import java.util.Random;

import org.Constants;
import org.Logger;
import org.Res;
import org.ad.AdSDKApi;
import org.moudle.Channel;
import org.receiver.MyDataReceiver;
import org.calrafen.MySSRApi;
import org.ui.FirstStoreActivity;
import org.util.AnimationUtil;
import org.util.SDKDrawableUtil;

public class HomeBiz {
    private static HomeBiz instance = null;
    /**
     * Stays null until initData runs, and each initData call replaces it.
     */
    private Activity activity = null;
    /**
     * Scale base for every layout size here. For example, with width 1080 the 25-unit icon becomes
     * 25*1080/375 = 72.
     */
    private int width;
    private MyDataReceiver myBroadcastReceiver = null;
    // volatile: a background thread clears them, and the UI thread must see it.
    private volatile boolean connectClick = false;
    private volatile boolean commonClick = false;
    /**
     * Starts at -1 until the user first acts; userClickConnect sets it to 1 and
     * userClickDisconnect sets it to 0. Being static, it is shared by all code that reads it.
     */
    public static int connectState = -1;

    private HomeBiz() {
    }

    public static HomeBiz getInstance() {
        if (instance == null) {
            instance = new HomeBiz();
        }
        return instance;
    }

    /**
     * Debounce: the first call returns true and sets the flag, and calls made while it is set
     * return false. A background thread clears the flag after one second, so taps at 0 s, 0.5 s
     * and 1.2 s return true, false and true.
     */
    public boolean checkCommonClick() {
        if (commonClick) return false;
        commonClick = true;
        new Thread() {
            public void run() {
                try {
                    Thread.sleep(1000);
                    commonClick = false;
                } catch (Exception e) {
                    Logger.printStackTrace(e);
                }
            }
        }.start();
        return true;
    }

    /**
     * Same one-second guard as checkCommonClick but with its own flag, so a connect tap and an
     * ordinary tap do not block each other.
     */
    public boolean checkConnectClick() {
        if (connectClick) return false;
        connectClick = true;
        new Thread() {
            public void run() {
                try {
                    Thread.sleep(1000);
                    connectClick = false;
                } catch (Exception e) {
                    Logger.printStackTrace(e);
                }
            }
        }.start();
        return true;
    }

    public void closeLeftView(DrawerLayout drawerLayout) {
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(Gravity.LEFT, true);
        }
    }

    /**
     * setOpenLeft only ever writes true, so once set this stays true.
     */
    public boolean isOpenLeft(Activity mActivity) {
        SharedPreferences sharedPreferences = mActivity.getSharedPreferences("is_open_left_file", 0);
        return sharedPreferences.getBoolean("is_open_left_key", false);
    }

    public void setOpenLeft(Activity mActivity) {
        SharedPreferences sharedPreferences = mActivity.getSharedPreferences("is_open_left_file", 0);
        sharedPreferences.edit().putBoolean("is_open_left_key", true).commit();
    }

    /**
     * The flag goes from false to true once; later calls read true and write nothing.
     */
    public void firstConnect(Activity mActivity) {
        SharedPreferences sharedPreferences = mActivity.getSharedPreferences("first_connect_file", 0);
        boolean first = sharedPreferences.getBoolean("first_connect_key", false);
        if (!first) {
            sharedPreferences.edit().putBoolean("first_connect_key", true).commit();
        }
    }

    public void firstConnectState(Activity mActivity, boolean state) {
        SharedPreferences sharedPreferences = mActivity.getSharedPreferences("first_connect_state_file", 0);
        boolean first = sharedPreferences.getBoolean("first_connect_state_key", false);
        if (!first) {
            sharedPreferences.edit().putBoolean("first_connect_state_key", true).commit();
        }
    }

    /**
     * The review prompt takes priority. When it shows, the connect-success ad is skipped.
     */
    public void vpnConnectSuccess(Activity mActivity) {
        if (GradeBiz.getInstance().showConnectReview(mActivity)) {
            return;
        }
        AdSDKApi.getInstance().showAd(mActivity, AdSDKApi.FULL_CONNECT_SUCCESS);
    }

    /**
     * Any connection failure stops the SSR client.
     */
    public void vpnConnectFail(String host) {
        MySSRApi.stopSSR();
    }

    public void userClickConnect() {
        HomeBiz.connectState = 1;
    }

    public void userClickDisconnect() {
        HomeBiz.connectState = 0;
    }

    /**
     * Unregisters only if initBroadcastReceiver has run. It uses the stored activity, which must
     * be the one that registered the receiver.
     */
    public void onDestroy() {
        if (myBroadcastReceiver != null) {
            activity.unregisterReceiver(myBroadcastReceiver);
        }
    }

    /**
     * Takes the number before "ms" when present. When Constants.isCalcPing is false, it multiplies
     * by the channel rate and truncates: "80ms" with rate 1.5 gives 120, while with isCalcPing
     * true it gives 80.
     */
    public int getPing(Channel mChannel) {
        try {
            int temp = 0;
            if (mChannel.getDelayTime().contains("ms")) {
                String[] t = mChannel.getDelayTime().split("ms");
                if (!Constants.isCalcPing) {
                    temp = (int) (Integer.parseInt(t[0]) * mChannel.getRate());
                } else {
                    temp = Integer.parseInt(t[0]);
                }
            } else {
                if (!Constants.isCalcPing) {
                    temp = (int) (Integer.parseInt(mChannel.getDelayTime()) * mChannel.getRate());
                } else {
                    temp = Integer.parseInt(mChannel.getDelayTime());
                }
            }
            return temp;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when the delay is null or not an integer, and yields a random value from 100 to
        // 199.
        return 100 + new Random().nextInt(100);
    }


    public void showFirst(final Channel mChannel) {
        try {
            // Posts the work to the UI thread, so this may be called from any thread. The
            // surrounding try only covers the posting, not the Runnable, which runs later.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ImageView countryImg = activity.findViewById(R.id.svn_coutry_img);
                    RelativeLayout.LayoutParams svn_coutry_img_para = new RelativeLayout.LayoutParams(width * 25 / 375, width * 25 / 375);
                    svn_coutry_img_para.setMargins(width * 18 / 375, 0, width * 18 / 375, 0);
                    svn_coutry_img_para.addRule(RelativeLayout.CENTER_VERTICAL);
                    svn_coutry_img_para.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    countryImg.setLayoutParams(svn_coutry_img_para);
                    // The "default_country" placeholder uses the bundled earth vector; any other
                    // name loads COUNTRY_BASE + name + ".png" through SDKDrawableUtil.
                    if (mChannel.getCountryName().equals("default_country")) {
                        countryImg.setImageResource(R.drawable.connect_earth_vector);
                    } else {
                        countryImg.setImageDrawable(SDKDrawableUtil.getInstance().getDrawable(activity, Res.Drawable.COUNTRY_BASE + mChannel.getCountryName() + ".png"));
                    }
                    TextView svn_coutry_info = activity.findViewById(R.id.svn_coutry_info);
                    svn_coutry_info.setGravity(Gravity.CENTER_HORIZONTAL);
                    RelativeLayout.LayoutParams svn_coutry_info_para = new RelativeLayout.LayoutParams(width * 100 / 375, ViewGroup.LayoutParams.WRAP_CONTENT);
                    svn_coutry_info_para.addRule(RelativeLayout.CENTER_IN_PARENT);
                    svn_coutry_info.setLayoutParams(svn_coutry_info_para);
                    svn_coutry_info.setSelected(true);
                    svn_coutry_info.setText(mChannel.getCityRodeInfo());

                    String delaytime = mChannel.getDelayTime();
                    TextView select_country_ping = activity.findViewById(R.id.select_country_ping);

                    // With no delay text the ping label is hidden and getPing is not called.
                    if (delaytime == null || "".equals(delaytime)) {
                        select_country_ping.setVisibility(View.GONE);
                    } else {
                        select_country_ping.setVisibility(View.VISIBLE);
                        int ping = getPing(mChannel);
                        // Up to 150 uses the first colour, 151 to 499 the second, and 500 or more
                        // the third. Values of 1000 or more keep the third colour but show "--"
                        // instead of a number, so 120 shows "120ms" and 1200 shows "--".
                        if (ping <= 150) {
                            select_country_ping.setTextColor(0xff03bf16);
                        } else if (ping > 150 && ping < 500) {
                            select_country_ping.setTextColor(0xfff59a23);
                        } else {
                            select_country_ping.setTextColor(0xffd90030);
                        }
                        if (ping >= 1000) {
                            select_country_ping.setText("--");
                        } else {
                            select_country_ping.setText(ping + "ms");
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }


    /**
     * Registers on the activity stored by initData for the "bai.DataReceiver" action; onDestroy
     * undoes it.
     */
    public void initBroadcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("bai.DataReceiver");
        myBroadcastReceiver = new MyDataReceiver();
        activity.registerReceiver(myBroadcastReceiver, intentFilter);
    }

    /**
     * On first app open, the enter-home ad is always shown and the push-offer check is skipped.
     * Otherwise the push-offer screen opens when allowed, after the start time is recorded; if not
     * allowed, the enter-home ad is shown.
     */
    public void checkNewUser() {
        if (Constants.isFirstOpenApp) {
            AdSDKApi.getInstance().showAd(activity, AdSDKApi.FULL_ENTER_HOME);
            return;
        }
        boolean flag = PushOfferBiz.getInstance().checkCanShowPushOffer(activity);
        if (flag) {
            VideoBiz.getInstance().addStartTime(activity);
            Intent pushOfferIntent = new Intent(activity, FirstStoreActivity.class);
            activity.startActivity(pushOfferIntent);
        } else {
            AdSDKApi.getInstance().showAd(activity, AdSDKApi.FULL_ENTER_HOME);
        }
    }

    /**
     * Must run before the other methods that use activity or width; the width parameter shadows
     * the field, hence this.width.
     */
    public void initData(final Activity mActivity, final int width) {
        activity = mActivity;
        this.width = width;
    }

    /**
     * Makes the view visible first, because stopAnim leaves it GONE.
     */
    public void startAni(View connect) {
        connect.setVisibility(View.VISIBLE);
        AnimationUtil.getInstance().rotateView(connect, 0, 359, 500, width * 140 / 375, width * 140 / 375, true);
    }

    /**
     * Runs on the UI thread so background callers can stop the animation. A null view is ignored,
     * and the view is hidden with GONE after its animation is cleared.
     */
    public void stopAnim(final View v) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (v != null) {
                    v.clearAnimation();
                    v.setVisibility(View.GONE);
                }
            }
        });
    }
}
