package com.renvatro.android.smartpanicsNG.features.btbutton;

import android.widget.Spinner;

import com.smartpanics.android.safealert.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import device.DeviceInfo;
import standin.StandInServer;
import start.StartApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Choosing the alarm a paired button raises stores it on the server and closes with result 201. */
@RunWith(RobolectricTestRunner.class)
public class SelectActionBtActivityTest {
    private StandInServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void chosenAlarmIsRegisteredOnTheServer() throws Exception {
        server = StandInServer.start();
        StartApp.logIn(server);

        SelectActionBtActivity activity = Robolectric.buildActivity(SelectActionBtActivity.class).setup().get();
        Spinner alarms = activity.findViewById(R.id.sAlarmas);
        assertEquals(3, alarms.getCount());
        alarms.setSelection(1);
        activity.findViewById(R.id.btnFinish).performClick();
        StartApp.waitFor(activity::isFinishing);

        assertEquals(201, shadowOf(activity).getResultCode());
        assertEquals("FIRE", DeviceInfo.getBtButtonAction());
        assertTrue(server.requests().stream().anyMatch(r -> r.startsWith("POST /rest/p_SpRemoteBtn/")));
    }
}
