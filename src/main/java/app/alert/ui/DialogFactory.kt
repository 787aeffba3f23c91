/*
 * Builds a ConfirmDialog with the battery permission text and an accept button. The result the
 * dialog reports is cast to Boolean and passed to the caller's callback.
 */
package app.alert.ui

import android.app.Dialog
import android.content.Context
import com.smartpanics.android.safealert.R

/**
 * The dialog that asks the user to lift the app's background restriction.
 */
object DialogFactory {
    @JvmStatic
    fun create(context: Context, callback: (Boolean) -> Unit): Dialog =
        ConfirmDialog(
            context, null, context.getString(R.string.permissions_battery), true,
            context.getString(R.string.accept)
        ) { result -> callback(result as Boolean) }
}
