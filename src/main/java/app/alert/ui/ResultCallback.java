package app.alert.ui;

/**
 * Callback para el uso de los diálogos
 */
public interface ResultCallback {

    /**
     * The result type depends on the dialog: Boolean from ConfirmDialog and Integer from
     * ImagePickerDialog.
     */
    void onResult(Object result);
}
