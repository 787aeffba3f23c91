/*
 * Dialog subclass with no behaviour beyond the base dialog built on the given context.
 */
package dialogs;

import android.app.Dialog;
import android.content.Context;

/** The "please wait" dialog shown over a screen while it loads. */
public class LoadingDialog extends Dialog {
    public LoadingDialog(Context context) {
        super(context);
    }
}
