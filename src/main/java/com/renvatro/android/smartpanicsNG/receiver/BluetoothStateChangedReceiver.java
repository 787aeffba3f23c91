/*
 * Reacts to Bluetooth adapter state changes by stopping or starting the button services that match
 * the configured button type. Button type 1 covers both Flic services and type 2 covers
 * ValrtService; any other type does nothing. Nothing happens unless a button is configured. Only
 * the final OFF and ON states act, so the intermediate turning-on and turning-off states fall
 * through the switch.
 */
package com.renvatro.android.smartpanicsNG.receiver;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import device.DeviceInfo;

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.features.btbutton.ValrtService;
import com.renvatro.android.smartpanicsNG.features.btbutton.service.Flic2ButtonService;
import com.renvatro.android.smartpanicsNG.features.btbutton.service.FlicButtonService;

import kotlin.jvm.internal.Intrinsics;

public final class BluetoothStateChangedReceiver extends BroadcastReceiver {

    public BluetoothStateChangedReceiver() {
        // No-op
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(intent, "intent");
        // Any other action returns at once, so the receiver stays harmless if it is registered for
        // more than this action.
        if (Intrinsics.areEqual("android.bluetooth.adapter.action.STATE_CHANGED", intent.getAction()) == false) {
            return;
        }
        // The -1 default, used when the extra is missing, matches no case and the switch does
        // nothing.
        int state = intent.getIntExtra("android.bluetooth.adapter.extra.STATE", -1);
        switch (state) {
            // Stop the button services so they don't run without Bluetooth.
            case BluetoothAdapter.STATE_OFF:
                if (DeviceInfo.isButtonConfigured()) {
                    int serviceMode = RenvaTroApplication.getAppSettings().getButtonType();
                    // This nesting reads as: type 1 takes the else branch, type 2 stops
                    // ValrtService, and all other values are ignored.
                    if (serviceMode != 1) {
                        if (serviceMode == 2) {
                            context.stopService(new Intent(context, ValrtService.class));
                        }
                    } else {
                        context.stopService(new Intent(context, FlicButtonService.class));
                        // Both Flic services are stopped for type 1 because that type starts both
                        // of them when Bluetooth comes back on.
                        context.stopService(new Intent(context, Flic2ButtonService.class));
                    }
                }
                break;
            // Restart the services matching the configured button mode.
            case BluetoothAdapter.STATE_ON:
                if (DeviceInfo.isButtonConfigured()) {
                    // From API 26, apps must use startForegroundService to start a service from
                    // the background, and each started service must then call startForeground
                    // promptly.
                    if (Build.VERSION.SDK_INT >= 26) {
                        int serviceMode = RenvaTroApplication.getAppSettings().getButtonType();
                        if (serviceMode != 1) {
                            if (serviceMode == 2) {
                                context.startForegroundService(new Intent(context, ValrtService.class));
                            }
                        } else {
                            context.startForegroundService(new Intent(context, FlicButtonService.class));
                            context.startForegroundService(new Intent(context, Flic2ButtonService.class));
                        }
                    } else {
                        // Below API 26, plain startService is allowed; the type-to-service mapping
                        // is the same as the branch above.
                        int serviceMode = RenvaTroApplication.getAppSettings().getButtonType();
                        if (serviceMode != 1) {
                            if (serviceMode == 2) {
                                context.startService(new Intent(context, ValrtService.class));
                            }
                        } else {
                            context.startService(new Intent(context, FlicButtonService.class));
                            context.startService(new Intent(context, Flic2ButtonService.class));
                        }
                    }
                }
                break;
        }
    }
}
