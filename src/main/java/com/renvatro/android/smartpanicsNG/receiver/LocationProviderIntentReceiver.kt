/*
 * Watches location provider changes for two separate purposes. With a session token and the CONFIG
 * TERMS flag false, it logs which providers are on and marks CONFIGURE_GEOFENCE when none are.
 * When a provider is back and geofences are stored, it starts RestartPlayServicesService.
 * Independently, on PROVIDERS_CHANGED it follows GPS on/off transitions in gpsWasEnabled, and on
 * each on-to-off edge it queues a GPS_OFF AlarmMessage with startMillis. getOrCreate hands out one
 * shared receiver, so that state carries across calls.
 */
package com.renvatro.android.smartpanicsNG.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.os.Build
import android.util.Log
import alarmlog.AlarmLogger
import ch.SmsCallback
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication
import state.AppState
import com.renvatro.android.smartpanicsNG.service.impl.RestartPlayServicesService
import dh.AlarmMessage
import dh.MessageQueue
import kotlin.math.roundToInt
import java.util.Date
import util.DeviceUtils

/**
 * startMillis is passed unchanged to MessageQueue.enqueue for each GPS_OFF message this instance
 * queues.
 */
class LocationProviderIntentReceiver private constructor(private val startMillis: Long) : BroadcastReceiver() {

    companion object {
        private var INSTANCE: LocationProviderIntentReceiver? = null

        @JvmStatic
        fun getOrCreate(startMillis: Long): LocationProviderIntentReceiver {
            // Only the first call builds the receiver. Later calls return that same object and
            // ignore their own startMillis argument.
            return INSTANCE ?: LocationProviderIntentReceiver(startMillis).also {
                INSTANCE = it
            }
        }
    }

    /**
     * Starts true, so if the first PROVIDERS_CHANGED seen finds GPS off, that already counts as a
     * transition and queues GPS_OFF.
     */
    private var gpsWasEnabled = true // Guarda el estado anterior del GPS

    /**
     * Builds the list in a fixed order, GPS then NET, and writes a log line for each provider
     * found on. Both off gives an empty list.
     */
    private fun getEnabledProviders(): ArrayList<String> {
        val enabledProviders = ArrayList<String>()
        val locationManager = RenvaTroApplication.getInstance()
            .getSystemService(Context.LOCATION_SERVICE) as LocationManager

        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            AlarmLogger().insertLog("LocationProvider GPS is enabled")
            enabledProviders.add("GPS")
        }

        if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            AlarmLogger().insertLog("LocationProvider NET is enabled")
            enabledProviders.add("NET")
        }
        return enabledProviders
    }

    fun isGpsEnabled(context: Context): Boolean {
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
    }


    /**
     * Queues GPS_OFF only when notificationConfig is set and notificationLevel parses to a
     * non-zero integer. A non-numeric level makes Integer.parseInt throw NumberFormatException.
     */
    fun onGpsTurnedOff() {
        var phoneId = AppState.getTelIdKey()
        // An empty telephone id key falls back to the device id.
        phoneId = phoneId.ifEmpty {
            DeviceUtils.getDeviceId(RenvaTroApplication.getInstance())
        }
        Log.i("LocationProvider", "Change state GPS TO OFF")
        AlarmLogger().insertLog("LocationProvider Change state GPS TO OFF")

        val notificationConfig = RenvaTroApplication.getAppSettings().notificationConfig
        if (notificationConfig != null && Integer.parseInt(RenvaTroApplication.getAppSettings().notificationLevel) != 0) {
            val message = AlarmMessage(
                LocationSmsCallback(), Date().time, "GPS_OFF",
                RenvaTroApplication.getInstance().nextPacketId(),
                0, "SPSG", phoneId, "0", "0", "0", "NULL",
                DeviceUtils.getBatteryLevel(RenvaTroApplication.getInstance()).roundToInt(),
                0, "", "", "", "", "", ""
            )
            // The message is queued here, not sent. Its LocationSmsCallback handles the SMS path.
            MessageQueue.getInstance().enqueue(message, startMillis)
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        Log.i("LocationProvider", "Geofence debug")
        AlarmLogger().insertLog("LocationProvider Intent received")

        if (RenvaTroApplication.getSession().token.isNotEmpty()) {
            // When TERMS in the CONFIG preferences is true, the provider logging and the geofence
            // restart below are skipped.
            val PREFS_NAME = "CONFIG"
            val prefs = RenvaTroApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            val isCompany = prefs.getBoolean("TERMS", false)

            if (!isCompany) {
                val enabled = getEnabledProviders()
                val currentDateTime = DeviceUtils.now()
                var enabledString = ""
                // Joins the names with a comma and a space. Both on gives "GPS, NET", only network
                // gives "NET", and none falls back to "none".
                for (ena in enabled) {
                    if (enabledString.isNotEmpty()) {
                        enabledString += ", "
                    }
                    enabledString += ena
                }
                if (enabledString.isEmpty()) {
                    enabledString = "none"
                }
                AlarmLogger().insertLogEntry(
                    "Location services configuration changed. Enabled: $enabledString",
                    currentDateTime.substring(0, 8),
                    currentDateTime.substring(8, 14),
                    "",
                    "",
                    ""
                )

                // With no provider on, CONFIGURE_GEOFENCE is set, so a later broadcast that finds
                // a provider on knows the geofences must be restarted.
                if (enabled.isEmpty()) {
                    val editor = prefs.edit()
                    editor.putBoolean("CONFIGURE_GEOFENCE", true)
                    editor.apply()
                } else {
                    val configGeofence = prefs.getBoolean("CONFIGURE_GEOFENCE", false)
                    // No line here sets the flag back to false, so each later broadcast with a
                    // provider on and geofences stored starts the service again.
                    if (configGeofence) {
                        val size = RenvaTroApplication.getInstance().geocercas.size
                        if (size > 0) {
                            val startServiceIntent = Intent(RenvaTroApplication.getInstance(), RestartPlayServicesService::class.java)
                            // From API 26 on the service is started with startForegroundService,
                            // and on older versions with startService.
                            if (Build.VERSION.SDK_INT >= 26) {
                                RenvaTroApplication.getInstance().startForegroundService(startServiceIntent)
                            } else {
                                RenvaTroApplication.getInstance().startService(startServiceIntent)
                            }
                        }
                    }
                }
            }
        }


        // This check runs even with an empty token or TERMS true, so GPS_OFF tracking does not
        // depend on the block above.
        if (intent.action == "android.location.PROVIDERS_CHANGED") {
            val currentGpsState = isGpsEnabled(context)

            // Only the on-to-off edge calls onGpsTurnedOff. Further broadcasts while GPS stays off
            // leave gpsWasEnabled false and queue nothing more.
            if (!currentGpsState && gpsWasEnabled) {
                // El GPS fue apagado
                gpsWasEnabled = false
                onGpsTurnedOff()
            } else if (currentGpsState) {
                // El GPS está encendido
                gpsWasEnabled = true
            }
        }
    }

    /**
     * Forwards the SMS messages and number to requestIdGenerator.queueSms with true. The
     * completion and failure callbacks do nothing.
     */
    class LocationSmsCallback : SmsCallback {
        override fun onSendSms(smsMessages: List<String>, smsNumber: String) {
            RenvaTroApplication.getInstance().requestIdGenerator.queueSms(smsMessages, smsNumber, true)
        }

        override fun onSendComplete(packetId: String, time: Long, response: String) {}

        override fun onSendFailed(packetId: String, time: Long) {}
    }
}
