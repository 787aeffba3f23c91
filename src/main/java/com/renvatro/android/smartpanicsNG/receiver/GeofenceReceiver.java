/*
 * Handles geofencing broadcasts from Google Play services. Each broadcast first enqueues an
 * alarm-handler request on MessageQueue. Then, if a server host is set and the event has no error,
 * it matches the triggering geofences against the app's stored geofences and sends one alarm for
 * each match whose type and last-received direction allow it. The fields carry state from
 * onReceive into sendAlarm on the same instance. pendingSends is raised before each send and
 * lowered by the send callbacks or when a send is abandoned. Error code 1000 makes the stored
 * geofences be registered again through GeofenceNotifier.
 */
package com.renvatro.android.smartpanicsNG.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.util.Log;

import alarmlog.AlarmLogger;

import ch.SmsCallback;

import com.google.android.gms.location.GeofencingEvent;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;


import geofence.GeofenceNotifier;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import location.GeofenceUtils;

import dh.AlarmMessage;
import dh.HandlerUrl;
import dh.MessageQueue;

import model.Geofence;

import tracking.TrackingSettings;

import util.DeviceUtils;
import util.UrlParams;

public final class GeofenceReceiver extends BroadcastReceiver {

    /**
     * Set in onReceive and read by sendAlarm to get the device id and battery level for the alarm.
     */
    private Context context;

    private String geofenceName;

    /**
     * This is the id returned when onReceive enqueues the handler request, and every alarm from
     * the same broadcast is enqueued with it.
     */
    private long requestId;

    /**
     * Sent as the last field of each alarm; updateLocationState changes it before every send.
     */
    private String locationState = "I";

    /**
     * Counts alarms in flight. buildEventName increments it before each send, and it is
     * decremented on send failure, on completion, or when sendAlarm returns early because there is
     * no location.
     */
    private int pendingSends; //Variable para manejo de respuestas asincronicas.
    /**
     * Holds the raw transition code of the last error-free event; it is only used in log text.
     */
    private int lastTransition;

    public static final Companion Companion = new Companion(null);

    /**
     * Zone status is computed only while the state is still "I" and more than two coordinates are
     * configured. Any other case sets "V", so once the value leaves "I" the next call pins it to
     * "V" for this instance.
     */
    private void updateLocationState(Location location) {
        this.locationState = (Intrinsics.areEqual(this.locationState, "I") && RenvaTroApplication.getAppSettings().getGeocercaCoords().size() > 2) ? GeofenceUtils.getZoneStatus(location.getLatitude(), location.getLongitude(), location.getAccuracy()) : "V";
    }

