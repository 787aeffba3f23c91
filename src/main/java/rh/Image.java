/*
 * Shrinks a JPEG in place to fit a box, keeping its aspect ratio.
 */
package rh;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;

/**
 * A JPEG file on disk.
 */
public class Image {
    private final String path;

    public Image(String path) {
        this.path = path;
    }

    /**
     * Scales the picture down, in place, to fit in width x height; a smaller one is left as it is.
     * Returns false when the file can't be read or written.
     */
    public boolean resize(int width, int height) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) return false;
        // The smaller ratio keeps the aspect: 2048x1536 into 1024x1024 gives min(0.5, 0.67) = 0.5,
        // so the result is 1024x768.
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        // A picture that already fits is not rewritten, and the method returns true.
        if (scale >= 1f) return true;
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                Math.round(bitmap.getHeight() * scale), true);
        try (FileOutputStream out = new FileOutputStream(path)) {
            // Re-encodes at quality 90 over the original file.
            return scaled.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            return false;
        }
    }
}
