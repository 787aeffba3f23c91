package io.flic.flic2libandroid;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.renvatro.android.smartpanicsNG.features.alarmiamhere.MapAlarmsActivity;
import com.renvatro.android.smartpanicsNG.features.btbutton.TestButtonActivity;
import com.renvatro.android.smartpanicsNG.features.btbutton.service.Flic2ButtonService;
import com.renvatro.android.smartpanicsNG.features.home.HomeActivity;
import com.smartpanics.android.safealert.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import device.DeviceInfo;
import standin.StandInServer;
import start.StartApp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A press of a paired Flic 2 button (the stand-in library's listener call) goes through
 * Flic2ButtonService: it raises the alarm the button is set to, or only answers the test screen.
 * In this package to pair a stand-in button.
 */
@RunWith(RobolectricTestRunner.class)
public class Flic2ButtonPressTest {

    private Flic2Button pairAndStartService() {
        Flic2Button button = new Flic2Button("80:E4:DA:70:00:01", "BG00-A00001");
        Flic2Manager.getInstance().buttons.add(button);
        Robolectric.buildService(Flic2ButtonService.class).create().startCommand(0, 1);
        return button;
    }

    private static void press(Flic2Button button) {
        button.listeners.get(0).onButtonSingleOrDoubleClickOrHold(button, false, false, 0L, true, false, false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pressWithTheMainScreenClosedOpensItOnTheAlarm() {
        StandInServer server = StandInServer.start();
        try {
            StartApp.allowPermissions();
            StartApp.logIn(server);
            DeviceInfo.setBtButtonAction("FIRE");
            press(pairAndStartService());
            Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(HomeActivity.class.getName(), open.getComponent().getClassName());
            Activity home = Robolectric.buildActivity(HomeActivity.class, open).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("SPEF", StartApp.next(home, MapAlarmsActivity.class).getIntent().getStringExtra("code"));
        } finally {
            StartApp.settle(server);
            server.stop();
        }
    }

    @Test
    public void pressOnTheTestScreenOnlyShowsSuccess() {
        DeviceInfo.setBtButtonAction("SOS");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new TestButtonActivity()).commitNow();
        press(pairAndStartService());
        ImageView icon = activity.findViewById(R.id.buttonSimulationTest);
        assertEquals(R.drawable.ic_asistente_tb_exito, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals(0, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size());
    }
}
