/*
 * Runs the splash screen. A background poll waits a set time, then asks a main-thread Handler to
 * open ConnectActivity and finish the splash activity, while a CountDownTimer animates a loading
 * text. The instance keeps the Activity it was first built with, and getInstance ignores its
 * argument once an instance exists. onDestroy drops both, so the next call builds a fresh one.
 * initOtherData clears the choose_channerl_data preferences and starts the poll.
 */
package org.norvevia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import com.free.unlimited.fast.secure.vpn.R;

import org.Constants;
import org.Logger;
import org.ad.AdSDKApi;
import org.ui.ConnectActivity;

public class SplashBiz {
    private static SplashBiz instance;
    private Activity activity;

    private CountDownTimer countDownTimer;

    private final static int CLOSE_PAGE = 0x002;
    private final static int DELAY_CLOSE_PAGE = 0x003;

    /**
     * True until the first close; handleMessage and closePageDelay clear it.
     */
    private boolean isClosePage = true;

    public static SplashBiz getInstance(Activity activity) {
        if (instance == null) {
            instance = new SplashBiz(activity);
        }
        return instance;
    }

    private SplashBiz(Activity activity) {
        this.activity = activity;
    }

    /**
     * Bound to the main looper, so messages sent from the poll thread are handled on the UI
     * thread, where startActivity and finish run.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CLOSE_PAGE:
                case DELAY_CLOSE_PAGE:
                    try {
                        // Guard so that the poll's close starts ConnectActivity at most once per
                        // instance. closePageDelay clears the flag, so that only its own delayed
                        // close, which does not check the flag, closes the page.
                        if (isClosePage || msg.what == DELAY_CLOSE_PAGE) {
                            isClosePage = false;
                            activity.startActivity(new Intent(activity, ConnectActivity.class));
                            activity.finish();
                        }
                    } catch (Exception e) {
                        Constants.currentActivity.startActivity(new Intent(Constants.currentActivity, ConnectActivity.class));
                        Constants.currentActivity.finish();
                    }
                    break;
            }
        }
    };

    /**
     * Checks every 500 ms. VIP users are let through after 10 checks, about 5 seconds, and
     * everyone else after 14, about 7 seconds. Constants.isVip is read again on each check, so
     * someone who becomes VIP during the wait leaves earlier.
     */
    private void checkAd() {
        new Thread() {
            @Override
            public void run() {
                int index = 0;
                while (true) {
                    try {
                        if (index > 9 && Constants.isVip) {
                            mHandler.sendEmptyMessage(CLOSE_PAGE);
                            return;
                        }
                        if (index >= 14) {
                            mHandler.sendEmptyMessage(CLOSE_PAGE);
                            return;
                        }
                        Thread.sleep(500);
                        index++;
                    } catch (Exception e) {
                        e.printStackTrace();
                        // start the wait over after an interruption
                        index = 0;
                    }
                }
            }
        }.start();
    }

    /**
     * The delayed message is posted even if the poll has already closed the page, and
     * DELAY_CLOSE_PAGE is handled without checking the flag.
     */
    public void closePageDelay() {
        isClosePage = false;
        mHandler.sendEmptyMessageDelayed(DELAY_CLOSE_PAGE, 5 * 1000);
    }

    public void initOtherData() {
        Logger.i("initOtherData");
        try {
            SharedPreferences chooseChannelShare = activity.getSharedPreferences("choose_channerl_data", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = chooseChannelShare.edit();
            editor.clear();
            editor.commit();
            checkAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops the text animation, notifies the ad SDK and clears the held activity and the
     * singleton, so a later getInstance starts fresh; onTick skips its work once activity is null.
     */
    public void onDestroy() {
        if (countDownTimer!=null){
            countDownTimer.cancel();
        }
        AdSDKApi.getInstance().onDestroy();
        if (activity != null) {
            activity = null;
        }
        if (instance != null) {
            instance = null;
        }
    }

    /**
     * Tick counter for refreshUI. It lives on the instance and is never reset, so a restarted
     * animation goes on from its last count.
     */
    int index = 0;

    /**
     * Ticks every 500 ms for up to 24 hours; the timer is created once, and each call restarts it.
     * Ticks 1 to 9 show loading_1 and later ticks show loading_2, with index mod 4 plus one dots.
     * For example, tick 10 shows loading_2 with three dots.
     */
    public void refreshUI(final TextView tvContent) {
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(1000 * 60 * 60 * 24, 500) {
                @Override
                public void onTick(long l) {
                    if (activity != null) {
                        activity.runOnUiThread(() -> {
                            index++;
                            if (index < 10) {
                                if (index % 4 == 0) {
                                    tvContent.setText(activity.getString(R.string.loading_1) + " .");
                                } else if (index % 4 == 1) {
                                    tvContent.setText(activity.getString(R.string.loading_1) + " ..");
                                } else if (index % 4 == 2) {
                                    tvContent.setText(activity.getString(R.string.loading_1) + " ...");
                                } else if (index % 4 == 3) {
                                    tvContent.setText(activity.getString(R.string.loading_1) + " ....");
                                }
                            } else {
                                if (index % 4 == 0) {
                                    tvContent.setText(activity.getString(R.string.loading_2) + " .");
                                } else if (index % 4 == 1) {
                                    tvContent.setText(activity.getString(R.string.loading_2) + " ..");
                                } else if (index % 4 == 2) {
                                    tvContent.setText(activity.getString(R.string.loading_2) + " ...");
                                } else if (index % 4 == 3) {
                                    tvContent.setText(activity.getString(R.string.loading_2) + " ....");
                                }
                            }
                        });
                    }
                }

                @Override
                public void onFinish() {

                }
            };
        }
        countDownTimer.start();
    }
}
