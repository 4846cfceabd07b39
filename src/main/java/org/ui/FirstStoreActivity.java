/*
 * Full-screen subscription screen: a three-page image carousel that advances itself every 3
 * seconds, a row of indicator dots, three text lines that change with the page, a buy button and a
 * close button. onCreate inflates the layout and then runs initView, refreshUI and setClick in
 * that order. initView finds and sizes the views, refreshUI builds the pages and dots and starts
 * the timer thread, and setClick attaches listeners to views that the first two steps found. The
 * timer thread and onDestroy share isRunning, and the static activity field exposes the live
 * instance until it is destroyed.
 */
package org.ui;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.free.unlimited.fast.secure.vpn.R;

import java.util.ArrayList;

import org.Res;
import org.adapter.LoopViewAdapter;
import org.pay.NewPayAPI;
import org.util.SDKDrawableUtil;

/**
 * 推送界面
 */

public class FirstStoreActivity extends BaseActivity{
    /**
     * Set in onCreate before the views are built and cleared in onDestroy, so it is non-null only
     * while an instance exists; if that instance's setup throws, it stays set until onDestroy.
     */
    public static FirstStoreActivity activity = null;
    private ViewPager viewPager;
    private LinearLayout ll_dots_container; // 小点容器
    private ArrayList<ImageView> mImgList; // 图片集合
    /**
     * Dot index now highlighted; onPageSelected resets this dot before highlighting the new one,
     * so exactly one dot is shown as active.
     */
    private int previousSelectedPosition = 0;// 记录上一个小点位置
    /**
     * The timer loop runs while this is true; onDestroy sets it false to end the loop.
     */
    boolean isRunning = false; // 记录是否子线程在运行
    private LinearLayout buyBtn = null;
    private TextView tv1 = null;
    private TextView tv2 = null;
    private TextView tv3 = null;
    private Button btnColse;


    /**
     * Sizes are derived from the screen metrics recorded by BaseActivity.onCreate against a
     * 375x667 design, so they scale with the display.
     */
    private void initView() {
        ScrollView sv = fVBI(R.id.store_scroll);
        sv.setBackgroundColor(Color.WHITE);

        LinearLayout loop = findViewById(R.id.layout_top);
        FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(RL_MP, RL_MP);
        // Top margin is 42/667 of screen height: 84 px on a 1334 px tall screen.
        fl.setMargins(0, height * 42 / 667, 0, 0);
        loop.setLayoutParams(fl);

        LinearLayout textView = findViewById(R.id.text_content);
        LinearLayout.LayoutParams params_title = new LinearLayout.LayoutParams(RL_MP, RL_WP);
        textView.setLayoutParams(params_title);

        viewPager = findViewById(R.id.loopviewpager);
        // Full screen width, and 359/667 of height: 718 px tall on a 1334 px screen.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width * 375 / 375, height * 359 / 667);
        params.setMargins(0, mHeight(10), 0, 0);
        viewPager.setLayoutParams(params);

        ll_dots_container = findViewById(R.id.ll_dots_loop);

        TextView tv = findViewById(R.id.price_trial);
        LinearLayout.LayoutParams p1 = new LinearLayout.LayoutParams(LL_WP, LL_WP);
        p1.setMargins(0, height * 20 / 667, 0, 0);
        tv.setLayoutParams(p1);
        tv.setTextSize(14);
        tv.setTextColor(0xFF37587A);

        buyBtn = findViewById(R.id.pay_layout);
        buyBtn.setGravity(Gravity.CENTER);
        // 303/375 of the width by 52/667 of the height: 606x104 px on a 750x1334 screen.
        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(width * 303 / 375, height * 52 / 667);
        lParams.gravity = Gravity.CENTER;
        lParams.setMargins(0, height * 20 / 667, 0, 0);
        buyBtn.setLayoutParams(lParams);
        buyBtn.setBackgroundResource(R.drawable.connect_get_free_time);
        TextView orderText = findViewById(R.id.pay_button_text);
        orderText.setTextSize(20);
        orderText.getPaint().setFakeBoldText(true);
        orderText.setTextColor(Color.WHITE);

        this.btnColse = findViewById(R.id.close_push);
        RelativeLayout.LayoutParams params_p = new RelativeLayout.LayoutParams(mWidth(42), mHeight(53));
        params_p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // The top margin equals the status bar height so the button clears the bar that
        // BaseActivity lets content draw under; the right margin is 1/20 of the width.
        params_p.setMargins(0, getStatusBarHeight(), width / 20, 0);
        this.btnColse.setLayoutParams(params_p);
        Drawable btnClose = SDKDrawableUtil.getInstance().getDrawable(FirstStoreActivity.this, Res.Drawable.PUSH_CLOSE);
        this.btnColse.setBackground(btnClose);

        tv1 = findViewById(R.id.text_1);
        tv1.setTextColor(0xFF37587A);
        tv1.setTextSize(28);
        tv1.getPaint().setFakeBoldText(true);

        tv2 = findViewById(R.id.text_2);
        tv2.setTextColor(0xFF85AED8);
        tv2.setTextSize(18);
        tv2.getPaint().setFakeBoldText(true);

        tv3 = findViewById(R.id.text_3);
        tv3.setTextColor(0xFF85AED8);
        tv3.setTextSize(18);
        tv3.getPaint().setFakeBoldText(true);

        TextView subDecs = fVBI(R.id.sub_desc);
        subDecs.setTextColor(Color.GRAY);
        subDecs.setTextSize(12);
        String sub_desc = "Types of auto-renewable subscriptions: $1.99/week with 3-day free trial, $5.99/month with 3-day free trial, $17.99/year with 7-day free trial. Subscription payments will be charged to your Google account at confirmation of purchase. Subscription automatically begins after the period of free trial unless auto-renew is turned off at least 24 hours before the end of the period of free trial. Account will be charged for renewal within 24-hours prior to the end of the current period,and identify the cost of the renewal. Subscription may be managed and auto-renewal may be turned off by going to Google Play - Subscriptions. Please note: If you cancel a subscription purchased on Google Play, you will not receive a refund for the current billing period, but will continue to receive the subscription content for the remainder of the current billing period, regardless of the cancellation date.The cancellation goes into effect after the current billing period has passed.You may contact the developer to get refund if you need.\n" +
                "\n" +
                "\n" +
                "\n" +
                "\n";
        subDecs.setText(sub_desc);

        // Fills the texts for page 0, the page the pager shows first.
        refreshTextView(0);
    }

