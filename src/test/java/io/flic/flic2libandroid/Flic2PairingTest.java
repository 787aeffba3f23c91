/*
 * Tests for pairing a Flic 2 button from Settings and handling its presses. They live in the
 * button library's package to reach its scanCallback, buttons and listeners members directly. With
 * the Bluetooth button enabled in the server config, the panic-button row and Next start a scan.
 * The test then completes the scan itself, and the chosen alarm is saved through
 * SelectActionBtActivity. DeviceInfo holds the paired button's identity, which the second test
 * sets so the server's list lacks it.
 */
package io.flic.flic2libandroid;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.renvatro.android.smartpanicsNG.features.alarmiamhere.MapAlarmsActivity;
import com.renvatro.android.smartpanicsNG.features.btbutton.SelectActionBtActivity;
import com.renvatro.android.smartpanicsNG.features.btbutton.service.Flic2ButtonService;
import com.renvatro.android.smartpanicsNG.features.btbutton.service.FlicButtonService;
import com.renvatro.android.smartpanicsNG.features.home.HomeActivity;
import com.smartpanics.android.safealert.R;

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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * From Settings, a Flic 2 button the pairing scan completes with (the stand-in library's callback) is registered
 * on the server to this phone with the alarm chosen for it; the buttons screen then shows it. A paired button the
 * server no longer has is forgotten there. A press of the paired button only shows on the buttons screen's test; with
 * the main screen closed it opens it on the button's alarm. In this package to drive the stand-in scan and button.
 */
@RunWith(RobolectricTestRunner.class)
public class Flic2PairingTest {
    private StandInServer server;

    @After
    public void stopServer() {
        StartApp.settle(server);
        server.stop();
    }

    /**
     * Idles after the settings row and again after the panic-button row, since each click posts a
     * fragment change.
     */
    private static void openPanicButton(Activity home) {
        home.findViewById(R.id.button_nav_view).performClick();
        home.findViewById(R.id.llConfig).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.viewPanicBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void buttonPairedFromSettingsShowsOnItsButtonsScreenAndRaisesItsAlarm() {
        server = StandInServer.start();
        // Enables the Bluetooth button feature, without which the panic-button row has no pairing.
        server.setConfig("funcbtnBluetooth", "1");
        Activity home = StartApp.firstRun(server.port(), new StringBuilder());
        openPanicButton(home);
        // Next starts the scan, which sets the scan callback completed below.
        home.findViewById(R.id.buttonSettingsNext).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Flic2Button button = new Flic2Button("80:E4:DA:70:00:02", "BG00-A00002");
        // Completes the scan as the library would, with success and the new button.
        Flic2Manager.getInstance().scanCallback.onComplete(Flic2ScanCallback.RESULT_SUCCESS, 0, button);
        // Waits because the alarm choice starts only after the server answers the registration.
        StartApp.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        SelectActionBtActivity choice = (SelectActionBtActivity) StartApp.next(home, SelectActionBtActivity.class);
        ((Spinner) choice.findViewById(R.id.sAlarmas)).setSelection(1);
        choice.findViewById(R.id.btnFinish).performClick();
        StartApp.waitFor(choice::isFinishing);

        openPanicButton(home);
        TextView action = home.findViewById(R.id.textViewBtAction);
        // The action text is checked only after the loading view is gone.
        StartApp.waitFor(() -> !home.findViewById(R.id.view_loading).isShown());
        assertTrue(action.isShown());
        assertEquals(home.getString(R.string.bt_btn_change_action_associated), action.getText().toString());

        // the button's service, as the system runs it, hears the paired button: on the test screen a press only shows success
        Flic2Manager.getInstance().buttons.add(button);
        // Started as the system would; press() then calls the first listener on the button, so the
        // button must be in the list first.
        Robolectric.buildService(Flic2ButtonService.class).create().startCommand(0, 1);
        home.findViewById(R.id.buttonPanicTest).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        press(button);
        ImageView icon = home.findViewById(R.id.buttonSimulationTest);
        assertEquals(R.drawable.ic_asistente_tb_exito, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // In test mode a press only changes the icon and starts no activity.
        assertEquals(null, shadowOf(home).getNextStartedActivity());

        // with the test screen and the main screen closed, a press opens the main screen on the button's alarm
        ((HomeActivity) home).getSupportFragmentManager().findFragmentById(R.id.flFunciones).requireView().findViewById(R.id.btnCerrar).performClick();
        StartApp.settle(server);
        // Destroys the main screen directly, so no home is open when the next press arrives.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(home);
        press(button);
        // With no activity left, the start goes through the application context.
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), open.getComponent().getClassName());
        Activity again = Robolectric.buildActivity(HomeActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("SPEF", StartApp.next(again, MapAlarmsActivity.class).getIntent().getStringExtra("code"));
    }

    private static void press(Flic2Button button) {
        // Delivers a press through the button's first listener with the flags as given, then idles
        // so its effects run.
        button.listeners.get(0).onButtonSingleOrDoubleClickOrHold(button, false, false, 0L, true, false, false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aButtonTheServerNoLongerHasIsForgottenAndItsServiceStopped() {
        server = StandInServer.start();
        server.setConfig("funcbtnBluetooth", "1");
        Activity home = StartApp.firstRun(server.port(), new StringBuilder());
        DeviceInfo.setAddress("BG00-A00003");
        DeviceInfo.setSerial("80:E4:DA:70:00:03");
        openPanicButton(home);
        StartApp.waitFor(() -> !DeviceInfo.isButtonConfigured());
        Intent stop = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (!"STOP_SERVICE".equals(stop.getAction())) stop = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(Flic2ButtonService.class.getName(), stop.getComponent().getClassName());
        // the Flic's too; its pairing opens and starts it
        StartApp.waitFor(() -> home.findViewById(R.id.buttonSettingsNext) != null && home.findViewById(R.id.buttonSettingsNext).isShown());
        // After the stop, the next two started services are both the Flic service.
        for (int i = 0; i < 2; i++) assertEquals(FlicButtonService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
    }
}
