package com.renvatro.android.smartpanicsNG.features.settings;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.features.settings.myalarms.SettingsMyAlarmsFragment;
import com.smartpanics.android.safealert.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowKeyguardManager;
import org.robolectric.shadows.ShadowToast;

import api.ServiceFactory;
import standin.StandInServer;
import start.StartApp;

import android.app.KeyguardManager;
import android.content.Context;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screens do their jobs: a client suggestion reaches the server, alarm settings are kept. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    private StandInServer server;

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    private static View show(Fragment fragment) {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment.requireView();
    }

    @Test
    public void suggestingAClientMailsTheDealerThroughTheServer() throws Exception {
        server = StandInServer.start();
        ServiceFactory.clearCache();
        StartApp.logIn(server);
        View view = show(new SuggestClientFragment());

        ((EditText) view.findViewById(R.id.inputName)).setText("Ana");
        ((EditText) view.findViewById(R.id.inputSurname)).setText("Perez");
        ((EditText) view.findViewById(R.id.inputMail)).setText("ana@example.com");
        ((EditText) view.findViewById(R.id.inputTel)).setText("5550101");
        view.findViewById(R.id.buttonSuggest).performClick();
        String ok = view.getContext().getString(R.string.suggest_send_ok);
        StartApp.waitFor(() -> ok.equals(ShadowToast.getTextOfLatestToast()));

        assertEquals(ok, ShadowToast.getTextOfLatestToast());
        assertTrue(server.requests().toString(), server.requests().stream().anyMatch(r -> r.startsWith("POST /Rest/SmartMailProgram/")));
    }

    @Test
    public void emptyFieldsSendNothing() {
        View view = show(new SuggestClientFragment());
        view.findViewById(R.id.buttonSuggest).performClick();
        assertEquals(view.getContext().getString(R.string.complete_all_fields), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myAlarmsSettingsAreKeptOnAccept() {
        View view = show(new SettingsMyAlarmsFragment());
        ((SwitchCompat) view.findViewById(R.id.checkSMSBackup)).setChecked(true);
        ((SwitchCompat) view.findViewById(R.id.checkSound)).setChecked(false);
        view.findViewById(R.id.btnAccept).performClick();

        assertEquals(1, RenvaTroApplication.getPreferences().getSmsBackup());
        assertEquals(0, RenvaTroApplication.getPreferences().getSoundEnabled());
    }

    @Test
    public void securityOptionsAreKeptOnAcceptWhenTheDeviceIsLocked() {
        KeyguardManager keyguard = (KeyguardManager) RenvaTroApplication.getInstance().getSystemService(Context.KEYGUARD_SERVICE);
        ShadowKeyguardManager shadow = shadowOf(keyguard);
        shadow.setIsDeviceSecure(true);
        shadow.setIsKeyguardSecure(true);
        View view = show(new SeguridadFragment());
        ((SwitchCompat) view.findViewById(R.id.scBiometria)).setChecked(true);
        ((SwitchCompat) view.findViewById(R.id.checkAlarmStarts)).setChecked(true);
        view.findViewById(R.id.btnAccept).performClick();

        assertEquals("true", RenvaTroApplication.getPreferences().getBiometricScan());
        assertEquals(1, RenvaTroApplication.getInstance().getAlarmStarts());
        assertEquals(0, RenvaTroApplication.getInstance().getAppStarts());
    }
}
