/*
 * Returns a bitmap of exactly width by height, stretched when the aspect ratio differs, with
 * bilinear filtering on.
 */
package image;

import android.graphics.Bitmap;

public final class BitmapScaler {
    public static Bitmap scale(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
