/*
 * Builds the row in code, with no layout file: five ImageViews with click listeners, all drawn
 * unlit at first. The rating lives only in the drawables and the view keeps no current value, so
 * the listener is the only way to learn it.
 */
package org.ui.custom;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.Res;
import org.util.SDKDrawableUtil;

/**
 * Five stars in a row. Touching star n lights stars 1 to n and reports n.
 */
public class StarIconView extends LinearLayout {

    public interface OnPointStarChangeListener {
        void onPointStarChange(float star);
    }

    private static final int STAR_COUNT = 5;
    private final ImageView[] stars = new ImageView[STAR_COUNT];
    private OnPointStarChangeListener listener;

    public StarIconView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        for (int i = 0; i < STAR_COUNT; i++) {
            // Captured once per star, because i is zero-based. For example, the third star (i = 2)
            // lights and reports 3.
            final int count = i + 1;
            stars[i] = new ImageView(context);
            stars[i].setOnClickListener(v -> {
                light(count);
                if (listener != null) {
                    listener.onPointStarChange(count);
                }
            });
            addView(stars[i], new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        light(0);
    }

    public void setOnStarChangeListener(OnPointStarChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Redraws all five stars on every call, so a lower rating turns off stars lit earlier, and a
     * count of 0 clears them all.
     */
    private void light(int count) {
        for (int i = 0; i < STAR_COUNT; i++) {
            String path = i < count ? Res.Drawable.REVIEW_STAR_PRESS : Res.Drawable.REVIEW_STAR_RELAX;
            stars[i].setImageDrawable(SDKDrawableUtil.getInstance().getDrawable(getContext(), path));
        }
    }
}
