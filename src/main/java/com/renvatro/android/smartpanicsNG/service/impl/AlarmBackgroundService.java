/*
 * Runs one alarm as a foreground service. onStartCommand reads the alarm's identifiers from the
 * first intent that has extras, shows the ongoing notification, and starts a 20-second location
 * loop. Optionally it also starts ten-second audio segments and a siren. Timer threads never do
 * the work themselves: they post to two Handlers created on the service's thread, and those call
 * LocationProvider or the recording methods. Each location fix is stored in the string fields and
 * becomes a queued AlarmMessage. Cancelling ends with stopAlarm, which halts every loop, queues a
 * restoration message and stops the service; stopRequested keeps late callbacks from restarting
 * work.
 */
package com.renvatro.android.smartpanicsNG.service.impl;

import android.Manifest;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import alarmlog.AlarmLogger;

import ch.SmsCallback;
import ch.OutgoingMessage;

import com.smartpanics.android.safealert.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.domain.AlarmInfo;
import com.renvatro.android.smartpanicsNG.features.alarmiamhere.MapAlarmsActivity;
import com.renvatro.android.smartpanicsNG.features.btbutton.service.Flic2ButtonService;
import com.renvatro.android.smartpanicsNG.features.btbutton.service.FlicButtonService;
import com.renvatro.android.smartpanicsNG.features.settings.SeguridadFragment;

import dh.AlarmMessage;
import dh.AudioMessage;
import dh.MessageQueue;
import dh.UploadRequest;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;

import util.DeviceUtils;
import rh.ReceiverRegistrar;

import notification.NotificationBuilder;

import location.GeofenceUtils;
import location.LocationListener2;
import location.LocationProvider;

public class AlarmBackgroundService extends Service implements LocationListener2 {

    private static final String TAG = "@-" + AlarmBackgroundService.class.getSimpleName();

    /**
     * Returned from onBind so a bound client can call public methods such as sendRestoration on
     * this running instance.
     */
    public class ServiceBinder extends Binder {
        public AlarmBackgroundService getService() {
            return AlarmBackgroundService.this;
        }
    }

    /**
     * Clase interna para handler de ubicación.
     */
    static class LocationHandler extends Handler {
        /**
         * Held weakly so a message still queued after the service is destroyed does not keep it
         * alive; a cleared reference makes the message a no-op.
         */
        WeakReference<AlarmBackgroundService> serviceRef;

        public LocationHandler(AlarmBackgroundService service) {
            serviceRef = new WeakReference<AlarmBackgroundService>(service);
        }

        /**
         * Posted every 20 seconds by the location timer. Each message asks LocationProvider for a
         * fix, and the answer comes back through onLocationUpdate because the service is passed as
         * the listener.
         */
        @Override
        public void handleMessage(Message msg) {
            AlarmBackgroundService service = serviceRef.get();
            if (service != null) {
                Log.d(TAG, "Start retrieving current location");
                LocationProvider.requestLocation(service, null);
            }
        }
    }

    /**
     * Clase interna para handler de audio.
     */
    static class RecordingHandler extends Handler {
        WeakReference<AlarmBackgroundService> serviceRef;

        public RecordingHandler(AlarmBackgroundService service) {
            serviceRef = new WeakReference<AlarmBackgroundService>(service);
        }

        /**
         * Two message codes drive the audio loop: 0 is posted by the ten-second audio timer and
         * ends the current segment; 1 is posted by retryRecording or requestRecording and starts a
         * new one.
         */
        @Override
        public void handleMessage(Message msg) {
            AlarmBackgroundService service = serviceRef.get();
            if (service != null) {
                if (msg.what == 0) {
                    service.finishRecording();
                } else if (msg.what == 1) {
                    // Once a cancel or restoration has set stopRequested, upload callbacks that
                    // arrive late cannot start a new recording. audioMessageId is cleared so the
                    // new segment is not tied to the previous message.
                    if (!service.stopRequested) {
                        service.audioMessageId = null;
                        service.startRecording();
                    }
                }
            }
        }
    }

    /**
     * Built in onCreate and unregistered in onDestroy; the cancel receiver is the target of the
     * notification's cancel action.
     */
    private BroadcastReceiver cancelReceiver;
    private BroadcastReceiver pauseReceiver;
    private BroadcastReceiver restartReceiver;

    /**
     * Set by onStartCommand before the notification is shown, posted on the EventBus, and cleared
     * in onDestroy, so it is non-null only while an alarm service is running.
     */
    public static AlarmInfo currentAlarm = null;

