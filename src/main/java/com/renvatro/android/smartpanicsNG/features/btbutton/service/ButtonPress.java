package com.renvatro.android.smartpanicsNG.features.btbutton.service;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

import device.DeviceInfo;

/**
 * What a press of the paired button does. While the test screen is open (alarm pending) it only
 * tells the screens listening for PANIC_BUTTON_CLIKED; otherwise it raises the alarm the button is
 * set to (SOS, FIRE or ASSISTANCE) through the home screen's quick-action broadcast.
 */
final class ButtonPress {
    static final String ALARM_BROADCAST = "com.smartpanics.android.safealert.WIDGET_ALARM_BROADCAST";

    private ButtonPress() {
    }

    static void pressed(Context context) {
        if (RenvaTroApplication.getInstance().isAlarmPending()) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("PANIC_BUTTON_CLIKED"));
            return;
        }
        String action = DeviceInfo.getBtButtonAction();
        if (action.isEmpty()) return;
        Intent alarm = new Intent(ALARM_BROADCAST);
        alarm.setPackage(context.getPackageName());
        alarm.putExtra("alarm_to_send", action);
        context.sendBroadcast(alarm);
    }
}
