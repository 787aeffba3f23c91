/*
 * Keeps every Flic 2 button known to the manager connected and forwards any click, double click or
 * hold to the shared press routing.
 */
package com.renvatro.android.smartpanicsNG.features.btbutton.service;

import android.content.Intent;

import java.util.HashSet;
import java.util.Set;

import io.flic.flic2libandroid.Flic2Button;
import io.flic.flic2libandroid.Flic2ButtonListener;
import io.flic.flic2libandroid.Flic2Manager;

/** Listens to the paired Flic 2 buttons: each click, double click or hold is a press. */
public class Flic2ButtonService extends ButtonService {
    /** An alarm is running; AlarmBackgroundService clears it when the alarm stops. */
    public static boolean alarmRunning;

    /**
     * Records which buttons already carry the listener.
     */
    private final Set<Flic2Button> listened = new HashSet<>();

    private final Flic2ButtonListener listener = new Flic2ButtonListener() {
        @Override
        public void onButtonSingleOrDoubleClickOrHold(Flic2Button button, boolean wasQueued, boolean lastQueued, long timestamp, boolean isSingleClick, boolean isDoubleClick, boolean isHold) {
            // Single, double and hold gestures, including queued ones, are all treated alike as
            // one press.
            ButtonPress.pressed(Flic2ButtonService.this);
        }
    };

    @Override
    protected void listen(Intent intent) {
        for (Flic2Button button : Flic2Manager.getInstance().getButtons()) {
            // add returns false for a button already recorded, so a repeated start connects again
            // but attaches the listener only once.
            if (listened.add(button)) button.addListener(listener);
            button.connect();
        }
    }

    @Override
    public void onDestroy() {
        // Detaches the listener from every button it was added to, so the buttons no longer hold a
        // reference to this service.
        for (Flic2Button button : listened) button.removeListener(listener);
        listened.clear();
        super.onDestroy();
    }
}