    private int packetId;
    private String code, cancelCode;
    long queueId;
    private String alarmType;

    private boolean firstFix = true;
    /**
     * Kept as formatted strings because sendRestoration and finishRecording pass them straight
     * into messages. Until the first fix they stay "0", and positionMethod stays "OFF", so a
     * restoration sent before any fix carries those values.
     */
    private String latitude = "0", longitude = "0", accuracy = "0";
    private String positionMethod = "OFF";
    private float bearing = 0;

    /**
     * Null until onStartCommand starts the location loop; the null check there is what stops a
     * second start command from re-initialising the alarm.
     */
    private Timer locationTimer = null;

    private Handler locationHandler;
    private Handler recordingHandler;

    @Override
    public void onLocationReady() {

    }

    /**
     * Every fix is formatted to seven decimals in Locale.US, so a decimal point is used whatever
     * the device locale: 40.4167754 stays "40.4167754". Accuracy is truncated to whole metres, so
     * 12.9 becomes "12". The fix is broadcast to the app's own package, then sent as an alarm.
     */
    @Override
    public void onLocationUpdate(LocationProvider locationProvider, Double longitude, Double latitude, float accuracy, String positionMethod, float bearing, float speed) {
        // After a cancel, fixes from requests that are still pending must not queue more alarm
        // messages after the restoration.
        if (stopRequested) return;
        this.latitude = String.format(Locale.US, "%.7f", latitude);
        this.longitude = String.format(Locale.US, "%.7f", longitude);
        this.accuracy = String.valueOf((int) accuracy);
        this.positionMethod = positionMethod;
        this.bearing = bearing;
        Intent intent = new Intent("com.smartpanics.android.safealert.POSITION_UPDATE_BROADCAST");
        intent.setPackage(getPackageName());
        intent.putExtra("POSITION_LATITUDE", this.latitude);
        intent.putExtra("POSITION_LONGITUDE", this.longitude);
        intent.putExtra("POSITION_ACCURACY", this.accuracy);
        intent.putExtra("POSITION_METHOD", this.positionMethod);
        intent.putExtra("POSITION_BEARING", this.bearing);
        sendBroadcast(intent);
        if (firstFix) {
            firstFix = false;
        }
        // Sends the raw Double values, not the stored strings, so the outgoing coordinates are
        // re-formatted inside sendAlarm.
        sendAlarm(longitude, latitude, accuracy, positionMethod);

    }


