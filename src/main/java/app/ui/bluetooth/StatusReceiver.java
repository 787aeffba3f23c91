/*
 * Handles the local "PANIC_BUTTON_CLIKED" broadcasts that BluetoothStatusFragment registers for,
 * reading the "DOWN" and "UP" boolean extras, each false when absent.
 */
package app.ui.bluetooth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import kotlin.jvm.internal.Intrinsics;

public final class StatusReceiver extends BroadcastReceiver {
  @Override
  public void onReceive(Context context, Intent intent) {
    Intrinsics.checkNotNullParameter(context, "context");
    Intrinsics.checkNotNullParameter(intent, "intent");
    intent.getBooleanExtra("DOWN", false);
    intent.getBooleanExtra("UP", false);
  }

  StatusReceiver() {
  }
}
