/*
 * Starts location updates through the injected ConnectivityChecker and then posts an ongoing
 * notification that opens the app's launcher entry when tapped. doWork calls startLocationUpdates
 * before building the notification, so if starting updates throws, no notification appears and the
 * work returns failure. The notification cannot be swiped away or auto-cancelled and is posted
 * under a fixed id.
 */
package com.renvatro.android.smartpanicsNG.service.workers;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.smartpanics.android.safealert.R;
import com.renvatro.android.smartpanicsNG.features.flowinit.SplashActivity;

import location.ConnectivityChecker;

import notification.NotificationBuilder;

public final class WorkerTrackingLocation extends Worker {

    private final Context appContext;
    private final WorkerParameters workerParams;
    private final ConnectivityChecker locationManager;

    public WorkerTrackingLocation(@NonNull Context appContext, @NonNull WorkerParameters workerParams, @NonNull ConnectivityChecker locationManager) {
        super(appContext, workerParams);
        this.appContext = appContext;
        this.workerParams = workerParams;
        this.locationManager = locationManager;
    }

    /**
     * Builds the ongoing notification with the app name as title, the tracking description as
     * text, and a tap action that launches SplashActivity as a main launcher entry.
     */
    private void showTrackingNotification() {
        Intent notificationIntent = new Intent(appContext, SplashActivity.class);
        notificationIntent.setAction(Intent.ACTION_MAIN);
        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        // FLAG_IMMUTABLE keeps the wrapped intent fixed once it is handed to the system; with
        // request code 0 and an equal intent, each call gets the same PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(appContext, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
        String description = appContext.getResources().getString(R.string.notification_tracking_desc);

        NotificationBuilder notificationBuilder = new NotificationBuilder(getApplicationContext());
        String title = appContext.getResources().getString(R.string.app_name);
        NotificationCompat.Builder builder = notificationBuilder.createBuilder(title, description);
        builder.setOngoing(true);
        builder.setAutoCancel(false);
        builder.setContentIntent(pendingIntent);
        Notification notification =  builder.build();
        // The fixed id 400 means each run replaces the previous tracking notification instead of
        // adding another.
        NotificationManagerCompat.from(appContext).notify(400, notification);
    }

    @NonNull
    @Override
    public Result doWork() {
        try {
            locationManager.startLocationUpdates();
            showTrackingNotification();
            Log.d("spTag", "doWork starting");
            return Result.success();
        } catch (Exception e) {
            Log.d("spTag", "doWork exception: " + e.getLocalizedMessage());
            return Result.failure();
        }
    }
}