    /**
     * Both the notification body and, on locked secured devices, the cancel action use this.
     * Because the request code is always 0 and FLAG_UPDATE_CURRENT is set, repeated calls return
     * the same PendingIntent with its extras refreshed to the current code, cancel code and type.
     */
    private PendingIntent createMapPendingIntent() {
        //Agregar un intent para abrir la pantalla de alarmas.
        Intent mapIntent = new Intent(this, MapAlarmsActivity.class);
        mapIntent.putExtra("code", code);
        mapIntent.putExtra("cancelCode", cancelCode);
        mapIntent.putExtra("alarm", alarmType);
        mapIntent.putExtra("fromService", true);
        mapIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        return PendingIntent.getActivity(this.getApplicationContext(), 0, mapIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }


    /**
     * Handles the pause broadcast. In recording mode 0 it stops and resets the current recorder
     * without releasing it, and any failure, such as a recorder that is not recording, is ignored.
     */
    private void stopRecorder() {
        if (RenvaTroApplication.getAppSettings().getAudioRecordingEnabled() == 1) {
            if (RenvaTroApplication.getAppSettings().getAudioRecordingMode() == 0) {
                try {
                    recorder.stop();
                    recorder.reset();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Handles the restart broadcast by posting code 1, which starts a new segment unless a stop
     * was requested; a pause followed by a restart therefore begins a fresh file.
     */
    private void requestRecording() {
        if (RenvaTroApplication.getAppSettings().getAudioRecordingEnabled() == 1) {
            if (RenvaTroApplication.getAppSettings().getAudioRecordingMode() == 0) {
                try {
                    recordingHandler.sendEmptyMessage(1);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Each location fix produces one AlarmMessage, enqueued under the queue id from the starting
     * intent. Whatever the server configuration, the SMS-contacts broadcast is always sent
     * afterwards.
     */
    private void sendAlarm(Double longitude, Double latitude, float accuracy, String positionMethod) {

        Log.d(TAG, "Send alarm x: " + longitude + " - y: " + latitude + " - acc: " + accuracy + " - Src: " + positionMethod);

        // Messages are queued only when a host is set and the port parses to a non-zero number; a
        // port string that is not numeric makes parseInt throw.
        if (RenvaTroApplication.getServerConfig().getHost() != null && Integer.parseInt(RenvaTroApplication.getServerConfig().getPort()) != 0) {

            // The local copy carries the configured display name for FIRE or ASSISTANCE.
            // computeAlarmCode still reads the field, so the numeric code always follows the
            // original type.
            String alarmType = this.alarmType;

            if (this.alarmType.equals("FIRE") && !RenvaTroApplication.getAppSettings().getFireName().equals("")) {
                alarmType = RenvaTroApplication.getAppSettings().getFireName();
            } else if (this.alarmType.equals("ASSISTANCE") && !RenvaTroApplication.getAppSettings().getAssistanceName().equals("")) {
                alarmType = RenvaTroApplication.getAppSettings().getAssistanceName();
            }

            // Run before every message so zoneStatus reflects the latest stored position.
            updateZoneStatus();

            OutgoingMessage am = new AlarmMessage(new SmsCallback(){
                @Override
                public void onSendSms(List<String> lstSN, String strMessage) {
                    Log.d(TAG, "Adding sms to queue");
                    // Location fixes repeat every 20 seconds, so SMS text is queued only while the
                    // generator's queue is empty; later fixes do not pile up duplicate texts. The
                    // success broadcast is still sent each time.
                    if (RenvaTroApplication.getInstance().getRequestIdGenerator().getQueueSize() == 0) {
                        RenvaTroApplication.getInstance().getRequestIdGenerator().queueSms(lstSN, strMessage, true);
                    }

                    Intent intent = new Intent("com.smartpanics.android.safealert.ALARM_SENT_OK_BROADCAST");
                    intent.setPackage(getPackageName());
                    sendBroadcast(intent);
                }

                @Override
                public void onSendComplete(String strKey, long lngRequestKey, String strResult) {
                    Intent intent = new Intent("com.smartpanics.android.safealert.ALARM_SENT_OK_BROADCAST");
                    intent.setPackage(getPackageName());
                    sendBroadcast(intent);
                }

                // A failed send only broadcasts an error; the next location fix produces a new
                // message anyway.
                @Override
                public void onSendFailed(String strKey, long lngRequestKey) {
                    Intent intent = new Intent("com.smartpanics.android.safealert.ALARM_SENT_ERROR_BROADCAST");
                    intent.setPackage(getPackageName());
                    sendBroadcast(intent);
                }
            },
                    new java.util.Date().getTime(),
                    alarmType,
                    packetId,
                    Integer.parseInt(RenvaTroApplication.getSession().getAccountId()),
                    code,
                    DeviceUtils.getDeviceId(this),
                    String.format(Locale.US, "%.7f",latitude),
                    String.format(Locale.US, "%.7f",longitude),
                    String.valueOf(accuracy),
                    positionMethod,
                    Math.round(DeviceUtils.getBatteryLevel(this)),
                    Math.round(bearing),
                    computeAlarmCode(),
                    "",
                    "",
                    "",
                    "",
                    zoneStatus);
            Log.d(TAG, am.getDescription());
            MessageQueue.getInstance().enqueue(am, queueId);
        }
        // The contacts broadcast carries the unformatted Double text and the original alarm type,
        // not the configured display name.
        broadcastSmsContacts(latitude.toString(), longitude.toString(), accuracy);
    }

    /**
     * Sets smsSent and hands latitude, longitude, accuracy and the alarm type to whichever
     * receiver in this package listens for the contacts action.
     */
    private void broadcastSmsContacts(String latitude, String longitude, float accuracy) {
        smsSent = true;
        Intent intent = new Intent("com.smartpanics.android.safealert.service.impl.SendSmsContacts");
        intent.setPackage(getPackageName());
        intent.putExtra("latitude", latitude);
        intent.putExtra("longitude", longitude);
        intent.putExtra("accuracy", accuracy);
        intent.putExtra("alarm", alarmType);
        sendBroadcast(intent);
    }

    /**
     * stopRequested is set by the cancel receiver, sendRestoration and onDestroy, and is checked
     * by onLocationUpdate and the recording handler.
     */
    private boolean stopRequested = false, smsSent = false;
    private Timer audioTimer = null, sirenTimer = null;
    private MediaPlayer sirenPlayer;

    /**
     * Must run after the start extras are read, because the title, both PendingIntents and the
     * posted currentAlarm depend on them. On API 33 and above the notification id is passed
     * together with the location foreground-service type.
     */
    private void startForegroundNotification() {

        new AlarmLogger().logTagged(TAG, "showNotificationAndStart");

        NotificationBuilder notificationBuilder = new NotificationBuilder(getApplicationContext());

        NotificationCompat.Builder mBuilder = notificationBuilder.createBuilder(getText(R.string.app_name).toString(), getAlarmTitle(alarmType));

        //Agregar un intent para abrir la pantalla de alarmas.
        mBuilder.setContentIntent(createMapPendingIntent());

        //Agregar un intent para cancelar la alarma, o para abrir la pantalla de alarmas si la restauracion esta habilitada.
        PendingIntent intentCancelAlarm;
        // The action opens the map screen instead of broadcasting a cancel when all of these hold:
        // the biometric preference is "true", alarm restoration is 1, and the device lock is
        // secured. In that case the cancel has to be made from that screen.
        if ( (RenvaTroApplication.getPreferences().getBiometricScan() != null && RenvaTroApplication.getPreferences().getBiometricScan().equals("true") && RenvaTroApplication.getInstance().getAlarmRestoration() == 1 && SeguridadFragment.isDeviceLockSecured(getApplicationContext())) ) {
            intentCancelAlarm = createMapPendingIntent();
        } else {
            // This action string matches the filter of cancelReceiver, so tapping the action runs
            // stopAlarm directly.
            Intent cancelAlarmIntent = new Intent("com.smartpanics.android.safealert.service.impl.CancelAlarmBackgroundService");
            intentCancelAlarm = PendingIntent.getBroadcast(this, 0, cancelAlarmIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        }

        mBuilder.addAction(
                new NotificationCompat.Action(
                        R.drawable.ic_stop_red_32dp,
                        getString(R.string.cancel_alarm),
                        intentCancelAlarm
                )
        );

        mBuilder.setOngoing(true);

        Notification notification = mBuilder.build();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            startForeground(1200, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION);
        else
            startForeground(1200, notification);


        // Cleared again by stopAlarm; onDestroy alone does not reset it.
        RenvaTroApplication.getInstance().setAlarmInProgress(true);



        // Posts the AlarmInfo that onStartCommand has just built so subscribers can learn about
        // the running alarm.
        org.greenrobot.eventbus.EventBus.getDefault().post(currentAlarm);
    }

    /**
     * A one-shot timer: ten seconds after recording starts, it posts code 0 and the handler
     * finishes the segment. A new Timer is made per segment, and cancelAudioTimer cancels only the
     * most recent one.
     */
    private void startAudioTimer() {
        audioTimer = new Timer();
        Log.d("Audio Timer", "started");
        audioTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Log.d("Audio Timer", "expired");
                recordingHandler.sendEmptyMessage(0);
            }
        }, 10000);
    }

    /**
     * Plays the siren at once and then every repeat delay in minutes; a delay of 5 gives a period
     * of 300000 ms. The caller plays the sound directly when the delay is 0, because
     * Timer.schedule rejects a period of zero. Play errors are swallowed.
     */
    private void startSirenTimer() {
        sirenTimer = new Timer();
        sirenTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    sirenPlayer.start();
                } catch (Exception ignore) {
                }
            }
        }, 0, RenvaTroApplication.getPreferences().getRepeatDelay() * 60000);
    }

    /**
     * The first location request goes out after 500 ms and then every 20000 ms, until
     * cancelLocationTimer runs.
     */
    private void startLocationUpdates() {
        locationTimer = new Timer();
        locationTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                locationHandler.sendEmptyMessage(0);
            }
        }, 500, 20000);
    }

