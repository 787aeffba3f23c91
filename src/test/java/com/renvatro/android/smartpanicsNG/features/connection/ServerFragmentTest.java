package com.renvatro.android.smartpanicsNG.features.connection;

import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.smartpanics.android.safealert.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import api.RetrofitClient;
import standin.StandInServer;
import start.StartApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Settings → connection: the stored server and user, tested again by logging in. */
@RunWith(RobolectricTestRunner.class)
public class ServerFragmentTest {

    @Test
    public void showsTheStoredServerAndLogsInAgain() throws InterruptedException {
        StandInServer server = StandInServer.start();
        try {
            RenvaTroApplication.getInstance().saveServerConfig(StandInServer.USER, StandInServer.PASSWORD,
                    "http://127.0.0.1", String.valueOf(server.port()));
            RetrofitClient.reset();
            FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            activity.getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new ServerFragment()).addToBackStack(null).commit();
            activity.getSupportFragmentManager().executePendingTransactions();
            assertEquals("IP: http://127.0.0.1", ((TextView) activity.findViewById(R.id.labelIp)).getText().toString());
            activity.findViewById(R.id.buttonTest).performClick();
            String ok = activity.getString(R.string.login_ok);
            StartApp.waitFor(() -> ok.equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(ok, ShadowToast.getTextOfLatestToast());
            assertTrue(server.requests().toString().contains("/rest/smartpanic/login"));
            assertEquals(StandInServer.USER, RenvaTroApplication.getLoginResponse().getSmartPanic().getNombre());
        } finally {
            server.stop();
        }
    }
}