    // Builds the transition description and sends an alarm for every configured geofence that matches the event.
    private String buildEventName(int resultCode, int geoTransition, GeofencingEvent geoEvent) {
        // The list can be null, in which case no geofence is processed and only the prefix is
        // returned.
        List<com.google.android.gms.location.Geofence> items = geoEvent.getTriggeringGeofences();
        String result = "GEOFENCE_";
        // These are the Geofence API codes: 1 is enter, 2 is exit and 4 is dwell. Any other code
        // leaves the bare "GEOFENCE_" prefix.
        if (geoTransition == 1) {
            result = result + "ENTER";
        } else if (geoTransition == 2) {
            result = result + "EXIT";
        } else if (geoTransition == 4) {
            result = result + "DWELL";
        }
        String names = result + ". Names: ";
        ArrayList<Geofence> geocercas = RenvaTroApplication.getInstance().getGeocercas();
        boolean processed = false;
        String names2 = "";
        if (items != null) {
            for (com.google.android.gms.location.Geofence each : items) {
                for (Geofence gloc : geocercas) {
                    // Geofences are matched by request id against the stored id; the break below
                    // stops at the first stored match for each triggering geofence.
                    if (Intrinsics.areEqual(each.getRequestId(), gloc.getId())) {
                        // Dwell is treated as an enter throughout, including the choice of alarm
                        // code.
                        boolean isEnter = geoTransition == 1 || geoTransition == 4;
                        // An empty last-received value defaults to "E", so the first enter on a
                        // fresh geofence passes the second step.
                        if (Intrinsics.areEqual(gloc.getUltimoRecibido(), "")) {
                            gloc.setUltimoRecibido("E");
                        }
                        Log.d("GeofenceReceiver", "is Enter: " + isEnter);
                        Log.d("GeofenceReceiver", "ultimoRecibido: " + gloc.getUltimoRecibido());
                        Log.d("GeofenceReceiver", "type: " + gloc.getGeoType());
                        Log.d("GeofenceReceiver", "geofenceTransition: " + geoTransition);
                        // The first step checks type against direction: "I" accepts enter or
                        // dwell, "E" accepts exit, and "X" accepts both.
                        if (isEnter && (Intrinsics.areEqual(gloc.getGeoType(), "I") || Intrinsics.areEqual(gloc.getGeoType(), "X"))
                                || geoTransition == 2 && (Intrinsics.areEqual(gloc.getGeoType(), "E") || Intrinsics.areEqual(gloc.getGeoType(), "X"))) {
                            // The second step only allows alternating directions. For example,
                            // with last "E" an enter sends SPGI and sendAlarm sets last to "I", so
                            // a repeated enter is logged and dropped here.
                            if (isEnter && Intrinsics.areEqual(gloc.getUltimoRecibido(), "E") || geoTransition == 2 && Intrinsics.areEqual(gloc.getUltimoRecibido(), "I")) {
                                String alarmCode;
                                String eventName;
                                if (isEnter) {
                                    alarmCode = "SPGI";
                                    eventName = "GEOFENCE_ENTER";
                                } else {
                                    alarmCode = "SPGE";
                                    eventName = "GEOFENCE_EXIT";
                                }
                                StringBuilder sb = new StringBuilder();
                                sb.append(names2);
                                // These lines build a comma-separated list: after "A" the next
                                // match "B" gives "A" + ", " + "B" = "A, B".
                                names2 = names2.length() > 0 ? ", " : "";
                                sb.append(names2);
                                sb.append(gloc.getNombre());
                                names2 = sb.toString();
                                // The counter is raised before the send because sendAlarm and its
                                // callbacks each decrement it exactly once per path.
                                this.pendingSends++;
                                String id = gloc.getId();
                                Intrinsics.checkNotNullExpressionValue(gloc, "geo");
                                sendAlarm(eventName, alarmCode, id, gloc, geoEvent);
                                processed = true;
                            } else {
                                String geoType = gloc.getGeoType();
                                String ultimoRecibido = gloc.getUltimoRecibido();
                                StringBuilder sb2 = new StringBuilder();
                                sb2.append("Geofence: Second step failed. is Enter: ");
                                sb2.append(isEnter);
                                sb2.append(". geoType: ");
                                sb2.append(geoType);
                                sb2.append(". ultimoRecibido: ");
                                sb2.append(ultimoRecibido);
                                sb2.append(". geofenceTransition: ");
                                sb2.append(geoTransition);
                                logMessage(sb2.toString());
                            }
                        } else {
                            String geoType2 = gloc.getGeoType();
                            String ultimoRecibido2 = gloc.getUltimoRecibido();
                            StringBuilder sb3 = new StringBuilder();
                            sb3.append("Geofence: First step failed. is Enter: ");
                            sb3.append(isEnter);
                            sb3.append(". geoType: ");
                            sb3.append(geoType2);
                            sb3.append(". ultimoRecibido: ");
                            sb3.append(ultimoRecibido2);
                            sb3.append(". geofenceTransition: ");
                            sb3.append(geoTransition);
                            logMessage(sb3.toString());
                        }
                        break;
                    }
                }
            }
        }
        // Without any sent alarm, only the prefix is returned, such as "GEOFENCE_EXIT. Names: ";
        // the caller just logs it.
        if (processed) {
            return names + names2;
        }
        return names;
    }

    /**
     * The result is used only in log text; codes other than 2 and 4 yield "ERROR".
     */
    private String transitionName(int rawVal) {
        return rawVal != 0 ? rawVal != 1 ? rawVal != 2 ? rawVal != 4 ? "ERROR" : "ENTER" : "EXIT" : "ERROR" : "ERROR";
    }

