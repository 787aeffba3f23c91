package com.renvatro.android.smartpanicsNG.service.impl

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import location.ConnectivityChecker

/**
 * "Update position": a one-off work item that starts the location updates the tracking sends.
 */
class SendMyLocationService(context: Context, params: WorkerParameters) : Worker(context, params) {
    override fun doWork(): Result = try {
        ConnectivityChecker(applicationContext).startLocationUpdates()
        Result.success()
    } catch (e: Exception) {
        Result.failure()
    }
}
