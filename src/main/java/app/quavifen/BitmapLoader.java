/*
 * Decodes an app asset file into a bitmap with 32-bit ARGB_8888 pixels, then closes the asset
 * stream.
 */
package app.quavifen;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public abstract class BitmapLoader {
    public static final Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;

    public static Bitmap loadBitmap(AssetManager assetManager, String filename) throws IOException {
        Bitmap bitmap;
        InputStream inputStream = assetManager.open(filename);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = bitmapConfig;
        // BitmapFactory returns null for data it cannot decode, and that null is returned
        // unchanged.
        bitmap = BitmapFactory.decodeStream(inputStream, null, options);
        inputStream.close();
        return bitmap;
    }
}
