/*
 * Builds and shows a star-rating prompt whose views are all created in code rather than from a
 * layout file. show() displays the window, makes it non-cancelable, then calls initView to build
 * the view tree and setClick to attach listeners; an exception or error in either dismisses the
 * dialog. Every size is scaled from a 375 by 667 design to the screen pixels measured in the
 * constructor. The close button starts hidden and a delayed handler message reveals it 3 seconds
 * after the view is built. Picking a rating opens the store listing for four stars or more,
 * otherwise shows a toast, and then dismisses.
 */
package org.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.free.unlimited.fast.secure.vpn.R;

import org.Logger;
import org.ui.custom.StarIconView;

public class ReviewDialog extends Dialog {
	/**
	 * Created in initView; null until then, which is why setClick must run after initView.
	 */
	private StarIconView ratingBar = null;
	private ImageView ivClose = null;
	/**
	 * Holds the last rating reported by the star view; it is written here and not read elsewhere
	 * in this class.
	 */
	private float stars = 0;
  
    private Activity mActivity = null;
    protected int width = 0;
    protected int height = 0;

    /**
     * Created without a looper argument, so it uses the looper of the thread that constructs the
     * dialog; only message 1, posted by initView, is handled, and it makes the close button
     * visible.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1 && mActivity!= null) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ivClose.setVisibility(View.VISIBLE);
                    }
                });
            }
        }
    };

    /**
     * Measures the full display in pixels once, and stores the result in width and height, which
     * mWidth and mHeight scale against.
     */
    public ReviewDialog(Activity context) {
        super(context);
        this.mActivity = context;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
        height = dm.heightPixels;
    }

    /**
     * Builds a root layout holding a content layout 290 design units wide and centered; that holds
     * the card with the background plus the close button, and the card holds the title and a
     * vertical column with the star bar and message. On a 1080 by 1920 screen, mWidth(290) is
     * 1080*290/375 = 835 px after integer division.
     */
    public void initView() {
        RelativeLayout layoutRoot = new RelativeLayout(mActivity);

        RelativeLayout layoutContent = new RelativeLayout(mActivity);

        RelativeLayout.LayoutParams lpContent = new RelativeLayout.LayoutParams(
                mWidth(290), ViewGroup.LayoutParams.WRAP_CONTENT);
        lpContent.addRule(RelativeLayout.CENTER_IN_PARENT);
        layoutContent.setLayoutParams(lpContent);
        RelativeLayout layoutDialog = new RelativeLayout(mActivity);

        RelativeLayout.LayoutParams ll = new RelativeLayout.LayoutParams(
               mWidth(290), ViewGroup.LayoutParams.WRAP_CONTENT);
        ll.addRule(RelativeLayout.CENTER_IN_PARENT);
        layoutDialog.setBackgroundResource(R.drawable.review_bg);
        layoutDialog.setLayoutParams(ll);
        RelativeLayout layoutTitle = new RelativeLayout(mActivity);
        layoutTitle.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        TextView tvTitle = new TextView(mActivity);
        tvTitle.setText(mActivity.getString(R.string.enjoy_the_app));
        tvTitle.setTextColor(0xff333333);
        TextPaint tp = tvTitle.getPaint();
        tp.setFakeBoldText(true);
        tvTitle.setTextSize(20);
        RelativeLayout.LayoutParams titleLayoutParam = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleLayoutParam.setMargins(0, mWidth(35), 0, 0);
        titleLayoutParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        tvTitle.setLayoutParams(titleLayoutParam);
        layoutTitle.addView(tvTitle);

        LinearLayout layoutMessage = new LinearLayout(mActivity);
        layoutMessage.setGravity(Gravity.CENTER_HORIZONTAL);
        layoutMessage.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams layoutMessageParam = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The column is pushed 100 design-height units down so it sits below the title, whose own
        // top margin is 35 width units; on a 1920 px high screen that is 192000/667 = 287 px.
        layoutMessageParam.setMargins(0, mHeight(100), 0, 0);
        layoutMessage.setLayoutParams(layoutMessageParam);
        ratingBar = new StarIconView(mActivity);
        LinearLayout.LayoutParams ratingBarParam = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ratingBar.setLayoutParams(ratingBarParam);
        layoutMessage.addView(ratingBar);
        TextView tvMessage = new TextView(mActivity);
        tvMessage.setGravity(Gravity.CENTER_HORIZONTAL);
        tvMessage.setText(mActivity.getString(R.string.if_you_like));
        LinearLayout.LayoutParams messageParam = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        messageParam.setMargins(0, mWidth(40), 0, mWidth(40));
        tvMessage.setLayoutParams(messageParam);
        tvMessage.setTextColor(0xff696868);
        tvMessage.setTextSize(15);
        TextPaint tp2 = tvMessage.getPaint();
        tp2.setFakeBoldText(true);
        layoutMessage.addView(tvMessage);

        ivClose = new ImageView(mActivity);
        // Width scales with screen width and height with screen height, so the button is square
        // only when the screen has the 375:667 shape.
        RelativeLayout.LayoutParams paramMore = new RelativeLayout.LayoutParams(mWidth(40), mHeight(40));
        paramMore.setMargins(0, mWidth(5), mWidth(10), 0);
        paramMore.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        paramMore.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ivClose.setLayoutParams(paramMore);
        ivClose.setImageResource(R.drawable.review_close);
        ivClose.setVisibility(View.GONE);
        // Starts the 3 second wait that reveals the close button through mHandler.
        mHandler.sendEmptyMessageDelayed(1, 3000);
        // The card is a RelativeLayout and neither child has placement rules, so both start at the
        // top and their margins alone separate them; the title, added last, draws above the
        // column.
        layoutDialog.addView(layoutMessage);
        layoutDialog.addView(layoutTitle);
        layoutContent.addView(layoutDialog);
        // Added to the content layout after the card so it draws on top of the card's top-right
        // corner.
        layoutContent.addView(ivClose);
        layoutRoot.addView(layoutContent);
        this.setContentView(layoutRoot);
    }

