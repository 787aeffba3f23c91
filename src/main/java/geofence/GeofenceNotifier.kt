/*
 * Each update first removes everything registered under this class's single PendingIntent. It then
 * registers the enabled fences again under the same intent, so the registered set follows the last
 * list passed in. hasChanges lets callers skip that work when a fetched list matches the current
 * one.
 */
package geofence

import alarmlog.AlarmLogger
import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.google.android.gms.location.GeofencingRequest
import com.google.android.gms.location.LocationServices
import model.Geofence

/**
 * Registers the user's geofences with Play services' geofencing client; their enter/exit transitions
 * come back to the app's receiver.GeofenceReceiver.
 */
class GeofenceNotifier(private val context: Context) {
    private val client = LocationServices.getGeofencingClient(context)

    /** Replaces what is registered by the enabled geofences of [geofences]. */
    @SuppressLint("MissingPermission")
    fun updateGeofences(geofences: ArrayList<Geofence>) {
        // Done first and unconditionally, so a list with no enabled fences leaves nothing
        // registered.
        client.removeGeofences(pendingIntent())
        // Only enabled == 1 counts; the geofence id becomes the request id that comes back with
        // each transition.
        val regions = geofences.filter { it.enabled == 1 }.map {
            com.google.android.gms.location.Geofence.Builder().setRequestId(it.id)
                .setCircularRegion(it.latitud, it.longitud, it.radio)
                .setExpirationDuration(com.google.android.gms.location.Geofence.NEVER_EXPIRE)
                .setTransitionTypes(com.google.android.gms.location.Geofence.GEOFENCE_TRANSITION_ENTER or
                        com.google.android.gms.location.Geofence.GEOFENCE_TRANSITION_EXIT)
                .build()
        }
        if (regions.isEmpty()) return
        // An initial trigger of 0 asks for no event at registration, even when the device is
        // already inside a fence; only later enter and exit transitions fire.
        val request = GeofencingRequest.Builder().setInitialTrigger(0).addGeofences(regions).build()
        try {
            client.addGeofences(request, pendingIntent())
                .addOnFailureListener { AlarmLogger().insertLog("Geofence: register failed - " + it.message) }
        } catch (e: SecurityException) {
            AlarmLogger().insertLog("Geofence: no location permission")
        }
    }

    fun cancelAll() {
        client.removeGeofences(pendingIntent())
    }

    /**
     * The receiver and request code 0 are the same on every call, so removeGeofences matches what
     * addGeofences registered. FLAG_MUTABLE lets Play services add the transition details to the
     * intent it fires.
     */
    private fun pendingIntent(): PendingIntent = PendingIntent.getBroadcast(context, 0,
        Intent().setClassName(context, "com.renvatro.android.smartpanicsNG.receiver.GeofenceReceiver"), PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE)

    companion object {
        /** True when [fetched] differs from [current] in count, order, place, size, type or state. */
        fun hasChanges(current: ArrayList<Geofence>?, fetched: ArrayList<Geofence>): Boolean {
            // No current list, or a different size, counts as a change.
            if (current == null || current.size != fetched.size) return true
            // Compared index by index, so the same fences in another order count as changed: [A,B]
            // against [B,A] gives true. Names are not compared.
            return current.indices.any { i ->
                val a = current[i]
                val b = fetched[i]
                a.id != b.id || a.latitud != b.latitud || a.longitud != b.longitud || a.radio != b.radio ||
                        a.geoType != b.geoType || a.enabled != b.enabled
            }
        }
    }
}