    private void cancelAudioTimer() {
        if (audioTimer != null) {
            audioTimer.cancel();
        }
    }

    /**
     * Stops the player if one was created, which happens only for FIRE or ASSISTANCE with sound
     * enabled, and cancels any repeat timer.
     */
    private void stopSiren() {
        if (sirenPlayer != null) {
            sirenPlayer.stop();
        }
        if (sirenTimer != null) {
            sirenTimer.cancel();
        }
    }

    private void cancelLocationTimer() {
        if (locationTimer != null) {
            locationTimer.cancel();
        }
    }


    /* > INI Funcionalidad para obtener el status de la Zona */

    private String zoneStatus = "I";

    /**
     * While the status is still "I" and the geofence has more than two points, the stored position
     * and accuracy go to GeofenceUtils. Any other call sets "V", so a status computed once is
     * replaced by "V" on the next message. Without a geofence of at least three points, the first
     * call already gives "V".
     */
    private void updateZoneStatus() {
        if (zoneStatus.equals("I") && RenvaTroApplication.getAppSettings().getGeocercaCoords().size() > 2) {
            zoneStatus = GeofenceUtils.getZoneStatus(Double.valueOf(latitude), Double.valueOf(longitude), Float.valueOf(accuracy));
        }
        else {
            zoneStatus = "V";
        }
    }

