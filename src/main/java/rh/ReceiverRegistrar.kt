/*
 * Picks the registerReceiver overload by SDK level.
 */
package rh

import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import android.os.Build

/** Registers a broadcast receiver, saying whether other apps may send to it (required from Android 13). */
object ReceiverRegistrar {

    @JvmStatic
    @JvmOverloads
    fun register(context: Context, receiver: BroadcastReceiver, filter: IntentFilter, exported: Boolean = false) {
        // API 33 is Android 13. Older levels have no flag argument, so they use the two-argument
        // form.
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, if (exported) Context.RECEIVER_EXPORTED else Context.RECEIVER_NOT_EXPORTED)
        } else {
            context.registerReceiver(receiver, filter)
        }
    }
}
