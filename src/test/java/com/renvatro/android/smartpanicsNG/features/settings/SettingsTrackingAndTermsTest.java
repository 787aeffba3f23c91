package com.renvatro.android.smartpanicsNG.features.settings;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.smartpanics.android.safealert.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.alert.TrackingConfigFragment;
import app.ui.onboarding.TermsFragment;
import standin.StandInServer;
import start.StartApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The settings rows for tracking and terms open their screens, which read (and save) the dealer's server data. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTrackingAndTermsTest {
    private StandInServer server;
    private AppCompatActivity host;

    @Before
    public void loggedIn() {
        server = StandInServer.start();
        server.setConfig("trackingEnabled", "1");
        server.setAgreement("Use of the service is subject to these terms.");
        StartApp.allowPermissions();
        StartApp.logIn(server);
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FrameLayout frame = new FrameLayout(host);
        frame.setId(R.id.flFunciones);
        host.setContentView(frame);
        host.getSupportFragmentManager().beginTransaction().add(R.id.flFunciones, new SettingsFragment()).commitNow();
    }

    @After
    public void stop() {
        StartApp.settle(server);
        server.stop();
    }

    private Fragment shown() {
        return host.getSupportFragmentManager().findFragmentById(R.id.flFunciones);
    }

    private View openTracking() {
        host.findViewById(R.id.viewSeguimiento).performClick();
        StartApp.waitFor(() -> shown() instanceof TrackingConfigFragment && shown().getView() != null
                && ((EditText) shown().requireView().findViewById(R.id.etTime)).length() > 0);
        return shown().requireView();
    }

    @Test
    public void trackingRowEditsThisDevicesAccountRowOnTheServer() {
        View tracking = openTracking();
        assertEquals("200", ((EditText) tracking.findViewById(R.id.etDistance)).getText().toString());
        assertEquals("30", ((EditText) tracking.findViewById(R.id.etTime)).getText().toString());
        Switch on = tracking.findViewById(R.id.swTracking);
        assertTrue(on.isEnabled());
        assertFalse(on.isChecked());

        on.setChecked(true);
        ((EditText) tracking.findViewById(R.id.etDistance)).setText("250");
        ((EditText) tracking.findViewById(R.id.etTime)).setText("15");
        tracking.findViewById(R.id.btnSave).performClick();
        StartApp.waitFor(() -> server.requests().stream().anyMatch(r -> r.startsWith("PUT /Rest/SmartPanic/" + StandInServer.SMARTPANIC_ID)));
        StartApp.settle(server);

        host.getSupportFragmentManager().popBackStackImmediate();
        View again = openTracking();
        assertEquals("250", ((EditText) again.findViewById(R.id.etDistance)).getText().toString());
        assertEquals("15", ((EditText) again.findViewById(R.id.etTime)).getText().toString());
        assertTrue(((Switch) again.findViewById(R.id.swTracking)).isChecked());
    }

    @Test
    public void termsRowShowsTheDealersAgreementAndTheServiceTerms() {
        server.setServiceTerms("Terms of use of the monitoring service.");
        RenvaTroApplication.getInstance().getSharedPreferences(RenvaTroApplication.PREFS, Context.MODE_PRIVATE).edit()
                .putString("directory_url", "http://127.0.0.1:" + server.port() + "/").commit();
        host.findViewById(R.id.viewTerms).performClick();
        StartApp.waitFor(() -> shown() instanceof TermsFragment && shown().getView() != null
                && ((TextView) shown().requireView().findViewById(R.id.RenvaTroTerms)).length() > 0);
        assertEquals("Use of the service is subject to these terms.",
                ((TextView) shown().requireView().findViewById(R.id.terms)).getText().toString());
        assertEquals("Terms of use of the monitoring service.",
                ((TextView) shown().requireView().findViewById(R.id.RenvaTroTerms)).getText().toString());
    }
}