    /* > FIN Funcionalidad para obtener el status de la Zona */


    private String computeAlarmCode() {
        // Maps the type to the code sent with every message. Any type other than the three named
        // here, including ASSISTANCE, falls through to "3".
        if (alarmType.equals("SOS")) return "1";
        if (alarmType.equals("ON MY WAY")) return "6";
        if (alarmType.equals("FIRE")) return "2";
        return "3";
    }

    /**
     * Builds the notification title. Configured names override the built-in strings for FIRE and
     * ASSISTANCE, and an unrecognised type gives an empty title.
     */
    private String getAlarmTitle(String alarmType) {
        if (alarmType.equals("SOS")) {
            return getString(R.string.panic);
        }
        if (alarmType.equals("ON MY WAY")) {
            return getString(R.string.on_the_go);
        }
        if (alarmType.equals("FIRE")) {
            if (!RenvaTroApplication.getAppSettings().getFireName().equals("")) {
                return RenvaTroApplication.getAppSettings().getFireName();
            } else {
                return getString(R.string.fire);
            }
        }
        if (alarmType.equals("ASSISTANCE")) {
            if (!RenvaTroApplication.getAppSettings().getAssistanceName().equals("")) {
                return RenvaTroApplication.getAppSettings().getAssistanceName();
            } else {
                return getString(R.string.assistance);
            }
        }
        return "";
    }


    /**
     * Sent once when the alarm is cancelled. It uses cancelCode instead of code, and the last
     * stored position strings, which are still "0" if no fix ever arrived. Nothing is queued when
     * there is no account id.
     */
    public void sendRestoration() {
        // Set first so that location fixes and recording restarts arriving during shutdown are
        // ignored.
        stopRequested = true;
        if (RenvaTroApplication.getSession().getAccountId() != null) {
            // The title is the type plus " RESTORATION": "SOS" gives "SOS RESTORATION", and FIRE
            // with a configured name N gives "N RESTORATION".
            String alarmTitle = alarmType + " RESTORATION";

            if (!alarmType.equals("")) {
                if (alarmType.equals("FIRE") && !RenvaTroApplication.getAppSettings().getFireName().equals("")) {
                    alarmTitle = RenvaTroApplication.getAppSettings().getFireName() + " RESTORATION";
                }
                else if (alarmType.equals("ASSISTANCE") && !RenvaTroApplication.getAppSettings().getAssistanceName().equals("")) {
                    alarmTitle = RenvaTroApplication.getAppSettings().getAssistanceName() + " RESTORATION";
                }
            }

            updateZoneStatus();

            // The callbacks only log. A failed restoration is not retried or broadcast, because
            // the service is already stopping.
            OutgoingMessage am = new AlarmMessage(new SmsCallback(){
                @Override
                public void onSendSms(List<String> lstSN, String strMessage) {
                    Log.d(TAG, "Adding sms to queue");
                }

                @Override
                public void onSendComplete(String strKey, long lngRequestKey, String strResult) {
                    Log.d(TAG, "cancel onSendComplete");
                }

                @Override
                public void onSendFailed(String strKey, long lngRequestKey) {
                    Log.d(TAG, "cancel onSendFailed");
                }
            },
                    new java.util.Date().getTime(),
                    alarmTitle,
                    packetId,
                    Integer.parseInt(RenvaTroApplication.getSession().getAccountId()),
                    cancelCode,
                    DeviceUtils.getDeviceId(this),
                    latitude,
                    longitude,
                    accuracy,
                    positionMethod,
                    Math.round(DeviceUtils.getBatteryLevel(this)),
                    Math.round(bearing),
                    computeAlarmCode(),
                    "",
                    "",
                    "",
                    "",
                    zoneStatus);
            Log.d(TAG, am.getDescription());
            MessageQueue.getInstance().enqueue(am, queueId);
        }
    }

    /**
     * uploadId is the id returned when onCreate enqueued the UploadRequest. Every AudioMessage is
     * queued under it, and stopAlarm cancels it.
     */
    MediaRecorder recorder;
    String audioFilePath, audioFileName;
    long uploadId;

    protected void retryRecording() {
        recordingHandler.sendEmptyMessage(1);
    }

