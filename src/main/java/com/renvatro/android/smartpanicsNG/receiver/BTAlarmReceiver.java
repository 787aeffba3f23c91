/*
 * Handles a broadcast that asks for the Bluetooth button device to be reconnected. If ValrtService
 * is not running, it only writes to Logcat. Otherwise it writes reconnect entries to AlarmLogger
 * and asks the shared BluetoothConnector to connect to the stored device id. A toast is shown when
 * Bluetooth is unsupported or the connect call returns false.
 */
package com.renvatro.android.smartpanicsNG.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import alarmlog.AlarmLogger;

import bluetooth.BluetoothConnector;

import device.DeviceInfo;

import com.smartpanics.android.safealert.R;
import com.renvatro.android.smartpanicsNG.features.btbutton.ValrtService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

/**
 * Tries to reconnect the Bluetooth button device when the ValrtService requires it.
 */
public final class BTAlarmReceiver extends BroadcastReceiver {

    public BTAlarmReceiver() {
        // No-op
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(intent, "intent");
        // The application context is what the connector singleton and the toast receive, instead
        // of the receiver's own context.
        Context applicationContext = context.getApplicationContext();
        Log.d("BTAlarm", "Executed.");
        // ValrtService.running is a static flag, so the check reflects the service's own
        // bookkeeping rather than a system query.
        if (!ValrtService.running) {
            Log.d("BTAlarm", "BT Reconnect NOT NEEDED");
        } else {
            // Locale.US keeps the output to ASCII digits, so the fixed offsets below always split
            // the 14 characters into yyyyMMdd (0 to 8) and HHmmss (8 to 14).
            String currentDateTime = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
            // This first entry is written before the device id is checked, so every reconnect
            // attempt is recorded even when no device is stored.
            new AlarmLogger().insertFullLog("BTAlarm", currentDateTime.substring(0, 8), currentDateTime.substring(8, 14), "MUST_RECONNECT_1", "BTAlarm", "", "");
            String deviceId = DeviceInfo.getDeviceId();
            Intrinsics.checkNotNullExpressionValue(deviceId, "deviceId");
            // An empty device id ends the attempt silently, with no connect and no toast.
            if (deviceId.length() > 0) {
                AlarmLogger alarmLogger = new AlarmLogger();
                String datePart = currentDateTime.substring(0, 8);
                String timePart = currentDateTime.substring(8, 14);
                alarmLogger.insertFullLog("BTAlarm", datePart, timePart, "MUST_RECONNECT_2 " + deviceId, "BTAlarm", "", "");
                Log.d("BTAlarm", "Trying to connect to device: " + deviceId + " | " + DeviceInfo.btButtonAddress());
                BluetoothConnector bleConnector = BluetoothConnector.getInstance(applicationContext);
                // The || short-circuits, so connect is only tried on a supported adapter; both
                // failures show the same toast.
                if (bleConnector.isSupported() == false || !bleConnector.connect(deviceId)) {
                    Toast.makeText(applicationContext, R.string.error_bluetooth_not_supported, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
