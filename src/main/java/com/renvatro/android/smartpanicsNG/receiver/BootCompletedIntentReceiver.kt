/*
 * On a boot-completed broadcast, restores the app's background work in order when the session
 * token is non-empty and the user is not a dealer: tracking, stored geofences, the power-button
 * service, the button scan service and the heartbeat. After that, for every broadcast this
 * receiver gets, whatever its action, it writes a MUST_RECONNECT_BOOT log entry and arms a
 * repeating RTC_WAKEUP alarm delivered to BTAlarmReceiver.
 */
package com.renvatro.android.smartpanicsNG.receiver

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import alarmlog.AlarmLogger
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication
import com.renvatro.android.smartpanicsNG.features.btbutton.service.GarnetButtonService
import com.renvatro.android.smartpanicsNG.features.btbutton.service.PriderenButtonService
import device.DeviceInfo
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import dealer.DealerUtils
import tracking.TrackingSettings
import geofence.GeofenceNotifier

class BootCompletedIntentReceiver : BroadcastReceiver() {
    private var context: Context? = null

    override fun onReceive(context: Context, intent: Intent) {
        if (Intent.ACTION_BOOT_COMPLETED == intent.action) {
            Log.i("TAG", "onReceive BOOT_COMPLETED")
            AlarmLogger().insertLog("BootCompleted: ${Intent.ACTION_BOOT_COMPLETED}")
            this.context = context

            // Both conditions gate every restore step below. With an empty token or a dealer user
            // nothing is restarted, but the alarm setup after this block still runs.
            if (RenvaTroApplication.getSession().token.isNotEmpty() && !DealerUtils.isDealer()) {
                if (TrackingSettings.getTrackingState() == 2) {
                    RenvaTroApplication.getInstance().startTrackingService(false)
                }

                // reestablecer geocercas
                val geofences = RenvaTroApplication.getInstance().geocercas
                if (geofences.isNotEmpty()) {
                    val notifier = GeofenceNotifier(context)
                    Log.i("GEOCERCAS", "Reiniciar Geocercas")
                    notifier.updateGeofences(RenvaTroApplication.getInstance().geocercas)
                }

                // Only the value 1 starts the power-button service and any other value stops it,
                // so after boot the service matches the preference either way.
                if (RenvaTroApplication.getPreferences().sosOnPowerButton == 1) {
                    RenvaTroApplication.getInstance().startPowerButtonService()
                } else {
                    RenvaTroApplication.getInstance().stopPowerButtonService()
                }

                if (DeviceInfo.isButtonConfigured()) {
                    // Types 3 and 4 each start their own service with the START_SCAN action, and
                    // any other type starts nothing.
                    when (RenvaTroApplication.getAppSettings().buttonType) {
                        3 -> RenvaTroApplication.getInstance().startButtonService(GarnetButtonService::class.java, "START_SCAN")
                        4 -> RenvaTroApplication.getInstance().startButtonService(PriderenButtonService::class.java, "START_SCAN")
                    }
                }

                RenvaTroApplication.getInstance().scheduleHeartBeat(0)
            }
        }


        try {
            // The 14-character stamp is split below into its yyyyMMdd part (characters 0–7) and
            // its HHmmss part (8–13). Locale.US keeps the digits ASCII on any device locale.
            val currentDateTime = SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(Date())
            AlarmLogger().insertFullLog(
                "BTAlarm",
                currentDateTime.substring(0, 8),
                currentDateTime.substring(8, 14),
                "MUST_RECONNECT_BOOT",
                "BTAlarm",
                "",
                ""
            )
            val am = RenvaTroApplication.getInstance().getSystemService(Context.ALARM_SERVICE) as AlarmManager
            val intent = Intent(RenvaTroApplication.getInstance(), BTAlarmReceiver::class.java)
            // Request code 0 and this same explicit intent give an equal PendingIntent on each
            // call, so setRepeating replaces an alarm armed earlier instead of adding a second
            // one.
            val pendingIntent = PendingIntent.getBroadcast(RenvaTroApplication.getInstance(), 0, intent, PendingIntent.FLAG_IMMUTABLE)
            // 1000 * 60 * 15 = 900000 ms. The first delivery is due 1000 ms after now, then one
            // every 900000 ms.
            val interval: Long = 1000 * 60 * 15 // Intervalo de 15 minutos

            am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1000, interval, pendingIntent)
        } catch (e: Exception) {
            Log.e("BootCompletedIntentReceiver", "Error setting repeating alarm", e)
        }

    }

}
