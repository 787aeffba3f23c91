/*
 * Checks that, with a V.ALRT button stored, a Bluetooth STATE_ON broadcast starts ValrtService,
 * and that the service then runs in the foreground. Services started during the first run are
 * drained first, so the next one read is the one the broadcast caused.
 */
package com.renvatro.android.smartpanicsNG.features.btbutton;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import device.DeviceInfo;
import standin.StandInServer;
import start.StartApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** With a V.ALRT button paired, Bluetooth coming back on (the system's broadcast) restarts its service, in the foreground. */
@RunWith(RobolectricTestRunner.class)
public class ValrtServiceTest {
    private StandInServer server;

    @After
    public void stopServer() {
        StartApp.settle(server);
        server.stop();
    }

    @Test
    public void bluetoothBackOnRestartsTheButtonServiceInTheForeground() {
        server = StandInServer.start();
        // Set before the first run so the app starts with this funcbtnBluetooth value.
        server.setConfig("funcbtnBluetooth", "2");
        StartApp.firstRun(server.port(), new StringBuilder());
        // The stored address and serial have to be in place before the broadcast, which looks for
        // a paired button.
        DeviceInfo.setAddress("V.ALRT");
        DeviceInfo.setSerial("00:11:22:33:44:55");
        Application app = RuntimeEnvironment.getApplication();
        while (shadowOf(app).getNextStartedService() != null) ;

        // Mimics the system's broadcast for Bluetooth turning on.
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        shadowOf(Looper.getMainLooper()).idle();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(ValrtService.class.getName(), start.getComponent().getClassName());
        // The recorded intent is only run once the service is built, created and started; the
        // shadow then keeps its last foreground notification.
        ValrtService service = Robolectric.buildService(ValrtService.class, start).create().startCommand(0, 1).get();
        assertNotNull(shadowOf(service).getLastForegroundNotification());
    }
}
