package com.renvatro.android.smartpanicsNG.service.impl;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;

import com.renvatro.android.smartpanicsNG.application.AppSettings;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.domain.JsonResponseHandler;
import com.renvatro.android.smartpanicsNG.features.alarmiamhere.MapAlarmsActivity;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.Date;
import java.util.List;
import java.util.Locale;

import ch.SmsCallback;
import dh.AlarmMessage;
import dh.AudioMessage;
import dh.HandlerUrl;
import dh.MessageQueue;
import dh.UploadRequest;
import rh.ReceiverRegistrar;
import util.DeviceUtils;
import util.UrlParams;

/**
 * The delayed ("on my way") alarm, started by its countdown dialog (app.alert.ui.CancelAlarmDialog2). It counts down
 * the minutes of the delayed-alarm settings (Preferences, 30 when none are saved) and tells the dialog the time left
 * every second (ON_MY_WAY_ALARM_BROADCAST with ON_MY_WAY_ALARM_TIME; "" closes the dialog). The dialog's buttons
 * reach it as broadcasts with EVENT: TIMER_MIN adds 5 minutes, "TIMER NOW" fires at once, TIMER_CANCEL stops,
 * SEND_IMAGE uploads the photo taken meanwhile (PHOTO_PATH) and CANCEL_IMAGE drops it; the photo's progress and
 * result go back as ON_MY_WAY_IMAGE_BROADCAST. The timer's start, added minutes, cancel and sent photo (its file name)
 * go to the alarm handler with the dealer's delayed-alarm codes (CIDESOSDEMORADO, CIDESOSDEMORADOMIN, CIDRSOSDEMORADO,
 * CIDESOSDEMORADOI); at 0 the ON MY WAY alarm is raised as SOS is (MapAlarmsActivity, which starts
 * AlarmBackgroundService), on "now" with the code CIDESOSDEMORADONOW.
 */
public class OnMyWayService extends Service {

    private static final long MINUTE = 60 * 1000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = this::tick;
    /** SystemClock.elapsedRealtime() at which the alarm goes off; -1 while not counting. */
    private long endTime = -1;
    private long alarmQueue;
    private long imageQueue;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String event = intent.getStringExtra("EVENT");
            if (endTime < 0 || event == null) return;
            AppSettings codes = RenvaTroApplication.getAppSettings();
            switch (event) {
                case "TIMER_MIN":
                    endTime += 5 * MINUTE;
                    sendEvent(codes.getDelayedSetMin(), "");
                    tick();
                    break;
                case "TIMER NOW":
                    raiseAlarm(codes.getDelayedFireNow());
                    break;
                case "TIMER_CANCEL":
                    sendEvent(codes.getDelayedTimerCancel(), "");
                    finish();
                    break;
                case "SEND_IMAGE":
                    sendImage(intent.getStringExtra("PHOTO_PATH"));
                    break;
                case "CANCEL_IMAGE":
                    MessageQueue.getInstance().cancel(imageQueue);
                    imageQueue = 0;
                    sendImageResult("ON_MY_WAY_IMAGE_PROGRESS", 100);
                    break;
                default:
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        alarmQueue = MessageQueue.getInstance().enqueue(new HandlerUrl("/handler/SmartPanicsAlarmHandler" + UrlParams.build(true)));
        ReceiverRegistrar.register(this, receiver, new IntentFilter("com.smartpanics.android.safealert.service.impl.OnMyWayService"));
    }

