/*
 * Turns presses of first-generation Flic buttons into panic presses. listen registers one shared
 * listener on every button ButtonController knows and asks each button to connect. The listener
 * forwards each down event to ButtonPress, and onDestroy unhooks it again.
 */
package com.renvatro.android.smartpanicsNG.features.btbutton.service;

import android.content.Intent;

import app.selvavia.stats.ButtonController;
import app.selvavia.stats.FlicButton;
import app.selvavia.stats.FlicButtonListenerAdapter;

/** Listens to the paired first-generation Flic buttons: a button going down is a press. */
public class FlicButtonService extends ButtonService {
    /** An alarm is running; AlarmBackgroundService clears it when the alarm stops. */
    public static boolean alarmRunning;

    private final FlicButtonListenerAdapter listener = new FlicButtonListenerAdapter() {
        @Override
        public void onButtonDown(FlicButton button, boolean queued, int timestamp, boolean isDouble, boolean isLong, boolean gap) {
            // Every down event counts, whether it is queued, double or long, and the service
            // itself is passed along.
            ButtonPress.pressed(FlicButtonService.this);
        }
    };

    @Override
    protected void listen(Intent intent) {
        for (FlicButton button : ButtonController.getInstance().getButtons()) {
            // Removing first keeps a repeated listen call from registering the same listener twice
            // on one button.
            button.removeListener(listener);
            button.addListener(listener);
            button.connect();
        }
    }

    @Override
    public void onDestroy() {
        // Unhooks the shared listener so the controller's buttons stop calling into a destroyed
        // service.
        for (FlicButton button : ButtonController.getInstance().getButtons()) {
            button.removeListener(listener);
        }
        super.onDestroy();
    }
}
