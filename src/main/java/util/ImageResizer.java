/*
 * Decodes the whole file, scales it by one ratio, and overwrites the same path as a JPEG at
 * quality 90.
 */
package util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.IOException;

/** Shrinks the JPEG at path, in place, to fit width x height (keeping its proportions). */
public class ImageResizer {
    private final String path;

    public ImageResizer(String path) {
        this.path = path;
    }

    public void resize(int width, int height) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        // An unreadable or missing file is left untouched.
        if (bitmap == null) {
            return;
        }
        // The ratio is capped at 1, so small pictures are never enlarged; 4000x3000 into 1024x1024
        // gives min(0.256, 0.341) = 0.256, which is 1024x768.
        float ratio = Math.min(1f, Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight()));
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * ratio)),
                Math.max(1, Math.round(bitmap.getHeight() * ratio)), true);
        try (FileOutputStream out = new FileOutputStream(path)) {
            scaled.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException ignored) {
        }
    }
}
