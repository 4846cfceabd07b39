/*
 * Same screen-scaling base as BaseActivity, built on AppCompatActivity for screens that need
 * AppCompat. onCreate stores the display's pixel width and height, and the helpers turn
 * percentages or 375x667 design units into pixels from them. Until onCreate has run, or if reading
 * the metrics fails, width and height stay 0 and every helper returns 0.
 */
package org.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import org.util.SDKDrawableUtil;

/**
 * 基础Activity
 */
public class BaseAppActivity extends AppCompatActivity {
    protected int width = 0;
    protected int height = 0;

    /**
     * WRAP_CONTENT and MATCH_PARENT under short names for building LayoutParams in code.
     */
    protected int LL_WP = LinearLayout.LayoutParams.WRAP_CONTENT;
    protected int LL_MP = LinearLayout.LayoutParams.MATCH_PARENT;

    protected int RL_WP = RelativeLayout.LayoutParams.WRAP_CONTENT;
    protected int RL_MP = RelativeLayout.LayoutParams.MATCH_PARENT;


    protected void addParams(View child, ViewGroup.LayoutParams params) {
        child.setLayoutParams(params);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T fVBI(int id) {
        return (T) findViewById(id);
    }

    /**
     * Percent of height, with the multiply first: height 1920 and w 25 gives 480.
     */
    protected int getHeight(int w) {
        return height * w / 100;
    }

    protected Drawable getImageDrawable(String path) {
        return SDKDrawableUtil.getInstance().getDrawable(BaseAppActivity.this, path);
    }

    /**
     * Returns 0 if the platform has no status_bar_height dimension or the lookup throws.
     */
    protected int getStatusBarHeight() {
        int result = 0;
        try {
            int resourceId = this.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                result = this.getResources().getDimensionPixelSize(resourceId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error error) {
            error.printStackTrace();
        }
        return result;
    }

    /**
     * Percent of width: width 720 and w 10 gives 72.
     */
    protected int getWeight(int w) {
        return width * w / 100;
    }

    // 以 375x667 的设计稿尺寸缩放
    protected int mHeight(int h) {
        // Design height 667 maps to full height: height 1334 and h 20 gives 40.
        return height * h / 667;
    }

    protected int mWidth(int w) {
        // Design width 375 maps to full width: width 1080 and w 30 gives 86 after integer
        // division.
        return width * w / 375;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            View decorView = getWindow().getDecorView();
            // Content is laid out behind the status bar, so views that must stay below it need
            // getStatusBarHeight as their top margin.
            int option = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(option);
            DisplayMetrics outMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(outMetrics);
            width = outMetrics.widthPixels;
            height = outMetrics.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error error) {
            error.printStackTrace();
        }
    }
}
