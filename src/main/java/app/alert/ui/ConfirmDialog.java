/*
 * Builds a yes/no dialog with an optional title, a message, an optional cancel button and custom
 * confirm text. It reports the choice to a ResultCallback as a Boolean, true for confirm and false
 * for cancel, and then dismisses itself. The static show method keeps at most one instance alive
 * by dismissing the previous one before building the next.
 */
package app.alert.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.smartpanics.android.safealert.R;

public class ConfirmDialog extends Dialog {
    private Context context;
    private String title;
    private String message;
    private boolean cancelVisible;
    private String confirmText;

    private ResultCallback callback;

    /**
     * Holds the latest dialog made by show(); it is replaced on each call and never cleared.
     */
    private static ConfirmDialog current;

    public ConfirmDialog(Context context, String title, String message, boolean cancelVisible,
                         String confirmText, ResultCallback callback) {
        super(context, R.style.CustomDialogTheme);

        this.context = context;
        this.title = title;
        this.message = message;
        this.cancelVisible = cancelVisible;
        this.confirmText = confirmText;
        this.callback = callback;
        setContentView(R.layout.custom_dialog);

        android.view.WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);

        bindViews();
    }

    private void bindViews() {
        TextView titleLabel = findViewById(R.id.titleLabel);
        TextView label = findViewById(R.id.label);
        CardView btnCancelDialog = findViewById(R.id.btnCancelDialog);
        CardView btnConfirmDialog = findViewById(R.id.btnConfirmDialog);
        TextView textConfirm = findViewById(R.id.tvConfirm);

        // A null title leaves the title label at its layout visibility, and a null confirmText
        // keeps the layout's own button text.
        if (title != null) {
            titleLabel.setText(title);
            titleLabel.setVisibility(View.VISIBLE);
        }

        label.setText(this.message);

        if (!this.cancelVisible) {
            btnCancelDialog.setVisibility(View.GONE);
        }

        if (confirmText != null) {
            textConfirm.setText(confirmText);
        }

        btnConfirmDialog.setOnClickListener(this::onConfirmClick);
        btnCancelDialog.setOnClickListener(this::onDismissClick);
    }

    /**
     * Returns the new dialog without calling Dialog.show() on it, so the caller has to show it.
     */
    public static ConfirmDialog show(Context context, String title, String message,
                                            boolean cancelVisible, String confirmText, ResultCallback callback) {
        if (ConfirmDialog.current != null) {
            ConfirmDialog.current.dismiss();
        }
        ConfirmDialog.current = new ConfirmDialog(context, title, message, cancelVisible, confirmText, callback);
        return ConfirmDialog.current;

    }


    /**
     * callback must be non-null, since it is invoked before dismiss() runs.
     */
    private void onConfirmClick(View view) {
        callback.onResult(true);
        dismiss();
    }

    private void onDismissClick(View view) {
        callback.onResult(false);
        dismiss();
    }

}
