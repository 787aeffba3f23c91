/*
 * Grid adapter that shows a downsampled thumbnail and a timestamp for each GalleryImage file.
 * getView calls loadImage, which cancels any running decode for that ImageView unless it targets
 * the same path. loadImage then sets an AsyncDrawable placeholder that weakly links the view to a
 * new BitmapWorkerTask and starts the task. The task decodes the file off the UI thread at a
 * sample size from calculateInSampleSize. It sets the bitmap only if the view still points at that
 * same task, so recycled cells do not show another cell's image.
 */
package ui.imageloader;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.smartpanics.android.safealert.R;
import com.renvatro.android.smartpanicsNG.domain.GalleryImage;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class ImageGridAdapter extends BaseAdapter {

    List<GalleryImage> items;
    Context context;

    public ImageGridAdapter(Context context, List<GalleryImage> alertImages) {
        this.context = context;
        this.items = alertImages;
    }

    static BitmapWorkerTask getBitmapTask(ImageView imageView) {
        return findBitmapTaskInView(imageView);
    }

    /**
     * Doubles the sample size while both halved dimensions, divided by it, stay above the request.
     * Images no larger than the request keep 1. Example: 1600x1200 with 100x100 gives halves 800
     * and 600; 600/1, 600/2 and 600/4 exceed 100, but 600/8 = 75 stops, so 8 is returned.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            while (true) {
                if (halfHeight / inSampleSize <= reqHeight || halfWidth / inSampleSize <= reqWidth) {
                    break;
                }
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Returns true when a new load should start: either no task is attached, or the attached one
     * targets another path and is cancelled. A task that has not started yet still has an empty
     * url, so it counts as different. Returns false when the same path is already loading.
     */
    public static boolean cancelPotentialLoad(String str, ImageView imageView) {
        BitmapWorkerTask findBitmapTaskInView = findBitmapTaskInView(imageView);
        if (findBitmapTaskInView != null) {
            String url = BitmapWorkerTask.getUrl(findBitmapTaskInView);
            if (url == null || !url.equals(str)) {
                findBitmapTaskInView.cancel(true);
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * A view holds a task only while its drawable is an AsyncDrawable; once the real bitmap is
     * set, this returns null.
     */
    private static BitmapWorkerTask findBitmapTaskInView(ImageView imageView) {
        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();
            if (drawable instanceof AsyncDrawable) {
                return ((AsyncDrawable) drawable).getBitmapWorkerTask();
            }
        }
        return null;
    }

    public void loadImage(String str, ImageView imageView) {
        if (cancelPotentialLoad(str, imageView)) {
            BitmapWorkerTask bitmapWorkerTask = new BitmapWorkerTask(imageView);
            // The placeholder is what ties the view to its task, so it must be set before execute;
            // later calls for this view then find this task.
            imageView.setImageDrawable(new AsyncDrawable(this.context.getResources(), BitmapFactory.decodeResource(this.context.getResources(), R.color.black), bitmapWorkerTask));
            bitmapWorkerTask.execute(str);
        }
    }

    public int getCount() {
        return this.items.size();
    }

    public Object getItem(int i) {
        return this.items.get(i);
    }

    public long getItemId(int i) {
        return i;
    }

    static class AsyncDrawable extends BitmapDrawable {
        /**
         * The weak reference lets a finished or cancelled task be collected, so get() may return
         * null.
         */
        private final WeakReference<BitmapWorkerTask> bitmapWorkerTaskReference;

        public AsyncDrawable(Resources resources, Bitmap bitmap, BitmapWorkerTask bitmapWorkerTask) {
            super(resources, bitmap);
            this.bitmapWorkerTaskReference = new WeakReference<>(bitmapWorkerTask);
        }

        public BitmapWorkerTask getBitmapWorkerTask() {
            return this.bitmapWorkerTaskReference.get();
        }
    }

    public class BitmapWorkerTask extends AsyncTask<String, Void, Bitmap> {
        /**
         * Held weakly so a pending decode does not keep a discarded view alive.
         */
        private final WeakReference<ImageView> imageViewReference;
        /**
         * Stays empty until doInBackground records the requested path.
         */
        private String url = "";

        public BitmapWorkerTask(ImageView imageView) {
            this.imageViewReference = new WeakReference<>(imageView);
        }

        static String getUrl(BitmapWorkerTask bitmapWorkerTask) {
            return bitmapWorkerTask.url;
        }

        @Override
        protected Bitmap doInBackground(String... strArr) {
            this.url = strArr[0];
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first decode reads only outWidth and outHeight without allocating pixels. The
            // second decode uses the computed sample size, targeting about 100x100.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(this.url, options);
            options.inSampleSize = ImageGridAdapter.calculateInSampleSize(options, 100, 100);
            options.inJustDecodeBounds = false;
            Log.d("SAMPLE SIZE", String.valueOf(options.inSampleSize));
            return BitmapFactory.decodeFile(this.url, options);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // Results from cancelled tasks are discarded.
            if (isCancelled()) {
                bitmap = null;
            }
            if (this.imageViewReference != null && bitmap != null) {
                ImageView imageView = this.imageViewReference.get();
                // Only the task still attached to the view may set its bitmap; a recycled view now
                // loading another path holds a different task.
                if (this == ImageGridAdapter.getBitmapTask(imageView) && imageView != null) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }
    }

    public View getView(int i, View view, ViewGroup parent) {
        if (view == null) {
            view = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.image_item, (ViewGroup) null);
        }
        Calendar instance = Calendar.getInstance();
        GalleryImage galleryImage = this.items.get(i);
        ImageView imageView = (ImageView) view.findViewById(R.id.imagePreview);
        try {
            // Catches failures from the synchronous part of loadImage, including OutOfMemoryError,
            // so the row still shows its date.
            loadImage(galleryImage.getPath(), imageView);
        } catch (OutOfMemoryError | Exception e) {
            e.printStackTrace();
        }
        ((TextView) view.findViewById(R.id.name)).setText(new SimpleDateFormat("dd-MM-yy hh:mm:ss", Locale.US).format(galleryImage.getDateTime()));
        return view;
    }
}
