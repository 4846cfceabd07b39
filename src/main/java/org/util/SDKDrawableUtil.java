/*
 * Lazily created singleton that caches images by file name through weak references, so the garbage
 * collector may clear any entry and lookups can return null. getDrawable loads a bitmap through
 * JarResLoader on a miss and wraps it in a BitmapDrawable set to the target density, while
 * saveAppDrawable and getAppDrawable store and return drawables that callers supply. fit applies
 * the same target density to a drawable the caller already has.
 */
package org.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class SDKDrawableUtil {

    private static SDKDrawableUtil instance;

    /**
     * Bitmaps loaded by getDrawable, keyed by file name; a cleared reference counts as a miss and
     * is reloaded.
     */
    private final HashMap<String, WeakReference<Bitmap>> drawables = new HashMap<String, WeakReference<Bitmap>>();

    private final HashMap<String, WeakReference<Drawable>> draws = new HashMap<String, WeakReference<Drawable>>();

    private SDKDrawableUtil() {

    }

    public static SDKDrawableUtil getInstance() {
        if (instance == null) {
            instance = new SDKDrawableUtil();
        }
        return instance;
    }

    public void fit(Context con, BitmapDrawable drawable) {
        drawable.setTargetDensity(getTargetDensity(con));
    }

    @SuppressWarnings({"deprecation"})
    private static int getCurrentDensity(Context context) {
        DisplayMetrics dm = context.getApplicationContext().getResources().getDisplayMetrics();
        int density = dm.densityDpi;
        return density;
    }

    /**
     * The screen density, except that the default 160 dpi is replaced by 120; every other density
     * passes through unchanged.
     */
    private static int getTargetDensity(Context context) {
        int density = getCurrentDensity(context);
        if (density == DisplayMetrics.DENSITY_DEFAULT) {
            density = 120;
        }
        return density;
    }

    public Drawable getAppDrawable(String fileName) {
        if (draws.get(fileName) == null || draws.get(fileName).get() == null) {
            return null;
        }
        Drawable drawable = draws.get(fileName).get();
        return drawable;
    }

    /**
     * Returns a filtered copy scaled on both axes, so 0.5 turns a 200 by 100 bitmap into 100 by
     * 50; a null input is returned as null.
     */
    public Bitmap getBitmap(Bitmap ori, float scale) {
        if (ori == null) {
            return ori;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(ori, 0, 0, ori.getWidth(), ori.getHeight(), matrix, true);
    }

    public Drawable getDrawable(Context context, String fileName) {
        Bitmap weakBitmap;
        Bitmap bm = null;
        WeakReference<Bitmap> resWeakRef;
        // A missing key and a cleared reference both reload; if JarResLoader returns null, an
        // empty reference is cached and the next call tries again.
        if (drawables.get(fileName) == null || drawables.get(fileName).get() == null) {
            bm = JarResLoader.getBitmap(context, fileName);
            resWeakRef = new WeakReference<Bitmap>(bm);
            drawables.put(fileName, resWeakRef);
            // Reading the reference into a local keeps the bitmap strongly reachable, so it cannot
            // be cleared before it is wrapped below.
            weakBitmap = resWeakRef.get();
        } else {
            resWeakRef = drawables.get(fileName);
            weakBitmap = resWeakRef.get();
        }

        if (weakBitmap == null) {
            return null;
        }
        // A new BitmapDrawable is made on each call; only the bitmap is shared between calls.
        BitmapDrawable drawable = new BitmapDrawable(weakBitmap);
        drawable.setTargetDensity(getTargetDensity(context));
        return drawable;
    }

    public void saveAppDrawable(String fileKey, Drawable drawable) {
        WeakReference<Drawable> resDrawRef = new WeakReference<Drawable>(drawable);
        draws.put(fileKey, resDrawRef);
    }
}
