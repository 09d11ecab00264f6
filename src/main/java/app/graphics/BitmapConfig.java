/*
 * Shares ARGB_8888, four bytes per pixel, as a default bitmap configuration.
 */
package app.graphics;

import android.graphics.Bitmap;

public abstract class BitmapConfig {
    public static final Bitmap.Config defaultConfig = Bitmap.Config.ARGB_8888;
}
