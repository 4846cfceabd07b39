/*
 * Shows a full-screen themed dialog with a centred box whose status message gets one, two or three
 * trailing dots in turn while it is open. show opens the window, builds the views in code and
 * starts a day-long CountDownTimer that ticks every 500 ms. Each tick posts a text update to the
 * owning Activity's UI thread. dismiss cancels that timer, so show and dismiss bracket the
 * animation.
 */
package org.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.free.unlimited.fast.secure.vpn.R;

import org.norvevia.Common;

public class CustomPingDialog extends Dialog {

    /**
     * Must be an Activity, because the timer casts it to post text updates on the UI thread.
     */
    private Context mContext = null;
    /**
     * Text placed before the dots; the one-argument constructor uses the testing string.
     */
    private String content = "";
    private TextView tvContent = null;
    private CountDownTimer countDownTimer = null;
    /**
     * Tick counter; its value mod 3 picks how many dots follow the content.
     */
    int index = 0;

    public CustomPingDialog(Context context) {
        super(context, R.style.OtherThemeActivity);
        mContext = context;
        content = context.getString(R.string.testing);
    }

    public CustomPingDialog(Context context, String content) {
        super(context, R.style.OtherThemeActivity);
        mContext = context;
        this.content = content;
    }

    private void initView() {
        // The box is sized from the screen, so on a 1080x1920 display it is 864 by 192 pixels.
        DisplayMetrics dm = Common.getDisplayMetrics(mContext);
        int screenW = dm.widthPixels, screenH = dm.heightPixels;

        LinearLayout totalLayout = new LinearLayout(mContext);
        totalLayout.setGravity(Gravity.CENTER);
        totalLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER;
        totalLayout.setLayoutParams(lp);

        LinearLayout contentLayout = new LinearLayout(mContext);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(screenW * 4 / 5, screenH / 10);
        llp.gravity = Gravity.CENTER;
        contentLayout.setLayoutParams(llp);
        contentLayout.setBackgroundResource(R.drawable.connect_get_free_time);

        // Stored in the field that the timer writes to, so initView must run before startLoading.
        tvContent = new TextView(mContext);
        tvContent.setGravity(Gravity.CENTER_HORIZONTAL);
        tvContent.setTextColor(Color.WHITE);
        tvContent.setTextSize(16);
        LinearLayout.LayoutParams tvp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tvp.gravity = Gravity.CENTER_HORIZONTAL;
        tvContent.setLayoutParams(tvp);
        contentLayout.addView(tvContent);
        totalLayout.addView(contentLayout);

        setContentView(totalLayout);
    }

    private void startLoading() {
        // Cycles the trailing dots every half second, effectively until dismissed
        countDownTimer = new CountDownTimer(1000 * 60 * 60 * 24, 500) {
            @Override
            public void onTick(long millisUntilFinished) {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The first tick raises index to 1, so the text cycles two dots, three
                        // dots, one dot and repeats.
                        index++;
                        if (index % 3 == 0)
                            tvContent.setText(content + ". " + mContext.getString(R.string.wait_a_moment));
                        else if (index % 3 == 1)
                            tvContent.setText(content + ".. " + mContext.getString(R.string.wait_a_moment));
                        else if (index % 3 == 2)
                            tvContent.setText(content + "... " + mContext.getString(R.string.wait_a_moment));
                    }
                });
            }

            @Override
            public void onFinish() {

            }
        };

        countDownTimer.start();
    }

    @Override
    public void dismiss() {
        // Cancelling and clearing the timer after the window closes lets a later show start a new
        // one; index is not reset, so the dot cycle resumes from its last value.
        super.dismiss();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void show() {
        // The window is shown first; initView then sets the content view and startLoading begins
        // the dot animation.
        super.show();
        // Both Exception and Error are caught and only printed, so a failure leaves the dialog
        // showing with whatever was built up to that point.
        try {
            initView();
            startLoading();
        } catch (Exception ex) {
            ex.printStackTrace();
        } catch (Error ex) {
            ex.printStackTrace();
        }
    }

}
