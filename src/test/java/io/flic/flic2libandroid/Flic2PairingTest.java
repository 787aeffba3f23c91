package io.flic.flic2libandroid;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.renvatro.android.smartpanicsNG.features.btbutton.ConfigurationActivity;
import com.renvatro.android.smartpanicsNG.features.btbutton.SelectActionBtActivity;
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

/**
 * The pairing wizard scans once the location permission is held; a Flic 2 button the scan
 * completes with (the stand-in library's callback), unknown to the server, is stored as this
 * phone's button and the alarm choice opens. In this package to drive the stand-in scan.
 */
@RunWith(RobolectricTestRunner.class)
public class Flic2PairingTest {
    private StandInServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void newButtonIsPairedAndTheAlarmChoiceOpens() throws Exception {
        server = StandInServer.start();
        StartApp.logIn(server);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ConfigurationActivity()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.buttonSettingsNext).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Flic2Manager.getInstance().scanCallback.onComplete(Flic2ScanCallback.RESULT_SUCCESS, 0, new Flic2Button("80:E4:DA:70:00:02", "BG00-A00002"));
        StartApp.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectActionBtActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(DeviceInfo.isSaved());
        assertEquals("BG00-A00002", DeviceInfo.btButtonAddress());
    }
}
