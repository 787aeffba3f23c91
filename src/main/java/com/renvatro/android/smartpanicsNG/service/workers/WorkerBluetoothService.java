/*
 * When run by WorkManager, asks the app to start its Bluetooth service by sending a broadcast
 * limited to this package, but only if the device has Bluetooth and the application reports the
 * service as not yet active. Any exception during the check or the send is logged and swallowed,
 * and the work always returns success, so WorkManager never retries this run.
 */
package com.renvatro.android.smartpanicsNG.service.workers;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import alarmlog.AlarmLogger;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

import device.DeviceInfo;

public final class WorkerBluetoothService extends Worker {

    private final String TAG = WorkerBluetoothService.class.getSimpleName();
    private final AlarmLogger logger = new AlarmLogger();

    @NonNull
    @Override
    public Result doWork() {
        logger.logTagged(TAG, "Worker activated");
        try {
            // Both conditions must hold; if Bluetooth is missing or the service is already active,
            // nothing is sent.
            if (DeviceInfo.isBluetoothAvailable() && !RenvaTroApplication.getInstance().isBluetoothActive()){
                logger.logTagged(TAG, "Sending Broadcast to start Bluettoth Service");
                Intent intent = new Intent("com.renvatro.android.smartpanicsNG.START_BLUETOOTH_SERVICE");
                // Sent to this app only, so the manifest receiver gets it (implicit broadcasts don't reach it).
                intent.setPackage(getApplicationContext().getPackageName());
                getApplicationContext().sendBroadcast(intent);
            }
        } catch (Exception e){
            logger.logTagged(TAG, "Exception: " + e.getLocalizedMessage());
        }

        return Result.success();
    }

    public WorkerBluetoothService(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }
}
