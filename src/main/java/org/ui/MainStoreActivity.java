/*
 * Builds and runs the subscription store screen. initView looks up the views and sizes the back
 * button, banner, three plan buttons and subscribe button in proportion to the screen. refreshUI
 * paints the plan buttons so that only the chosen one shows its selected drawable, and setClick
 * wires the taps. The chosen plan lives in pay_type: plan taps change it, and the subscribe tap
 * reads it to pick the product id passed to NewPayAPI.doPay. onCreate must run initView before the
 * other two, because they use the views it stores in fields.
 */
package org.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.free.unlimited.fast.secure.vpn.R;

import org.Res;
import org.pay.NewPayAPI;
import org.util.SDKDrawableUtil;

public class MainStoreActivity extends BaseActivity {
    /**
     * Holds the live store screen for code outside this class; onCreate sets it before the views
     * are built and onDestroy sets it back to null.
     */
    public static Activity activity = null;
    public static String id="";
    public static int buy_type = -1;
    private RelativeLayout backLayout = null;
    private ImageView year = null,month = null,week = null;
    private LinearLayout subNowLayout = null;
    /**
     * Selected plan: 1 for year, 2 for month, 3 for week, matching the product ids in setClick. It
     * starts at 1, so the year plan shows as chosen on the first draw.
     */
    private int pay_type = 1;

    /**
     * Inflates the layout, then overrides sizes and margins in code so they scale with the width
     * and height fields. For a 1080-pixel-wide screen, the back button's left margin is
     * 1080*10/375 = 28 after integer division.
     */
    private void initView(){
        setContentView(R.layout.activity_vip);
        ScrollView layout = fVBI(R.id.store_scroll);
       layout.setBackgroundColor(Color.WHITE);
        backLayout = findViewById(R.id.back_listview_layout);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                getWeight(8),getHeight(8));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // The top margin adds the status bar height plus 10, so the back button starts below the
        // status bar instead of under it.
        layoutParams.setMargins(
                width*10/375,
                getStatusBarHeight() + 10,0,0);
        backLayout.setLayoutParams(layoutParams);
        ImageView back = findViewById(R.id.back_listview);
        layoutParams = new RelativeLayout.LayoutParams(
                RL_WP, RL_WP
        );
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        back.setLayoutParams(layoutParams);
        back.setImageResource(R.drawable.common_back);

