package org.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

/**
 * Loads the images packed under "assets/config/img/…" from the app's assets.
 */
public class JarResLoader {

    /**
     * Returns null when the file is missing or can't be decoded.
     */
    public static Bitmap getBitmap(Context context, String path) {
        String name = path.startsWith("assets/") ? path.substring("assets/".length()) : path;
        try (InputStream is = context.getAssets().open(name)) {
            return BitmapFactory.decodeStream(is);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