    /**
     * Each call records one new segment into the app's external files directory. The file is named
     * after the device id and a second-resolution timestamp, so two segments started within the
     * same second would share a path.
     */
    protected void startRecording() {

        String filepath = Environment.getExternalStorageDirectory().toString() + "/SmartPanics/";
        // This assignment replaces the previous one, so the shared external-storage root is never
        // used for the file.
        filepath = getApplicationContext().getExternalFilesDir(null).toString() + "/SmartPanics/";
        File file = new File(filepath);
        if (!file.exists()) {
            file.mkdir();
        }

        // audioFilePath is the full path that gets uploaded, while audioFileName is only the
        // timestamp part, which the follow-up alarm message refers to.
        String now = new SimpleDateFormat("yyyyMMdd_HHmmss", new Locale("en_US")).format(new Date());
        audioFilePath = file + "/" + DeviceUtils.getDeviceId(this) + "_" + now + ".mp3";
        audioFileName = now + ".mp3";

        Log.d("VoiceRecorder", audioFilePath);

        // The recorder is created fresh for every segment. Source, format, encoder and output file
        // are set in the order MediaRecorder requires before prepare.
        recorder = new MediaRecorder();
        recorder.reset();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setOutputFile(audioFilePath);
        // DeviceUtils.now must return at least 14 characters here, or the substrings for the date
        // part (0 to 8) and the time part (8 to 14) throw.
        try {
            recorder.prepare();
            recorder.start();
            startAudioTimer();
            Log.d("VoiceRecorder", "Inicio grabacion");

            String ts = DeviceUtils.now();
            AlarmLogger al = new AlarmLogger();
            al.insertLogEntry("STARTED RECORDING AUDIO", ts.substring(0, 8), ts.substring(8, 14), "", "", "");
        } catch (Exception e) {
            // The timer still starts when prepare or start fails, so finishRecording runs ten
            // seconds later, takes its error path if stop fails, logs, and schedules another
            // attempt. A failing microphone therefore keeps retrying until a stop is requested.
            recorder.release();
            startAudioTimer();
        }
    }