    /**
     * Positions 0, 1 and 2 each have their own three strings; any other position leaves the
     * current texts unchanged.
     */
    private void refreshTextView(int position) {
        if(position == 0) {
            tv1.setText(getString(R.string.fast_and_stable));
            tv2.setText(getString(R.string.dozens_of_servers));
            tv3.setText(getString(R.string.ensure_stable));
        } else if(position == 1) {
            tv1.setText(getString(R.string.unlimited_flow));
            tv2.setText(getString(R.string.really_unlimited_traffic));
            tv3.setText(getString(R.string.unlimited_connection));
        } else if(position == 2) {
            tv1.setText(getString(R.string.protect_you_privacy));
            tv2.setText(getString(R.string.protect_personal_data));
            tv3.setText(getString(R.string.prevent_data));
        }
    }

    /**
     * Builds one page image and one dot per drawable in the same loop, so index i in mImgList
     * always matches dot child i; the adapter, dot highlighting and page wrap-around depend on
     * that match.
     */
    private void refreshUI() {
        String[] imgs = {Res.Drawable.PUSH_LOGO_1, Res.Drawable.PUSH_LOGO_2, Res.Drawable.PUSH_LOGO_3};
        ImageView iv;
        mImgList = new ArrayList<ImageView>();
        for (int i = 0; i < imgs.length; i++) {
            iv = new ImageView(FirstStoreActivity.this);
            Drawable p = SDKDrawableUtil.getInstance().getDrawable(FirstStoreActivity.this, imgs[i]);
            iv.setImageDrawable(p);
            mImgList.add(iv);

            ImageView dot = new ImageView(FirstStoreActivity.this);
            Drawable d = SDKDrawableUtil.getInstance().getDrawable(FirstStoreActivity.this, Res.Drawable.PUSH_PIC_HIDDEN);
            dot.setBackground(d);

            // Each dot is 29x8 design units with a 6-unit left gap, so dot i sits after the gap to
            // its left.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mWidth(29), mHeight(8));
            params.setMargins(mWidth(6), height * 16 / 667, 0, 0);
            ll_dots_container.addView(dot, params);
        }
        // 给默认第0个小点设置为高亮
        ll_dots_container.getChildAt(0).setBackground(SDKDrawableUtil.getInstance().getDrawable(FirstStoreActivity.this, Res.Drawable.PUSH_PIC_SHOW));

        // Matches the dot highlighted just above, so the first page change resets the right dot.
        previousSelectedPosition = 0;

        viewPager.setAdapter(new LoopViewAdapter(mImgList));
        // Background timer: each loop sleeps 3000 ms and then posts the page change to the UI
        // thread, because the ViewPager must only be changed on the main thread.
        new Thread() {
            public void run() {
                isRunning = true;
                while (isRunning) {
                    try {
                        sleep(3000);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                //切换viewpager的下一个页面
                                if (viewPager.getCurrentItem() == mImgList.size() - 1) {
                                    viewPager.setCurrentItem(0);
                                } else {
                                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (Error error) {
                        error.printStackTrace();
                    }
                }
            }
        }.start();
    }

    private void setClick() {
        buyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the purchase flow for product id "week_new", whichever plan the
                // description text lists.
                NewPayAPI.getInstance().doPay(FirstStoreActivity.this, "week_new");
            }
        });

        btnColse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the dot index in range of the dot row; with 3 pages, positions 0 to 2 map
                // to themselves.
                int dotPosition = position % mImgList.size();

                // 把上一个高亮设为默认值, 弄一个变量 记录久的位置
                ll_dots_container.getChildAt(previousSelectedPosition).setBackground(SDKDrawableUtil.getInstance().getDrawable(FirstStoreActivity.this, Res.Drawable.PUSH_PIC_HIDDEN));
                // 把当前设置高亮, 记录当前的位置
                ll_dots_container.getChildAt(dotPosition).setBackground(SDKDrawableUtil.getInstance().getDrawable(FirstStoreActivity.this, Res.Drawable.PUSH_PIC_SHOW));
                previousSelectedPosition = dotPosition;
                // Receives the raw page position, which selects one of the three text sets.
                refreshTextView(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Window window = getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            // Immersive mode with a hidden navigation bar; after this, super.onCreate has already
            // recorded the screen size that initView uses.
            lp.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            window.setAttributes(lp);
            // The layout must be inflated before initView, because every findViewById call in the
            // setup steps reads from it.
            setContentView(R.layout.activity_push);
            activity = this;
            initView();
            refreshUI();
            setClick();
        } catch (Exception e) {
            // Any failure during setup closes the screen instead of leaving it half built.
            e.printStackTrace();
            finish();
        } catch (Error error) {
            error.printStackTrace();
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the carousel loop at its next check, so one last page change may still be posted
        // after the screen is destroyed.
        isRunning = false;
        activity = null;
    }
}
