/*
 * Routes a press that any button service recognised. It holds no state and reads the application
 * object and the stored button action at the moment of the press.
 */
package com.renvatro.android.smartpanicsNG.features.btbutton.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.features.home.HomeActivity;

import device.DeviceInfo;

/**
 * What a press of the paired button does. While the test screen is open (alarm pending) it only
 * tells the screens listening for PANIC_BUTTON_CLIKED; otherwise it raises the alarm the button is
 * set to (SOS, FIRE or ASSISTANCE): through the home screen's quick-action broadcast while the
 * home screen is open, else by opening it as from a button (EXTRA_FROM_BUTTON).
 */
final class ButtonPress {
    static final String ALARM_BROADCAST = "com.smartpanics.android.safealert.WIDGET_ALARM_BROADCAST";

    private ButtonPress() {
    }

    static void pressed(Context context) {
        // Checked first, so while an alarm is pending the configured action is never sent again.
        if (RenvaTroApplication.getInstance().isAlarmPending()) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("PANIC_BUTTON_CLIKED"));
            return;
        }
        String action = DeviceInfo.getBtButtonAction();
        // With no stored action the press does nothing, even when the home screen is closed.
        if (action.isEmpty()) return;
        Activity home = RenvaTroApplication.getInstance().getHomeActivity();
        // isDestroyed catches a home reference kept after that screen went away; NEW_TASK is
        // needed because the context is a service.
        if (home == null || home.isDestroyed()) {
            context.startActivity(new Intent(context, HomeActivity.class).putExtra("EXTRA_FROM_BUTTON", true)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return;
        }
        Intent alarm = new Intent(ALARM_BROADCAST);
        // setPackage keeps the broadcast inside this app.
        alarm.setPackage(context.getPackageName());
        alarm.putExtra("alarm_to_send", action);
        context.sendBroadcast(alarm);
    }
}