        LinearLayout btnLayout = findViewById(R.id.btn_layout);
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
                width*351/375, LL_WP
        );
        layoutParams1.setMargins(
                0,
                height*20/667, 0,0);
        btnLayout.setLayoutParams(layoutParams1);
        LinearLayout bgLayout = findViewById(R.id.ad_bg_layout);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
               LL_WP,LL_WP
        );
        params2.setMargins(0,
                getStatusBarHeight() + 10,
                0,0);
        bgLayout.setLayoutParams(params2);
        /* ban广告*/
        ImageView bannerLayout = fVBI(R.id.store_ad);
        // Multiplying before dividing keeps the integer result precise. For a height of 1920, the
        // banner is 1920*211*599/273470 = 887 pixels wide.
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                height*211*599/273470,
                mHeight(211)
        );
        params1.setMargins(0,mHeight(15),0,0);
        bannerLayout.setBackground(SDKDrawableUtil.getInstance().getDrawable(this,Res.Drawable.STORE_AD_BG));
        addParams(bannerLayout,params1);


        year = findViewById(R.id.btn_year);
        month = findViewById(R.id.btn_month);
        week = findViewById(R.id.btn_week);
        // All three plan buttons use the same width formula; for width 1080 this gives
        // 1080*50*546/39000 = 756 wide and 1080*50/375 = 144 tall. Each button gets its own params
        // object, so setting one button's margins cannot move the others.
        LinearLayout.LayoutParams vipLayoutParams = new LinearLayout.LayoutParams(
                width*50*546/39000, width*50/375
        );
        vipLayoutParams.setMargins(0,
                height*5/667,
                0,0
        );
        vipLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        year.setLayoutParams(vipLayoutParams);
        vipLayoutParams = new LinearLayout.LayoutParams(
                width*50*546/39000, width*50/375
        );
        vipLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        vipLayoutParams.setMargins(0,
                height*14/667,
                0,0
        );
        month.setLayoutParams(vipLayoutParams);
        vipLayoutParams = new LinearLayout.LayoutParams(
                width*50*546/39000, mWidth(50)
        );
        vipLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        vipLayoutParams.setMargins(0,
                height*14/667,
                0,0
        );
        week.setLayoutParams(vipLayoutParams);

        subNowLayout = findViewById(R.id.sub_now_layout);
        subNowLayout.setGravity(Gravity.CENTER);
        // The subscribe button gets a scaled 20-unit gap above it and a 15-unit gap below it, both
        // proportional to the screen height.
        vipLayoutParams = new LinearLayout.LayoutParams(
                mWidth(303),mHeight(52));
        vipLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        vipLayoutParams.setMargins(0,
                height*20/667,
                0,
                height*15/667
        );
        subNowLayout.setLayoutParams(vipLayoutParams);
        subNowLayout.setBackgroundResource(R.drawable.home_get_vip_bg);
        /* sub text*/
        TextView subLayout = findViewById(R.id.sub_now_text);
        subLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        ));
        subLayout.setTextColor(Color.WHITE);
        subLayout.setTextSize(20);
        subLayout.setText("Subscribe Now");
        subLayout.getPaint().setFakeBoldText(true);
        TextView text = fVBI(R.id.sub_desc);
        text.setTextColor(Color.GRAY);
        text.setTextSize(12);
        // The disclosure text is set in code and replaces whatever the layout holds; the two
        // trailing newlines add empty lines after the last sentence.
        text.setText("Types of auto-renewable subscriptions: $1.99/week with 3-day free trial, $5.99/month with 3-day free trial, $17.99/year with 7-day free trial. Subscription payments will be charged to your Google account at confirmation of purchase. Subscription automatically begins after the period of free trial unless auto-renew is turned off at least 24 hours before the end of the period of free trial. Account will be charged for renewal within 24-hours prior to the end of the current period,and identify the cost of the renewal. Subscription may be managed and auto-renewal may be turned off by going to Google Play - Subscriptions. Please note: If you cancel a subscription purchased on Google Play, you will not receive a refund for the current billing period, but will continue to receive the subscription content for the remainder of the current billing period, regardless of the cancellation date.The cancellation goes into effect after the current billing period has passed.You may contact the developer to get refund if you need.\n\n");

    }
    /**
     * First resets all three plan buttons to their plain drawables, then swaps the chosen drawable
     * onto one of them; without the reset, a previously chosen plan would keep its highlight. Any
     * pay_type other than 1 or 2 highlights week.
     */
    private void refreshUI(){
        year.setBackground(SDKDrawableUtil.getInstance().getDrawable(this,Res.Drawable.STORE_YEAR_PRICE));
        month.setBackground(SDKDrawableUtil.getInstance().getDrawable(this,Res.Drawable.STORE_MONTH_PRICE));
        week.setBackground(SDKDrawableUtil.getInstance().getDrawable(this,Res.Drawable.STORE_WEEK_PRICE));
        if(pay_type == 1){
            year.setBackground(SDKDrawableUtil.getInstance().getDrawable(this,Res.Drawable.STORE_YEAR_PRICE_CHOICE));
        }else if(pay_type == 2){
            month.setBackground(SDKDrawableUtil.getInstance().getDrawable(this,Res.Drawable.STORE_MONTH_PRICE_CHOICE));
        }else{
            week.setBackground(SDKDrawableUtil.getInstance().getDrawable(this,Res.Drawable.STORE_WEEK_PRICE_CHOICE));
        }
    }
    /**
     * Plan taps only change pay_type and repaint the buttons; nothing is bought until the
     * subscribe button is tapped.
     */
    private void setClick(){
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        year.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay_type = 1;
                refreshUI();
            }
        });
        month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay_type = 2;
                refreshUI();
            }
        });
        week.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay_type = 3;
                refreshUI();
            }
        });
        subNowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Maps pay_type to a product id; a value outside 1 to 3 starts no purchase.
                if(pay_type == 1){
                    NewPayAPI.getInstance().doPay(MainStoreActivity.this, "year_new");
                }else if(pay_type == 2){
                    NewPayAPI.getInstance().doPay(MainStoreActivity.this,"month_new");
                }else if(pay_type == 3){
                    NewPayAPI.getInstance().doPay(MainStoreActivity.this,"week_new");
                }

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any Exception or Error while the screen is being built closes it, so no half-built store
        // stays on screen.
        try {
            MainStoreActivity.activity = this;
            initView();
            refreshUI();
            setClick();
        }catch (Exception e){
            e.printStackTrace();
            finish();
        }catch (Error e){
            e.printStackTrace();
            finish();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Drops the drawables set in initView and refreshUI so the views stop referencing
            // them. The static reference is then cleared so the finished screen can no longer be
            // reached through it. System.gc only requests a collection.
            year.setBackground(null);
            month.setBackground(null);
            week.setBackground(null);
            subNowLayout.setBackground(null);
            MainStoreActivity.activity = null;
            System.gc();
        }catch (Exception e){
            e.printStackTrace();
        }catch (Error e){
            e.printStackTrace();
        }
    }
}
