package com.renvatro.android.smartpanicsNG.features.settings;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.features.home.HomeActivity;
import com.renvatro.android.smartpanicsNG.features.settings.myalarms.SettingsMyAlarmsFragment;
import com.smartpanics.android.safealert.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowKeyguardManager;
import org.robolectric.shadows.ShadowToast;

import api.ServiceFactory;
import standin.StandInServer;
import start.StartApp;

import android.app.KeyguardManager;
import android.content.Context;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings screens do their jobs: a client suggestion reaches the server, alarm settings are kept, the language
 * chosen shows, the security screen's lock guards the settings.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    private StandInServer server;

    @After
    public void stopServer() {
        if (server != null) {
            StartApp.settle(server);
            server.stop();
        }
    }

    private static HomeActivity openSettings(HomeActivity home) {
        home.findViewById(R.id.button_nav_view).performClick();
        home.findViewById(R.id.llConfig).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    private static Fragment shown(HomeActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.flFunciones);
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

    @Test
    public void choosingSpanishShowsTheAppInSpanish() {
        server = StandInServer.start();
        HomeActivity home = openSettings((HomeActivity) StartApp.firstRun(server.port(), new StringBuilder()));
        shown(home).requireView().findViewById(R.id.viewLenguaje).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shown(home).requireView().findViewById(R.id.checkSpanish).performClick();
        shown(home).requireView().findViewById(R.id.btnAccept).performClick();

        String screen = StartApp.describe(StartApp.next(home, HomeActivity.class));
        assertTrue(screen, screen.contains("MIS ALARMAS"));
    }

    @Test
    public void settingsAskForTheDeviceLockWhenTheSecurityScreenSaysSo() {
        ShadowKeyguardManager keyguard = shadowOf((KeyguardManager) RenvaTroApplication.getInstance().getSystemService(Context.KEYGUARD_SERVICE));
        keyguard.setIsDeviceSecure(true);
        keyguard.setIsKeyguardSecure(true);
        server = StandInServer.start();
        HomeActivity home = openSettings((HomeActivity) StartApp.firstRun(server.port(), new StringBuilder()));
        shown(home).requireView().findViewById(R.id.viewSeguridad).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View security = shown(home).requireView();
        ((SwitchCompat) security.findViewById(R.id.scBiometria)).setChecked(true);
        ((SwitchCompat) security.findViewById(R.id.checkConfiguration)).setChecked(true);
        security.findViewById(R.id.btnAccept).performClick();

        home = openSettings((HomeActivity) StartApp.launch());
        assertNotNull(ShadowBiometricPrompt.getCurrentPrompt());
        assertFalse(shown(home) instanceof SettingsFragment);
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(home) instanceof SettingsFragment);
    }
}
