/*
 * Lazily created singleton with view animation helpers. rotateView, scaleView and
 * translateAnimation build legacy view Animations and print and drop any exception. startAnimation
 * and startAnimationRomate build keyframe ObjectAnimators that move a view's translationX and
 * translationY around a circle, repeating without end. Both overwrite the shared centerX, centerY,
 * radius and count fields from their data argument {centerX, centerY, radius}, and getCircleY
 * reads those fields, so it always works on the values from the latest call.
 */
package org.util;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public class AnimationUtil {
	private static AnimationUtil instance;

	private AnimationUtil() {
	}

	public static AnimationUtil getInstance() {
		if (instance == null) {
			instance = new AnimationUtil();
		}
		return instance;
	}

	public void rotateView(View view, int fromDegrees, int toDegrees, int durationMillis, int mWidth, int mHeight,
			boolean isrepeat) {
		try {
			// The pivot is in absolute pixels at half the given size with integer division, so a
			// 101 by 50 size pivots at (50, 25); a repeat count of -1 repeats forever, and the
			// linear interpolator keeps the angular speed constant.
			RotateAnimation animation = new RotateAnimation(fromDegrees, toDegrees, mWidth / 2, mHeight / 2);
			animation.setDuration(durationMillis);
			if (isrepeat)
				animation.setRepeatCount(-1);
			AnimationSet as = new AnimationSet(false);
			animation.setInterpolator(new LinearInterpolator());
			as.addAnimation(animation);
			if (null != view) {
				view.startAnimation(as);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void scaleView(View view, float mScale, float mScaleX, long mDuration, float mToAlpha, boolean fillAfter,
			boolean useAlpha, boolean isrepeat) {
		try {
			// Scales from 1 to mScale on both axes around a pivot at mScaleX of the view's own width
			// and height.
			ScaleAnimation animation = new ScaleAnimation(1.0f, mScale, 1.0f, mScale, Animation.RELATIVE_TO_SELF, mScaleX,
					Animation.RELATIVE_TO_SELF, mScaleX);
			animation.setDuration(mDuration);
			if (isrepeat)
				animation.setRepeatCount(-1);
			// The fillAfter flag only picks REVERSE repeat mode, so a repeating scale grows and
			// then shrinks back; keeping the final frame is set on the AnimationSet below whatever
			// the flag.
			if (fillAfter)
				animation.setRepeatMode(ScaleAnimation.REVERSE);
			animation.setInterpolator(new LinearInterpolator());
			AlphaAnimation aa = new AlphaAnimation(1.0f, mToAlpha);
			// The fade runs twice as long as the scale, so a 500 ms scale pairs with a 1000 ms
			// fade, and it is added to the set only when useAlpha is true.
			aa.setDuration(mDuration * 2);
			if (isrepeat)
				aa.setRepeatCount(-1);
			AnimationSet as = new AnimationSet(false);
			as.setFillAfter(true);
			as.setFillBefore(false);
			as.addAnimation(animation);
			if (useAlpha)
				as.addAnimation(aa);
			if (null != view) {
				view.startAnimation(as);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Start points for startAnimation's path with radius r: A starts at x = centerX - r on the
	 * centerY + root side, B at centerX on that same side moving right, C at x = centerX + r on
	 * the centerY - root side, and D at centerX on the minus side moving left.
	 */
	private static final int LOCATION_A = 0;

	private static final int LOCATION_B = 1;

	private static final int LOCATION_C = 2;

	private static final int LOCATION_D = 3;

	private float centerX = 0;
	private float centerY = 0;
	private float radius = 0;
	private int count;

	/**
	 * Makes radius * 4 keyframes (truncated) and moves x by one pixel per keyframe, so the path is
	 * sampled along x rather than by angle. With radius 10 and LOCATION_A there are 40 keyframes:
	 * indices 0 to 19 give x from centerX - 10 to centerX + 9 with y = centerY + root, and indices
	 * 20 to 39 give x from centerX + 10 back to centerX - 9 with y = centerY - root, closing the
	 * loop.
	 */
	public void startAnimation(View view, int location, long duration, float[] data) {
		centerX = data[0];
		centerY = data[1];
		radius = data[2];

		count = (int) (radius * 4);

		Keyframe[] kfA = new Keyframe[count];
		Keyframe[] kfB = new Keyframe[count];

		float keyStep = 1.0f / count;
		// The first keyframe sits at fraction 1/count, not 0, and each loop adds keyStep so the
		// last reaches about 1.0.
		float key = keyStep;
		for (int index = 0; index < count; index++) {
			if (location == LOCATION_A) {
				if (index < count / 2) {
					kfA[index] = Keyframe.ofFloat(key, centerX + index - radius);
					kfB[index] = Keyframe.ofFloat(key, getCircleY(centerX + index - radius, true));

					Log.i("AnimationUtil", "key1 = " + key + " keyStep=" + keyStep);
				} else {
					kfA[index] = Keyframe.ofFloat(key, centerX + radius - (index - radius * 2));
					kfB[index] = Keyframe.ofFloat(key, getCircleY(centerX + radius - (index - radius * 2), false));
					Log.i("AnimationUtil", "key2 = " + key + " keyStep=" + keyStep);
				}

			} else if (location == LOCATION_B) {
				if (index < count / 4) {
					kfA[index] = Keyframe.ofFloat(key, centerX + index);
					kfB[index] = Keyframe.ofFloat(key, getCircleY(centerX + index, true));
				} else if (index >= count / 4 && index < count * 3 / 4) {
					kfA[index] = Keyframe.ofFloat(key, centerX + radius * 2 - index);
					kfB[index] = Keyframe.ofFloat(key, getCircleY(centerX + radius * 2 - index, false));
				} else {
					kfA[index] = Keyframe.ofFloat(key, centerX - radius * 4 + index);
					kfB[index] = Keyframe.ofFloat(key, getCircleY(centerX - radius * 4 + index, true));
				}

			} else if (location == LOCATION_C) {
				if (index >= count / 2) {
					kfA[index] = Keyframe.ofFloat(key, centerX + index - radius * 3);
					kfB[index] = Keyframe.ofFloat(key, getCircleY(centerX + index - radius * 3, true));
				} else {
					kfA[index] = Keyframe.ofFloat(key, centerX + radius - index);
					kfB[index] = Keyframe.ofFloat(key, getCircleY(centerX + radius - index, false));
				}
			} else if (location == LOCATION_D) {
				if (index < count / 4) {
					kfA[index] = Keyframe.ofFloat(key, centerX - index);
					kfB[index] = Keyframe.ofFloat(key, getCircleY(centerX - index, false));
				} else if (index >= count / 4 && index < count * 3 / 4) {
					kfA[index] = Keyframe.ofFloat(key, centerX + index - radius * 2);
					kfB[index] = Keyframe.ofFloat(key, getCircleY(centerX + index - radius * 2, true));
				} else {
					kfA[index] = Keyframe.ofFloat(key, centerX + radius * 4 - index);
					kfB[index] = Keyframe.ofFloat(key, getCircleY(centerX + radius * 4 - index, false));
				}
			}
			key = key + keyStep;
		}
		PropertyValuesHolder pvhA = PropertyValuesHolder.ofKeyframe("translationX", kfA);
		PropertyValuesHolder pvhB = PropertyValuesHolder.ofKeyframe("translationY", kfB);
		// The values are translations, so the circle is laid out relative to the view's own layout
		// position; each loop takes duration ms and repeats forever at constant speed.
		ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, pvhB, pvhA).setDuration(duration);
		animator.setRepeatCount(ObjectAnimator.INFINITE);
		LinearInterpolator linearInterpolator = new LinearInterpolator();
		animator.setInterpolator(linearInterpolator);
		animator.start();
	}

	/**
	 * Samples the circle by angle instead of by x, always with 360 keyframes whatever the radius,
	 * so spacing along the path is even; the data layout and shared fields are the same as in
	 * startAnimation.
	 */
	public void startAnimationRomate(View view, int direction, long duration, float[] data, int angle) {
		centerX = data[0];
		centerY = data[1];
		radius = data[2];

		count = 360;

		Keyframe[] kfA = new Keyframe[count];
		Keyframe[] kfB = new Keyframe[count];
		float key, keyStep = 1.0f / count;
		key = keyStep;
		for (int index = 0; index < count; index++) {
			// angle is the start in degrees, and index steps one degree. With angle 0, index 90
			// lands on (centerX, centerY + radius).
			kfA[index] = Keyframe.ofFloat(key, centerX + (float) (radius * Math.cos((angle + index) * (Math.PI / 180))));
			kfB[index] = Keyframe.ofFloat(key, centerY + (float) (radius * Math.sin((angle + index) * (Math.PI / 180))));
			key = key + keyStep;
		}
		PropertyValuesHolder pvhA = PropertyValuesHolder.ofKeyframe("translationX", kfA);
		PropertyValuesHolder pvhB = PropertyValuesHolder.ofKeyframe("translationY", kfB);
		ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, pvhB, pvhA).setDuration(duration);
		animator.setRepeatCount(ObjectAnimator.INFINITE);
		LinearInterpolator linearInterpolator = new LinearInterpolator();
		animator.setInterpolator(linearInterpolator);
		animator.start();
	}

	/**
	 * Solves (x - centerX)^2 + (y - centerY)^2 = radius^2 for y; isTop picks centerY plus the
	 * root, otherwise minus. With center (0, 0), radius 5 and x 3, it gives 4 or -4.
	 */
	private float getCircleY(float x, boolean isTop) {
		double y;
		if (isTop) {
			y = centerY + Math.sqrt(radius * radius - (x - centerX) * (x - centerX));
		} else {
			y = centerY - Math.sqrt(radius * radius - (x - centerX) * (x - centerX));
		}
		return (float) y;
	}

	public void translateAnimation(View view, float fromX, float toX, float fromY, float toY,
			int durationMiniSeconds, boolean reverse, boolean isRepeatCount) {
		try {
			TranslateAnimation animation = new TranslateAnimation(fromX, toX, fromY, toY);
			animation.setDuration(durationMiniSeconds);
			// Each call delays the start by a random 0 to 999 ms, so views started together begin
			// at different times.
			double r = Math.random() * 1000;
			int time = (int) r;
			animation.setStartOffset(time);

			// REVERSE only changes anything when the animation repeats, that is, when
			// isRepeatCount is true.
			if (reverse) {
				animation.setRepeatMode(ScaleAnimation.REVERSE);
			}
			animation.setFillAfter(true);
			animation.setFillBefore(false);
			if (isRepeatCount) {
				animation.setRepeatCount(-1);
			}
			AnimationSet as = new AnimationSet(false);
			animation.setInterpolator(new LinearInterpolator());
			as.addAnimation(animation);
			if (null != view) {
				view.startAnimation(animation);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
