/*
 * A single-method callback; BitmapTask calls it on the main thread.
 */
package utils;

import android.graphics.Bitmap;

/** Receives a downloaded picture, or null when it could not be fetched. */
public interface BitmapCallback {
    void onBitmapReady(Bitmap bitmap);
}
