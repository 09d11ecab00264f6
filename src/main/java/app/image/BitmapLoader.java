/*
 * Decodes a stream into an ARGB_8888 bitmap and closes the stream afterwards.
 */
package app.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public abstract class BitmapLoader {
    public static final Bitmap.Config pixelConfig = Bitmap.Config.ARGB_8888;

    public static Bitmap decodeBitmap(InputStream input) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = pixelConfig;
        Bitmap bitmap = BitmapFactory.decodeStream(input, null, options);
        // decodeStream returns null for undecodable data, and the stream is still closed in that
        // case, so callers must check the result for null.
        input.close();
        return bitmap;
    }
}
