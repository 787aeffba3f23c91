/*
 * Runs the Garnet pairing wizard from Settings and checks what it leaves behind. The server config
 * is set before the first run. The test then opens the panic button screen and goes to the next
 * step, and finds the START_SCAN service intent among those started. It runs that intent on
 * GarnetButtonService and reports a button through BeaconRadio, then clicks the listed row, which
 * opens SelectActionBtActivity. Two alarm choices are saved in turn, reopening the choice screen
 * each time. A final press must start an activity with the alarm "FIRE".
 */
package com.renvatro.android.smartpanicsNG.features.btbutton;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvatro.android.smartpanicsNG.features.btbutton.service.GarnetButtonService;
import com.smartpanics.android.safealert.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import beacon.BeaconRadio;
import standin.StandInServer;
import start.StartApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Garnet pairing wizard, from Settings: its scan runs on the Garnet service, each button the radio sees (handed
 * to the stand-in radio) is listed, and picking one stores it as this phone's button and opens the alarm choice.
 */
@RunWith(RobolectricTestRunner.class)
public class BtButtonFragmentTest {
    /**
     * Created inside the test rather than in setup, because setConfig has to run before firstRun.
     */
    private StandInServer server;

    @After
    public void stopServer() {
        StartApp.settle(server);
        server.stop();
    }

    /**
     * Idles after the Settings click and after the panic button click, so each fragment
     * transaction runs before the next view lookup.
     */
    private static void openPanicButton(Activity home) {
        home.findViewById(R.id.button_nav_view).performClick();
        home.findViewById(R.id.llConfig).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.viewPanicBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aGarnetButtonTheRadioSeesIsPairedAndTheAlarmChoiceOpens() {
        server = StandInServer.start();
        // Set before the first run so the app reads this funcbtnBluetooth value as it starts.
        server.setConfig("funcbtnBluetooth", "3");
        Activity home = StartApp.firstRun(server.port(), new StringBuilder());
        openPanicButton(home);
        home.findViewById(R.id.buttonSettingsNext).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (!"START_SCAN".equals(scan.getAction())) scan = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(GarnetButtonService.class.getName(), scan.getComponent().getClassName());
        // Robolectric only records the start intent; building the service and calling startCommand
        // with start id 1 actually runs the scan.
        Robolectric.buildService(GarnetButtonService.class, scan).create().startCommand(0, 1);
        // Reports a device named GARNET-0042, which the list should then show.
        BeaconRadio.seen("GARNET-0042");
        RecyclerView list = home.findViewById(R.id.list);
        StartApp.waitFor(() -> list.getAdapter().getItemCount() > 0);
        // Measuring and laying out the list creates its child rows; without this getChildAt(0)
        // would be null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        TextView found = list.getChildAt(0).findViewById(R.id.labelName);
        assertTrue(found.isShown());
        assertEquals("GARNET-0042", found.getText().toString());

        list.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Clicking the row must open the alarm choice screen.
        Activity choice = StartApp.next(home, SelectActionBtActivity.class);

        // panic, then fire on the buttons screen: a press raises fire
        for (int alarm = 0; alarm < 2; alarm++) {
            ((Spinner) choice.findViewById(R.id.sAlarmas)).setSelection(alarm);
            // Saving finishes the choice screen; the wait ensures it is done before Settings is
            // reopened.
            choice.findViewById(R.id.btnFinish).performClick();
            StartApp.waitFor(choice::isFinishing);
            openPanicButton(home);
            // The buttons screen loads first; viewBtActions is clicked only after the loading view
            // hides.
            StartApp.waitFor(() -> !home.findViewById(R.id.view_loading).isShown());
            home.findViewById(R.id.viewBtActions).performClick();
            choice = StartApp.next(home, SelectActionBtActivity.class);
        }
        // After the loop the last saved choice is spinner position 1, so the press must raise
        // "FIRE".
        BeaconRadio.pressed("GARNET-0042");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("FIRE", shadowOf(home).getNextStartedActivity().getStringExtra("alarm"));
    }
}