    /**
     * Closes the current segment and, if stop succeeds, uploads the file. A successful upload is
     * followed by an AlarmMessage that names the file, and that message's completion or failure
     * starts the next segment. One ten-second cycle runs at a time: record, upload, alarm message,
     * record again.
     */
    protected void finishRecording() {
        try {
            recorder.stop();
            recorder.reset();
            String ts = DeviceUtils.now();
            AlarmLogger al = new AlarmLogger();
            al.insertLogEntry("STOPPED RECORDING AUDIO", ts.substring(0, 8), ts.substring(8, 14), "", "", "");
        } catch (Exception e) {
            // A failed stop logs an error and starts a new segment without uploading anything, so
            // the partial file stays on disk.
            String ts = DeviceUtils.now();
            AlarmLogger al = new AlarmLogger();
            al.insertLogEntry("ERROR RECORDING AUDIO", ts.substring(0, 8), ts.substring(8, 14), "", "", "");
            retryRecording();
            return;
        }

        Log.d("VoiceRecorder", "Fin grabacion");

        // updateZoneStatus runs here too, because the follow-up message reuses zoneStatus.
        audioMessageId = null;
        updateZoneStatus();

        // The upload is sent as "audio/3gpp" and queued under uploadId. Only a response that
        // parses as a JSON array counts as success; any other text goes to the JSONException path
        // and starts the next segment.
        AudioMessage am = new AudioMessage(new SmsCallback(){
            @Override
            public void onSendSms(List<String> lstSN, String strMessage) {
                Log.d(TAG, "Adding sms to queue");

                RenvaTroApplication.getInstance().getRequestIdGenerator().queueSms(lstSN, strMessage, true);
            }

            @Override
            public void onSendComplete(String strKey, long lngRequestKey, String strResult) {
                try {
                    // Valida que la respuesta sea un JSON array
                    new JSONArray(strResult);
                    // Unlike the location messages, this one carries audioFileName and reuses the
                    // stored position strings instead of a new fix.
                    OutgoingMessage am = new AlarmMessage(new SmsCallback(){
                        @Override
                        public void onSendSms(List<String> lstSN, String strMessage) {
                            Log.d(TAG, "Adding sms to queue");

                            RenvaTroApplication.getInstance().getRequestIdGenerator().queueSms(lstSN, strMessage, true);
                        }

                        @Override
                        public void onSendComplete(String strKey, long lngRequestKey, String strResult) {
                            // Whether the message succeeds or fails, recording continues, so the
                            // loop stops only through stopRequested or the timers being cancelled.
                            retryRecording();
                        }

                        @Override
                        public void onSendFailed(String strKey, long lngRequestKey) {
                            retryRecording();
                        }
                    },
                            new java.util.Date().getTime(),
                            alarmType,
                            packetId,
                            Integer.parseInt(RenvaTroApplication.getSession().getAccountId()),
                            code,
                            DeviceUtils.getDeviceId(AlarmBackgroundService.this),
                            latitude.toString(),
                            longitude.toString(),
                            String.valueOf(accuracy),
                            positionMethod,
                            Math.round(DeviceUtils.getBatteryLevel(AlarmBackgroundService.this)),
                            Math.round(bearing),
                            computeAlarmCode(),
                            audioFileName,
                            "",
                            "",
                            "",
                            zoneStatus);
                    // Records the id of the message that refers to this segment; the handler
                    // clears it when the next segment starts.
                    audioMessageId = am.getId();
                    Log.d(TAG, am.getDescription());
                    MessageQueue.getInstance().enqueue(am, queueId);
                    // Cleared only after the message has been built with the name, so the same
                    // name is not reused by a later message.
                    audioFileName = null;
                } catch (JSONException e) {
                    retryRecording();
                }
            }

            @Override
            public void onSendFailed(String strKey, long lngRequestKey) {
                retryRecording();
            }
        },
                audioFilePath, "audio/3gpp");
        Log.d(TAG, "audio - " + am.getDescription());
        MessageQueue.getInstance().enqueue(am, uploadId);
        Log.d("Audio", audioFilePath);
        // Cleared after the AudioMessage was built with the path; startRecording sets it again for
        // the next segment.
        audioFilePath = null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Registers the three broadcast receivers and creates both Handlers on the service's thread,
     * so every timer-driven action later runs there. In recording mode 0 it queues one upload
     * request whose id every audio segment uses.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        cancelReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                stopRequested = true;
                stopAlarm();
            }
        };
        pauseReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                stopRecorder();
            }
        };
        restartReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                requestRecording();
            }
        };
        IntentFilter cancelFilter = new IntentFilter();
        cancelFilter.addAction("com.smartpanics.android.safealert.service.impl.CancelAlarmBackgroundService");
        // Only the cancel receiver is registered with true; the pause and restart receivers pass
        // false.
        ReceiverRegistrar.INSTANCE.register(this, cancelReceiver, cancelFilter, true);

        IntentFilter pauseFilter = new IntentFilter();
        pauseFilter.addAction("com.smartpanics.android.safealert.service.impl.PauseAudioService");
        ReceiverRegistrar.INSTANCE.register(this, pauseReceiver, pauseFilter, false);

        IntentFilter restartFilter = new IntentFilter();
        restartFilter.addAction("com.smartpanics.android.safealert.service.impl.RestartAudioService");
        ReceiverRegistrar.INSTANCE.register(this, restartReceiver, restartFilter, false);

        locationHandler = new LocationHandler(this);
        recordingHandler = new RecordingHandler(this);

        //Para realizar el upload del audio.
        if (RenvaTroApplication.getAppSettings().getAudioRecordingEnabled() == 1) {
            if (RenvaTroApplication.getAppSettings().getAudioRecordingMode() == 0) {
                String path = "sharedimages%5Cpostimages";
                try {
                    path = URLEncoder.encode("sharedimages\\postimages", "UTF-8");
                } catch (UnsupportedEncodingException e1) {
                }
                String requestKey = RenvaTroApplication.getInstance().getSessionKey();
                // The path is URL-encoded before being added to the query. The literal set just
                // above is the value used if encoding throws. The request key is the current
                // session key.
                uploadId = MessageQueue.getInstance().enqueue(new UploadRequest("/rest/upload/new" + "?search=renvatroMiscFile" + "&path=" + path, requestKey));
            }
        }
    }

    /**
     * Also reached through stopSelf at the end of stopAlarm. It stops all loops and the siren and
     * clears currentAlarm. It does not send a restoration or clear the alarm-in-progress flag;
     * only stopAlarm does.
     */
    @Override
    public void onDestroy() {
        stopRequested = true;
        cancelLocationTimer();
        cancelAudioTimer();
        stopSiren();
        unregisterReceiver(cancelReceiver);
        unregisterReceiver(pauseReceiver);
        unregisterReceiver(restartReceiver);
        currentAlarm = null;
        super.onDestroy();
    }

    private String audioMessageId;

    /**
     * Called by the cancel receiver. It resets the button services' running flags and the
     * application's alarm flag, stops every timer, the siren and the upload, then sends the
     * restoration. The finally block always calls stopSelf.
     */
    void stopAlarm() {
        try {
            FlicButtonService.alarmRunning = false;
            Flic2ButtonService.alarmRunning = false;
            RenvaTroApplication.getInstance().setAlarmInProgress(false);
            cancelAudioTimer();
            stopSiren();
            MessageQueue.getInstance().cancel(uploadId);
            cancelLocationTimer();

            // stop throws if the recorder was never started or was already released. The catch
            // then still sends the restoration, so it goes out on either path.
            if (recorder != null) {
                recorder.stop();
                recorder.release();
            }
            sendRestoration();
        } catch (Exception ignored) {
            sendRestoration();
        } finally {
            stopSelf();
        }
    }

    private final IBinder binder = new ServiceBinder();

    /**
     * Only the first command that carries extras sets up the alarm; while locationTimer exists,
     * later starts, for example a repeated trigger, just log. START_STICKY restarts use a null
     * intent, which also does nothing here.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        new AlarmLogger().logTagged(TAG, "onStartCommand");

        if (intent != null) {
            if (intent.getExtras() != null) {
                // Extras that are missing keep their previous or default values: 0 for the ids and
                // null for the strings. A missing ALARM leaves alarmType null, and the equals
                // calls below would then throw.
                if (locationTimer == null) {
                    if (intent.getExtras().containsKey("QUEUE_ID")) {
                        queueId = intent.getExtras().getLong("QUEUE_ID");
                    }
                    if (intent.getExtras().containsKey("PACKET_ID")) {
                        packetId = intent.getExtras().getInt("PACKET_ID");
                    }
                    if (intent.getExtras().containsKey("CODE")) {
                        code = (String) intent.getExtras().get("CODE");
                    }
                    if (intent.getExtras().containsKey("CANCEL_CODE")) {
                        cancelCode = (String) intent.getExtras().get("CANCEL_CODE");
                    }
                    if (intent.getExtras().containsKey("ALARM")) {
                        alarmType = (String) intent.getExtras().get("ALARM");
                    }

                    /* > INI Funcionalidad para reanudar alarma */
                    currentAlarm = new AlarmInfo(queueId, packetId, code, cancelCode , alarmType);
                    /* > FIN Funcionalidad para reanudar alarma */

                    startForegroundNotification();

                    // The location loop starts for every alarm type, but audio starts only for SOS
                    // and ON MY WAY, and sirens only for FIRE and ASSISTANCE.
                    startLocationUpdates();
                    if (RenvaTroApplication.getAppSettings().getAudioRecordingEnabled() == 1) {
                        if (RenvaTroApplication.getAppSettings().getAudioRecordingMode() == 0) {
                            if (alarmType.equals("SOS") || alarmType.equals("ON MY WAY")) {
                                int mustRecordAudio = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);

                                // From API 33 only the microphone permission is checked; below it,
                                // write access to external storage is required as well. When a
                                // permission is missing, the alarm runs without audio and nothing
                                // is retried.
                                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ) {
                                    if (mustRecordAudio == PackageManager.PERMISSION_GRANTED) {
                                        startRecording();
                                    }
                                }else{
                                    int mustWriteExtstorage = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                    if(mustRecordAudio == PackageManager.PERMISSION_GRANTED &&
                                            mustWriteExtstorage == PackageManager.PERMISSION_GRANTED){
                                        startRecording();
                                    }
                                }
                            }
                        }
                    }
                    // Each type gets its own sound, played without looping. A repeat delay of 0
                    // plays it exactly once, and any other value replays it on the siren timer.
                    if (RenvaTroApplication.getPreferences().getSoundEnabled() == 1) {
                        if (alarmType.equals("FIRE")) {
                            sirenPlayer = MediaPlayer.create(this, R.raw.fire_truck_siren);
                            sirenPlayer.setLooping(false);
                            sirenPlayer.setVolume(10, 10);
                            if (RenvaTroApplication.getPreferences().getRepeatDelay() == 0) {
                                sirenPlayer.start();
                            } else {
                                startSirenTimer();
                            }
                        } else if (alarmType.equals("ASSISTANCE")) {
                            sirenPlayer = MediaPlayer.create(this, R.raw.ambulance);
                            sirenPlayer.setLooping(false);
                            sirenPlayer.setVolume(10, 10);
                            if (RenvaTroApplication.getPreferences().getRepeatDelay() == 0) {
                                sirenPlayer.start();
                            } else {
                                startSirenTimer();
                            }
                        }
                    }
                }
            }
        }

        // START_STICKY asks the system to recreate the service after it is killed, and the
        // null-intent guard above keeps that restart from starting a new alarm.
        return START_STICKY;
    }
}
