/*
 * Full-width dialog that lets the user choose an image source and reports it to a ResultCallback
 * as an Integer: 0 for the gallery row and 1 for the camera row, after which it dismisses itself.
 * The close icon dismisses without calling the callback, so the caller gets no result in that
 * case.
 */
package app.alert.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.smartpanics.android.safealert.R;

/**
 * Diálogo para selección de imagen
 */
public class ImagePickerDialog extends Dialog {

    private ResultCallback callback;

    public ImagePickerDialog(Context context, ResultCallback callback) {
        super(context, R.style.CustomDialogTheme);
        this.callback = callback;

        setContentView(R.layout.custom_dialog_image);
        // Only the width is forced to MATCH_PARENT; the height stays as the theme and layout set
        // it.
        android.view.WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes((android.view.WindowManager.LayoutParams) params);


        bindViews();
    }

    private void bindViews() {
        ImageView btnDismiss = findViewById(R.id.btnCerrar);
        LinearLayout btnGallery = findViewById(R.id.llGaleria);
        LinearLayout btnCamera = findViewById(R.id.llCamara);

        btnDismiss.setOnClickListener(this::onCloseClick);
        btnGallery.setOnClickListener(this::onGalleryClick);
        btnCamera.setOnClickListener(this::onCameraClick);
    }


    private void onCloseClick(View view) {
        dismiss();
    }

    private void onGalleryClick(View view) {
        callback.onResult(0);
        dismiss();
    }
    private void onCameraClick(View view) {
        callback.onResult(1);
        dismiss();
    }

}
