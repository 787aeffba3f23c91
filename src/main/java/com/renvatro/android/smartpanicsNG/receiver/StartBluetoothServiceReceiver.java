/*
 * Starts GarnetButtonService through the application with the "START_SCAN" command when the app's
 * own START_BLUETOOTH_SERVICE action arrives, and ignores every other action. Both parameters are
 * checked first, so a null context or intent throws before the action is compared.
 */
package com.renvatro.android.smartpanicsNG.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.features.btbutton.service.GarnetButtonService;

import kotlin.jvm.internal.Intrinsics;

public final class StartBluetoothServiceReceiver extends BroadcastReceiver {

    public StartBluetoothServiceReceiver() {
        // No-op
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(intent, "intent");
        // Starting the service goes through the application's startButtonService helper rather
        // than directly through the receiver's context.
        if (Intrinsics.areEqual(intent.getAction(), "com.renvatro.android.smartpanicsNG.START_BLUETOOTH_SERVICE"))
            RenvaTroApplication.getInstance().startButtonService(GarnetButtonService.class, "START_SCAN");
    }
}
