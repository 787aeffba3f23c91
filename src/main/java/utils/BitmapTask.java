/*
 * An AsyncTask that opens the URL stream in doInBackground and delivers the decoded bitmap in
 * onPostExecute on the main thread.
 */
package utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.InputStream;
import java.net.URL;

/** Downloads a picture from a url in the background and hands it to the callback (null on failure). */
public class BitmapTask extends AsyncTask<String, Void, Bitmap> {
    private final BitmapCallback callback;

    public BitmapTask(BitmapCallback callback) {
        this.callback = callback;
    }

    @Override
    protected Bitmap doInBackground(String... urls) {
        // Only the first URL is used; a bad URL, a network error or undecodable data all give
        // null.
        try (InputStream in = new URL(urls[0]).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        callback.onBitmapReady(bitmap);
    }
}
