/*
 * Asks the user to confirm archiving through a ConfirmDialog and forwards a confirmation to an
 * OnDeleteListener. The listener is looked up in onAttach, which runs before onCreateDialog, so it
 * is in place before any result arrives.
 */
package inbox;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.smartpanics.android.safealert.R;

import app.alert.ui.ConfirmDialog;

public class ConfirmDeleteDialog extends DialogFragment {

    OnDeleteListener listener;

    public interface OnDeleteListener {
        void onConfirm();
    }

    /**
     * The dialog's result arrives as an Object and is unboxed as a Boolean. A false result is
     * ignored, so OnDeleteListener needs no cancel method.
     */
    private void onConfirmResult(Object o) {
        if ((Boolean) o) {
            listener.onConfirm();
        }
    }

    /**
     * No arguments bundle is set. The only collaborator, the listener, is looked up again on every
     * attach.
     */
    public static ConfirmDeleteDialog newInstance() {
        ConfirmDeleteDialog f = new ConfirmDeleteDialog();
        return f;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The archiving question and the delete label are passed as resolved strings, and the
        // result callback is routed to onConfirmResult.
        Dialog dialog = new ConfirmDialog(
                requireContext(),
                null,
                getString(R.string.archiving_message_question),
                true,
                getString(R.string.delete),
                (Object o) -> onConfirmResult(o));
        return dialog;
    }

    /**
     * The listener is taken first from getParentFragment() and then from the attaching context; if neither
     * implements OnDeleteListener, attaching fails with a ClassCastException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (OnDeleteListener) getParentFragment();
            if (listener == null) {
                listener = (OnDeleteListener) context;
            }
        } catch (ClassCastException e) {
            throw new ClassCastException("Calling context must implement OnDeleteListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
