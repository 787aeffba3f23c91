/*
 * Opens each settings row from the side menu after a first run from the launcher, against a
 * StandInServer made per test instance, and checks what each screen shows, stores or sends.
 * Screens are read through the fragment in flFunciones: settings() opens the list, open taps one
 * row and returns the screen that replaced it. Server effects are checked against the server's
 * logged requests, toasts through ShadowToast, and screens started as new activities through
 * StartApp.next. Anything a test sets on the server must be set before its first settings() call,
 * because that call runs the first launch and login.
 */
package com.renvatro.android.smartpanicsNG.features.settings;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.features.home.HomeActivity;
import com.renvatro.android.smartpanicsNG.features.log.LogActivity;
import com.smartpanics.android.safealert.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowKeyguardManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;
import start.StartApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Settings, opened from the side menu after a first run from the launcher: each row's screen does its job (connection,
 * test alarm and log, tracking, terms, version, client suggestion, alarm options, language, the security lock).
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
    private final StandInServer server = StandInServer.start();
    private HomeActivity home;

    @After
    public void stop() {
        StartApp.settle(server);
        server.stop();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Fragment shown() {
        // The screen now in flFunciones, the one container every settings page replaces.
        return home.getSupportFragmentManager().findFragmentById(R.id.flFunciones);
    }

    /** The settings screen from the side menu (the first time after a first run from the launcher). */
    private void settings() {
        // The first call runs the first start and keeps the home activity; later calls reuse it
        // and only reopen the menu.
        if (home == null) home = (HomeActivity) StartApp.firstRun(server.port(), new StringBuilder());
        home.findViewById(R.id.button_nav_view).performClick();
        home.findViewById(R.id.llConfig).performClick();
        idle();
    }

    /** Taps the settings row; the screen then shown. */
    private View open(int row) {
        settings();
        // The row is looked up in the settings list's view; after the click the container holds
        // the row's own screen, which is returned.
        shown().requireView().findViewById(row).performClick();
        idle();
        return shown().requireView();
    }

    private static String text(View screen, int id) {
        // A field that is not shown fails the test before its text is read.
        assertTrue(screen.findViewById(id).isShown());
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private void toast(int text) {
        // Waits until the latest toast's text equals the given string resource.
        StartApp.waitFor(() -> home.getString(text).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void connectionShowsTheStoredServerAndLogsInAgain() {
        View connection = open(R.id.viewConexion);
        // The stored server is shown as its address alone, without the port.
        assertEquals("IP: http://127.0.0.1", text(connection, R.id.labelIp));
        int before = server.requests().size();
        connection.findViewById(R.id.buttonTest).performClick();
        toast(R.string.login_ok);
        // Only requests logged after the tap are searched, so the first launch's own login does
        // not count.
        assertTrue(server.requests().subList(before, server.requests().size()).toString().contains("/rest/smartpanic/login"));
    }

    @Test
    public void theTestAlarmReachesTheHandlerAndTheLogShowsIt() {
        open(R.id.viewTest).findViewById(R.id.buttonTest).performClick();
        toast(R.string.login_ok);
        // The test alarm is posted to the server's alarm handler.
        assertTrue(server.requests().stream().anyMatch(r -> r.startsWith("POST /handler/SmartPanicsAlarmHandler")));
        open(R.id.viewLog);
        // The log opens as its own activity, taken from the started activities and described as
        // text.
        LogActivity log = (LogActivity) StartApp.next(home, LogActivity.class);
        StartApp.waitFor(() -> StartApp.describe(log).contains("text: ALARM SENT: TEST"));
    }

    private View tracking() {
        open(R.id.viewSeguimiento);
        // The form is ready only once etTime holds a value from the server; an empty or missing
        // field means the answer has not arrived.
        StartApp.waitFor(() -> shown().getView() != null && shown().requireView().findViewById(R.id.etTime) != null
                && ((EditText) shown().requireView().findViewById(R.id.etTime)).length() > 0);
        return shown().requireView();
    }

    @Test
    public void trackingRowEditsThisDevicesAccountRowOnTheServer() {
        // Set before tracking(), whose first settings() call runs the first launch.
        server.setConfig("trackingEnabled", "1");
        View tracking = tracking();
        assertEquals("200", text(tracking, R.id.etDistance));
        assertEquals("30", text(tracking, R.id.etTime));
        Switch on = tracking.findViewById(R.id.swTracking);
        assertTrue(on.isEnabled());
        // With tracking enabled on the server the switch is enabled but starts off.
        assertFalse(on.isChecked());

        on.setChecked(true);
        ((EditText) tracking.findViewById(R.id.etDistance)).setText("250");
        ((EditText) tracking.findViewById(R.id.etTime)).setText("15");
        tracking.findViewById(R.id.btnSave).performClick();
        // the row's Id as the server sent it (501, not 501.0)
        StartApp.waitFor(() -> server.requests().stream().anyMatch(r -> r.startsWith("PUT /Rest/SmartPanic/" + StandInServer.SMARTPANIC_ID + "?")));
        // The save is a PUT to this device's row, matched by the id constant followed by a query.
        StartApp.settle(server);

        // Reopening reads the row back from the server, so the saved values must come back.
        View again = tracking();
        assertEquals("250", text(again, R.id.etDistance));
        assertEquals("15", text(again, R.id.etTime));
        assertTrue(((Switch) again.findViewById(R.id.swTracking)).isChecked());
    }

    @Test
    public void termsRowShowsTheDealersAgreementAndTheServiceTerms() {
        server.setAgreement("Use of the service is subject to these terms.");
        server.setServiceTerms("Terms of use of the monitoring service.");
        // The terms screen loads from directory_url, pointed here at the test server before the
        // screen opens.
        RenvaTroApplication.getInstance().getSharedPreferences(RenvaTroApplication.PREFS, Context.MODE_PRIVATE).edit()
                .putString("directory_url", "http://127.0.0.1:" + server.port() + "/").commit();
        open(R.id.viewTerms);
        // The service terms arrive last, so both texts are checked only after that field fills.
        StartApp.waitFor(() -> ((TextView) shown().requireView().findViewById(R.id.RenvaTroTerms)).length() > 0);
        assertEquals("Use of the service is subject to these terms.", text(shown().requireView(), R.id.terms));
        assertEquals("Terms of use of the monitoring service.", text(shown().requireView(), R.id.RenvaTroTerms));
    }

    @Test
    public void versionRowShowsTheInstalledVersion() {
        // The version string as shown on the version screen.
        assertEquals("V25.02.05-900", text(open(R.id.viewVersion), R.id.tvVersion));
        // back from a row's page shows Settings again
        home.onBackPressed();
        idle();
        // Back returns to the settings list, shown, in the same container.
        assertTrue(shown() instanceof SettingsFragment && shown().requireView().isShown());
    }

    @Test
    public void suggestingAClientNeedsAllFieldsAndMailsTheDealerThroughTheServer() {
        View view = open(R.id.viewSuggestClient);
        view.findViewById(R.id.buttonSuggest).performClick();
        // With every field empty the screen refuses to send and shows complete_all_fields.
        assertEquals(home.getString(R.string.complete_all_fields), ShadowToast.getTextOfLatestToast());

        ((EditText) view.findViewById(R.id.inputName)).setText("Ana");
        ((EditText) view.findViewById(R.id.inputSurname)).setText("Perez");
        ((EditText) view.findViewById(R.id.inputMail)).setText("ana@example.com");
        ((EditText) view.findViewById(R.id.inputTel)).setText("5550101");
        view.findViewById(R.id.buttonSuggest).performClick();
        toast(R.string.suggest_send_ok);
        // The filled form is mailed through a request to the server's mail program path.
        assertTrue(server.requests().toString(), server.requests().stream().anyMatch(r -> r.startsWith("POST /Rest/SmartMailProgram/")));
    }

    /** Taps send on the screen and closes it at once: the server's answer comes to a closed screen. */
    private void sendAndClose(View screen, int send) {
        // Requests are counted before the tap, so the wait knows when this send reached the
        // server.
        int before = server.requests().size();
        screen.findViewById(send).performClick();
        screen.findViewById(R.id.btnCerrar).performClick();
        idle();
        StartApp.waitFor(() -> server.requests().size() > before);
        // Settling and idling let the server's answer arrive after the screen is already closed.
        StartApp.settle(server);
        idle();
    }

    @Test
    public void aScreenClosedBeforeItsAnswerLeavesSettingsShown() {
        // what the app would end on: an exception nothing catches on the main thread
        List<Throwable> uncaught = new ArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.currentThread().getUncaughtExceptionHandler();
        // Exceptions that reach the top of the main thread are collected instead of ending the
        // test early.
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
        sendAndClose(open(R.id.viewConexion), R.id.buttonTest);
        View suggest = open(R.id.viewSuggestClient);
        for (int field : new int[]{R.id.inputName, R.id.inputSurname, R.id.inputMail, R.id.inputTel}) {
            ((EditText) suggest.findViewById(field)).setText("Ana");
        }
        sendAndClose(suggest, R.id.buttonSuggest);
        // The previous handler is put back before the assertions.
        Thread.currentThread().setUncaughtExceptionHandler(before);
        // No uncaught exception while two screens got their answers after closing.
        assertEquals(List.of(), uncaught);
        assertTrue(shown() instanceof SettingsFragment && shown().requireView().isShown());
    }

    @Test
    public void myAlarmsSettingsAreKeptOnAccept() {
        View view = open(R.id.viewAlarms);
        ((SwitchCompat) view.findViewById(R.id.checkSMSBackup)).setChecked(true);
        ((SwitchCompat) view.findViewById(R.id.checkSound)).setChecked(false);
        // Accept saves the switches; reopening the screen must show them as set.
        view.findViewById(R.id.btnAccept).performClick();

        View again = open(R.id.viewAlarms);
        assertTrue(((SwitchCompat) again.findViewById(R.id.checkSMSBackup)).isChecked());
        assertFalse(((SwitchCompat) again.findViewById(R.id.checkSound)).isChecked());
    }

    @Test
    public void choosingSpanishShowsTheAppInSpanish() {
        open(R.id.viewLenguaje).findViewById(R.id.checkSpanish).performClick();
        shown().requireView().findViewById(R.id.btnAccept).performClick();

        // Accepting the language starts a new HomeActivity, whose screen text must contain "MIS
        // ALARMAS".
        String screen = StartApp.describe(StartApp.next(home, HomeActivity.class));
        assertTrue(screen, screen.contains("MIS ALARMAS"));
    }

    @Test
    public void settingsAskForTheDeviceLockWhenTheSecurityScreenSaysSo() {
        ShadowKeyguardManager keyguard = shadowOf((KeyguardManager) RenvaTroApplication.getInstance().getSystemService(Context.KEYGUARD_SERVICE));
        keyguard.setIsDeviceSecure(true);
        // The device is made to report a secure lock, so the security switches can require it.
        keyguard.setIsKeyguardSecure(true);
        View security = open(R.id.viewSeguridad);
        ((SwitchCompat) security.findViewById(R.id.scBiometria)).setChecked(true);
        ((SwitchCompat) security.findViewById(R.id.checkConfiguration)).setChecked(true);
        ((SwitchCompat) security.findViewById(R.id.checkAlarmStarts)).setChecked(true);
        security.findViewById(R.id.btnAccept).performClick();
        // The saved counters: alarm starts 1, app starts 0.
        assertEquals(1, RenvaTroApplication.getInstance().getAlarmStarts());
        assertEquals(0, RenvaTroApplication.getInstance().getAppStarts());

        // Relaunching and opening settings now asks for the lock, and the settings list stays
        // hidden until authentication succeeds.
        home = (HomeActivity) StartApp.launch();
        settings();
        assertNotNull(ShadowBiometricPrompt.getCurrentPrompt());
        assertFalse(shown() instanceof SettingsFragment);
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        idle();
        // After success the settings list is shown in flFunciones.
        assertTrue(shown().requireView().isShown() && shown() instanceof SettingsFragment);
    }
}