    /** Starts the countdown; a start while it runs (the dialog shown again) leaves it as it is. */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (endTime < 0) {
            JsonResponseHandler settings = RenvaTroApplication.getPreferences().getDelayedAlarmConfig();
            endTime = SystemClock.elapsedRealtime() + (settings == null ? 30 : settings.getSecons()) * MINUTE;
            sendEvent(RenvaTroApplication.getAppSettings().getDelayedTimerStart(), "");
            tick();
        }
        return START_NOT_STICKY;
    }

    private void tick() {
        handler.removeCallbacks(tick);
        long left = endTime - SystemClock.elapsedRealtime();
        if (left <= 0) {
            raiseAlarm(RenvaTroApplication.getAlarmCode("ON MY WAY"));
            return;
        }
        long seconds = (left + 999) / 1000;
        sendTime(String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
        handler.postDelayed(tick, 1000);
    }

    /** The ON MY WAY alarm, by the path SOS takes. */
    private void raiseAlarm(String code) {
        Intent alarm = new Intent(this, MapAlarmsActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("code", code)
                .putExtra("cancelCode", RenvaTroApplication.getCancelAlarmCode("ON MY WAY"))
                .putExtra("alarm", "ON MY WAY");
        finish();
        startActivity(alarm);
    }

    private void finish() {
        endTime = -1;
        handler.removeCallbacks(tick);
        sendTime("");
        stopSelf();
    }

    private void sendTime(String time) {
        sendBroadcast(new Intent("com.smartpanics.android.safealert.ON_MY_WAY_ALARM_BROADCAST")
                .setPackage(getPackageName()).putExtra("ON_MY_WAY_ALARM_TIME", time));
    }

    private void sendImageResult(String key, Object value) {
        Intent intent = new Intent("ON_MY_WAY_IMAGE_BROADCAST").setPackage(getPackageName());
        if (value instanceof Boolean) intent.putExtra(key, (Boolean) value);
        else intent.putExtra(key, (Integer) value);
        sendBroadcast(intent);
    }

    /** A step of the timer for the monitoring centre: the code (and the photo's file name, if any), without a position. */
    private void sendEvent(String code, String images) {
        MessageQueue.getInstance().enqueue(new AlarmMessage(new SmsCallback() {
            @Override
            public void onSendSms(List<String> smsMessages, String smsNumber) {
                RenvaTroApplication.getInstance().getRequestIdGenerator().queueSms(smsMessages, smsNumber, true);
            }

            @Override
            public void onSendComplete(String packetId, long queueId, String response) {
            }

            @Override
            public void onSendFailed(String packetId, long queueId) {
            }
        }, new Date().getTime(), "ON MY WAY", RenvaTroApplication.getInstance().nextPacketId(),
                Integer.parseInt(RenvaTroApplication.getSession().getAccountId()), code, DeviceUtils.getDeviceId(this),
                "0", "0", "0", "NULL", Math.round(DeviceUtils.getBatteryLevel(this)), 0, "6", "", images, "", "", ""), alarmQueue);
    }

    private void sendImage(String path) {
        imageQueue = MessageQueue.getInstance().enqueue(new UploadRequest("/rest/upload/new?search=renvatroMiscFile&path=sharedimages%5Cpostimages"
                + UrlParams.build(false), RenvaTroApplication.getSession().getToken()));
        sendImageResult("ON_MY_WAY_IMAGE_PROGRESS", 0);
        MessageQueue.getInstance().enqueue(new AudioMessage(new SmsCallback() {
            @Override
            public void onSendSms(List<String> smsMessages, String smsNumber) {
            }

            @Override
            public void onSendComplete(String packetId, long queueId, String response) {
                if (queueId != imageQueue) return;
                try {
                    new JSONArray(response);
                    sendEvent(RenvaTroApplication.getAppSettings().getDelayedImage(), new java.io.File(path).getName());
                    sendImageResult("ON_MY_WAY_IMAGE_STATUS", true);
                } catch (JSONException e) {
                    sendImageResult("ON_MY_WAY_IMAGE_STATUS", false);
                }
            }

            @Override
            public void onSendFailed(String packetId, long queueId) {
                if (queueId == imageQueue) sendImageResult("ON_MY_WAY_IMAGE_STATUS", false);
            }
        }, path, "image/jpeg"), imageQueue);
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(tick);
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
