/*
 * Lists images from the device's external media store, newest capture first, and shows at most
 * five of them in a grid. When the user taps one, the image's path goes back to the caller as the
 * activity result. onCreate inflates the layout and calls setupViews, which sets the grid click
 * handler and then runs loadImages to fill the shared items list and attach the adapter. The click
 * handler looks up that same list by grid position.
 */
package com.renvatro.android.smartpanicsNG.features.common.gallery;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.smartpanics.android.safealert.R;
import com.renvatro.android.smartpanicsNG.domain.GalleryImage;

import java.util.ArrayList;
import java.util.List;

import base.BaseActivity;
import ui.imageloader.ImageGridAdapter;

public class GalleryActivity extends BaseActivity {

    static final String TAG = GalleryActivity.class.getSimpleName();

    GridView gridView;
    /**
     * Filled by loadImages in query order, and grid positions index straight into it, so the
     * adapter and this list must hold the same elements in the same order. It is null until
     * loadImages runs.
     */
    List<GalleryImage> items;

    private void loadImages() {
        try {
            ContentResolver cr = getContentResolver();
            items = new ArrayList<>();
            String[] projection = {
                    MediaStore.Images.Media._ID, //id de la columna
                    MediaStore.Images.Media.TITLE, // Titulo de la imagen
                    MediaStore.Images.Media.DATA, //path completo de la imagen
                    MediaStore.Images.Media.MIME_TYPE, //tipo
                    MediaStore.Images.Media.SIZE, //tamaño
                    MediaStore.Images.Media.DATE_TAKEN //fecha de captura

            };

            // A null selection and null arguments select every image row, and sorting the
            // date-taken column descending puts the newest photos first.
            Cursor cursor = cr.query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projection, //Which columns to return
                    null, //Which rows to return (all rows)
                    null, //Selection arguments (none)
                    // Ordenar por fecha (descendente)
                    "datetaken DESC");

            if (cursor != null) {
                int count = 0;
                if (cursor.moveToFirst()) {
                    do {
                        // Column indexes follow the projection order: 1 is TITLE, 2 is DATA and 5
                        // is DATE_TAKEN.
                        GalleryImage item = new GalleryImage(cursor.getString(1), cursor.getString(2), cursor.getLong(5));

                        items.add(item);

                        count++;
                        // Stops after the fifth row, so at most five images appear. With three
                        // images on the device, the loop ends when moveToNext returns false and
                        // count stays 3.
                        if (count == 5) break;

                    } while (cursor.moveToNext());
                }
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }

            // Runs even when the cursor was null, and the grid then gets an empty list.
            gridView.setAdapter(new ImageGridAdapter(this, items));

        }
        catch (Exception e) {
            // A failure in the query or the adapter setup is only printed, and the grid keeps
            // whatever adapter it had before.
            e.printStackTrace();
        }
    }

    protected void setupViews() {
        TextView tvGaleria = findViewById(R.id.textView5);
        tvGaleria.setText(getText(R.string.gallery).toString().toUpperCase());

        gridView = findViewById(R.id.list);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (items != null) {
                    GalleryImage item = items.get(position);

                    // The caller receives the image path under the PATH extra with RESULT_OK, and
                    // this screen then closes.
                    Intent i = new Intent();
                    i.putExtra("PATH", item.getPath());
                    setResult(RESULT_OK, i);
                    finish();
                }

            }
        });

        // Loading comes after the assignment above because loadImages sets the adapter on
        // gridView.
        loadImages();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery);
        Log.d(TAG, "onCreate");
        setupViews();
        refreshStatus();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }
}
