package com.renvatro.android.smartpanicsNG.features.btbutton;

import android.os.Looper;
import android.widget.Spinner;

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.smartpanics.android.safealert.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import api.RetrofitClient;
import app.config2.LoginResponse;
import app.login.LoginBody;
import app.remote.AlertPoster;
import callback.ResultCallback;
import device.DeviceInfo;
import mainthread.MainThreadScheduler;
import scheduler.IoScheduler;
import standin.StandInServer;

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

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void chosenAlarmIsRegisteredOnTheServer() throws Exception {
        server = StandInServer.start();
        RenvaTroApplication.getInstance().saveServerConfig(null, null, "http://127.0.0.1", String.valueOf(server.port()));
        RetrofitClient.reset();
        Object[] login = new Object[1];
        AlertPoster poster = new AlertPoster(IoScheduler.get(), MainThreadScheduler.get());
        poster.setPayload(new LoginBody(StandInServer.USER, StandInServer.PASSWORD));
        poster.execute(new ResultCallback<LoginResponse>() {
            @Override
            public void onSuccess(LoginResponse result) {
                login[0] = result;
            }
        });
        waitFor(() -> login[0] != null);
        RenvaTroApplication.getInstance().applyLoginResponse((LoginResponse) login[0], false);

        SelectActionBtActivity activity = Robolectric.buildActivity(SelectActionBtActivity.class).setup().get();
        Spinner alarms = activity.findViewById(R.id.sAlarmas);
        assertEquals(3, alarms.getCount());
        alarms.setSelection(1);
        activity.findViewById(R.id.btnFinish).performClick();
        waitFor(activity::isFinishing);

        assertEquals(201, shadowOf(activity).getResultCode());
        assertEquals("FIRE", DeviceInfo.getBtButtonAction());
        assertTrue(server.requests().stream().anyMatch(r -> r.startsWith("POST /rest/p_SpRemoteBtn/")));
    }
}