    // Scales a value from a 667 px high design to the screen height.
    protected int mHeight(int height) {
        return this.height * height / 667;
    }

    // Scales a value from a 375 px wide design to the screen width.
    protected int mWidth(int width) {
        return this.width * width / 375;
    }

    /**
     * Must run after initView, because it dereferences ivClose and ratingBar, which initView
     * creates.
     */
    public void setClick() {
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        ratingBar.setOnStarChangeListener(new StarIconView.OnPointStarChangeListener() {
            @Override
            public void onPointStarChange(float star) {
                Logger.d("分数为:"+star);
                stars = star;
                // Four stars or more opens this package's store listing, with the intent
                // restricted to the com.android.vending app; without that app nothing opens. Lower
                // ratings only show a toast. The dialog is dismissed in all cases.
                if(stars>=4){
                    Uri uri = Uri.parse("market://details?id=" + mActivity.getPackageName());
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    it.setPackage("com.android.vending");
                    try {
                        mActivity.startActivity(it);
                    } catch (ActivityNotFoundException e) {
                        Logger.printStackTrace(e);
                    }
                }else{
                    Toast.makeText(mActivity,"Thank you for your rating!",Toast.LENGTH_SHORT).show();
                }
                // Runs for every rating, after the store launch or the toast.
                dismiss();
            }
        });

    }

    @Override
    public void show() {
        // The window is shown first and the content is built afterwards; setCancelable(false)
        // means back presses and outside touches do not close it, leaving the close button or a
        // rating as the ways out.
        super.show();
        this.setCancelable(false);
        try {
            initView();
            setClick();
        } catch (Exception e) {
            Logger.printStackTrace(e);
            dismiss();
        } catch (Error e){
            e.printStackTrace();
            dismiss();
        }
    }
}
