/*
 * An AsyncTask. doInBackground copies each task's URL into its file one after another.
 * onPostExecute then notifies the listener once for the whole batch, whether or not any download
 * succeeded.
 */
package media;

import android.os.AsyncTask;

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.domain.ImageDownloadTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import rh.AlarmEventListener;

/**
 * Downloads pictures to their files in the background, then tells the listener on the main thread.
 * A url without a scheme gets the configured server's scheme.
 */
public class ImageLoadTask extends AsyncTask<ImageDownloadTask, Void, Void> {
    private final AlarmEventListener listener;
    private final boolean overwrite;

    public ImageLoadTask(AlarmEventListener listener, boolean overwrite) {
        this.listener = listener;
        this.overwrite = overwrite;
    }

    @Override
    protected Void doInBackground(ImageDownloadTask... tasks) {
        for (ImageDownloadTask task : tasks) {
            File file = new File(task.getFilePath());
            // Without overwrite an existing file is kept, so a repeated batch only fetches what is
            // missing.
            if (file.exists() && !overwrite) continue;
            String url = task.getUrl();
            if (!url.contains("://")) {
                String host = String.valueOf(RenvaTroApplication.getServerConfig().getHost());
                url = (host.contains("://") ? host.substring(0, host.indexOf("://") + 3) : "http://") + url;
            }
            file.getParentFile().mkdirs();
            try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                // Copies in 8 KiB chunks until read returns -1 at the end of the stream.
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            } catch (Exception e) {
                // A failed download removes the partial file, so the existence check above fetches
                // it again on the next run.
                file.delete();
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        listener.onAlarmEvent();
    }
}