    /**
     * This method requires the event's triggering location. Without one it logs, undoes the
     * caller's pendingSends increment, and returns without changing the geofence's last-received
     * direction.
     */
    public final void sendAlarm(String subsystem, String alarmCode, String remoteId, final Geofence geofence, GeofencingEvent geofencingEvent) {
        Intrinsics.checkNotNullParameter(alarmCode, "alarmCode");
        Intrinsics.checkNotNullParameter(geofence, "geofence");
        Intrinsics.checkNotNullParameter(geofencingEvent, "geofencingEvent");
        final Location loc = geofencingEvent.getTriggeringLocation();
        if (loc != null) {
            logMessage("Geofence: \"" + geofence.getNombre() + "\" SRC=" + loc.getProvider() + "\nGeofence GeofenceEventLocation Long=" + loc.getLongitude() + ", Lat= " + loc.getLatitude() + ", ACC=" + loc.getAccuracy());
        }
        if (loc == null) {
            logMessage("Geofence: \"" + geofence.getNombre() + "\" event without triggering location");
            pendingSends = pendingSends - 1;
            return;
        }
        // The direction is recorded and stored through the application before the message is
        // queued, so the next event for this geofence must go the other way. A later send failure
        // does not restore it.
        geofence.setUltimoRecibido(Intrinsics.areEqual(alarmCode, "SPGI") ? "I" : "E");
        RenvaTroApplication.getInstance().updateGeofenceLastReceived(geofence.getId(), geofence);
        // The triggering location is present here; events without one returned above.
        Intrinsics.checkNotNull(loc);
        // This runs before the message is built because locationState is passed as its final
        // argument.
        updateLocationState(loc);
        Context receiverContext = this.context;
        // The callback sends SMS fallback messages through the request id generator's queue, and
        // both failure and completion decrement pendingSends. The arguments after it carry the
        // current time in milliseconds, the next packet id, coordinates and accuracy as strings,
        // the rounded battery level and bearing, and the geofence id as remoteId.
        final AlarmMessage newAlarm = new AlarmMessage(new SmsCallback() {

            @Override
            public void onSendSms(List<String> smsMessages, String smsNumber) {
                Intrinsics.checkNotNullParameter(smsMessages, "smsMessages");
                Intrinsics.checkNotNullParameter(smsNumber, "smsNumber");
                RenvaTroApplication.getInstance().getRequestIdGenerator().queueSms(smsMessages, smsNumber, true);
            }

            @Override
            public void onSendFailed(String packetId, long requestId) {
                Intrinsics.checkNotNullParameter(packetId, "packetId");
                logMessage("Geofence: onSendFailed - PackedId: " + packetId);
                pendingSends = pendingSends - 1;
            }

            @Override
            public void onSendComplete(String packetId, long requestId, String response) {
                Intrinsics.checkNotNullParameter(packetId, "packetId");
                Intrinsics.checkNotNullParameter(response, "response");
                logMessage("Geofence: onSendComplete - PackedId: " + packetId);
                pendingSends = pendingSends - 1;
            }
        }, new Date().getTime(), subsystem, RenvaTroApplication.getInstance().nextPacketId(), 0, alarmCode, DeviceUtils.getDeviceId(receiverContext), String.valueOf(loc.getLatitude()), String.valueOf(loc.getLongitude()), String.valueOf(loc.getAccuracy()), String.valueOf(loc.getProvider()), Math.round(DeviceUtils.getBatteryLevel(receiverContext)), Math.round(loc.getBearing()), remoteId, "", "", "", "", this.locationState);
        logMessage("Geofence: Sending geofence event: " + transitionName(this.lastTransition) + " name: " + this.geofenceName + " | PacketID: " + newAlarm.getPacketId());
        newAlarm.setPriority(2);
        Log.d("GeofenceReceiver", newAlarm.toLogString());
        // Passing requestId ties this alarm to the handler request that onReceive enqueued for the
        // same broadcast.
        MessageQueue.getInstance().enqueue(newAlarm, this.requestId);
    }

    /**
     * Each message goes both to the persistent AlarmLogger log and to Logcat under the
     * GeofenceHelper tag.
     */
    public final void logMessage(String text) {
        Intrinsics.checkNotNullParameter(text, "text");
        new AlarmLogger().insertLog(text);
        Log.i("GeofenceHelper", text);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The context is kept in a field because sendAlarm runs later in the same call chain and
        // needs it.
        this.context = context;
        // The handler request is enqueued on every broadcast, before any check, even when no alarm
        // follows.
        this.requestId = MessageQueue.getInstance().enqueue(new HandlerUrl("/handler/SmartPanicsAlarmHandler" + UrlParams.build(true)));
        Log.d("GeofenceReceiver", "GEOFENCE: onStartCommand");
        // With no server host or no intent, nothing beyond the enqueued request happens.
        if (RenvaTroApplication.getServerConfig().getHost() != null && intent != null) {
            // fromIntent can return null for an intent that carries no geofencing data, and that
            // case is skipped.
            GeofencingEvent geofenceEvent = GeofencingEvent.fromIntent(intent);
            if (geofenceEvent != null) {
                if (geofenceEvent.hasError()) {
                    logMessage("Geofence: Geofence transition ERROR - " + transitionName(geofenceEvent.getGeofenceTransition()));
                    String errorMessage = String.valueOf(geofenceEvent.getErrorCode());
                    // Error code 1000 is GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE. For it, the
                    // stored geofences are handed to GeofenceNotifier to be registered again.
                    if (geofenceEvent.getErrorCode() == 1000) {
                        Context currentContext = this.context;
                        Intrinsics.checkNotNull(currentContext);
                        GeofenceNotifier geofencesNotifier = new GeofenceNotifier(currentContext);
                        ArrayList<Geofence> mGeofences = RenvaTroApplication.getInstance().getGeocercas();
                        Intrinsics.checkNotNullExpressionValue(mGeofences, "getAppContext().geocercas");
                        geofencesNotifier.updateGeofences(mGeofences);
                    }
                    Log.d("GeofenceReceiver", errorMessage);
                } else {
                    this.lastTransition = geofenceEvent.getGeofenceTransition();
                    logMessage("Geofence: Geofence transition " + transitionName(geofenceEvent.getGeofenceTransition()) + " aProcesar: " + this.pendingSends);
                    // Alarms are only built when isTrackingEnabled returns false; the name
                    // insideGeofence holds that result.
                    boolean insideGeofence = TrackingSettings.isTrackingEnabled();
                    if ((geofenceEvent.getGeofenceTransition() == 1 || geofenceEvent.getGeofenceTransition() == 2 || geofenceEvent.getGeofenceTransition() == 4) && !insideGeofence) {
                        // buildEventName performs the sends itself; its returned text is only
                        // logged here.
                        Log.d("GeofenceReceiver", buildEventName(1, geofenceEvent.getGeofenceTransition(), geofenceEvent));
                    }
                }
            }
        }
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }
    }
}
