/*
 * Holds the home screen's alarm buttons as a person would, under Robolectric and against a
 * StandInServer made for each test, and checks what the app then sends. A long press is a touch
 * down, two seconds of clock and a touch up; the services and activities the app asks the system
 * for are then built and started by hand from the recorded intents. Results are read back from the
 * server's stored reportehistorico rows through event, which picks the last row for a packet kind
 * and code. Time moves only through run, in 50 ms looper steps; tests that need the on-my-way
 * countdown also pause the Choreographer so frames come only as the clock moves. GPS fixes are fed
 * again on every poll until the expected effect appears.
 */
package alarm;

import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.renvatro.android.smartpanicsNG.application.Preferences;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.features.alarmiamhere.MapAlarmsActivity;
import com.renvatro.android.smartpanicsNG.features.home.HomeActivity;
import com.renvatro.android.smartpanicsNG.features.talerts.AlertaComposeActivity;
import com.renvatro.android.smartpanicsNG.service.impl.AlarmBackgroundService;
import com.renvatro.android.smartpanicsNG.service.impl.OnMyWayService;
import com.smartpanics.android.safealert.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Map;

import app.alert.ui.CancelAlarmDialog2;
import app.groupmap.GroupFragment;
import app.webview.WebViewFragment;
import standin.StandInServer;
import start.StartApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The "My alarms" buttons, held as a person holds them on the home screen, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AlarmsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The shadow of this LocationManager keeps provider state and registered listeners for the
     * whole test, so later checks see what the app registered.
     */
    private final LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    private StandInServer server;

    @Before
    public void startServer() {
        // Only the server is started here; each test runs firstRun itself, since some set server
        // configuration before it.
        server = StandInServer.start();
    }

    @After
    public void stop() {
        // FileProvider caches its path strategies in a static map across tests, while each test
        // has new directories, so the cache is emptied before the next test resolves a URI.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear(); // per-test dirs
        StartApp.settle(server);
        server.stop();
    }

    /**
     * Drains recorded activity starts before and after launching, so a test's
     * getNextStartedActivity returns what the alarm started and not what the launch queued.
     */
    private HomeActivity home() {
        while (shadowOf(app).getNextStartedActivity() != null) ;
        HomeActivity home = (HomeActivity) StartApp.launch();
        frames();
        while (shadowOf(app).getNextStartedActivity() != null) ;
        return home;
    }

    /** Holds the alarm button with that label until it goes off, then lets go. */
    private static void hold(Activity home, String label) {
        RecyclerView list = home.findViewById(R.id.list_alarm_frag);
        View button = null;
        // Only laid-out children are searched, so the button must be on screen; when several rows
        // share the label the last one is kept.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i).findViewById(R.id.alarmName)).getText().toString().equals(label)) button = list.getChildAt(i);
        }
        assertTrue(label, button != null && button.isShown());
        long t = SystemClock.uptimeMillis();
        // Down and up share the down time t, so they form one gesture; the two seconds of clock
        // between them (40 steps of 50 ms) are the hold.
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        run(Duration.ofSeconds(2));
        button.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
        // 600 ms of clock after letting go for the press's effects to be posted and drawn.
        frames();
    }

    /** Runs the service the app started last of that class, as the system would. */
    private Intent started(Class<?> service) {
        Intent intent;
        // Takes queued service starts in order, discarding starts of other classes on the way, and
        // returns the first of the requested class; the assert fails when the queue runs out
        // first.
        do intent = shadowOf(app).getNextStartedService();
        while (intent != null && !intent.getComponent().getClassName().equals(service.getName()));
        assertNotNull(service.getSimpleName() + " not started", intent);
        return intent;
    }

    /** Lets the clock run that long, a frame (0.05 s) at a time: the screens draw and the app takes what was posted. */
    private static void run(Duration time) {
        // Example: 2 s gives 40 idles of 50 ms; a time that is not a multiple of 50 rounds up, 120
        // ms giving 3 idles (at 0, 50 and 100).
        for (long ms = 0; ms < time.toMillis(); ms += 50) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private static void frames() {
        // Twelve 50 ms steps.
        run(Duration.ofMillis(600));
    }

    /** Waits (a few frames at a time) until the condition holds. */
    private static void until(java.util.function.BooleanSupplier condition) {
        // Each poll first moves the clock 100 ms, so conditions that depend on posted or delayed
        // work can become true between checks.
        StartApp.waitFor(() -> {
            run(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    /** The phone's GPS gives a fix until the condition holds. */
    private void gpsFixUntil(java.util.function.BooleanSupplier condition) {
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // One fixed fix with 10 m accuracy, stamped with the current time; the coordinates are
        // checked later by their latitude prefix.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(-34.6037);
        fix.setLongitude(-58.3816);
        fix.setAccuracy(10);
        fix.setTime(System.currentTimeMillis());
        until(() -> {
            // Delivered again on every poll, so a listener registered after the first delivery
            // still receives a fix.
            shadowOf(locations).simulateLocation(fix);
            return condition.getAsBoolean();
        });
    }

    /** The event the stand-in made of the last packet of that kind ("ON MY WAY", "ALERT") with that code, or null. */
    private JsonObject event(String kind, String code) {
        JsonObject last = null;
        for (JsonObject e : server.rows("reportehistorico")) {
            // The description is a fixed prefix, the kind, a space and the code, e.g. kind "ON MY
            // WAY" with code "SPED"; the loop keeps overwriting, so the last such row wins, and
            // null means none was stored.
            if (e.get("cod_cdescripcion").getAsString().equals("SMARTPANICS: " + kind + " " + code)) last = e;
        }
        return last;
    }

    /** The alarm screen the on-my-way service opened: it sends the alarm with a position to the handler. */
    private Activity alarmReachesTheHandler(String code) {
        Intent map = shadowOf(app).getNextStartedActivity();
        // The alarm screen must be MapAlarmsActivity, marked with the "ON MY WAY" alarm extra.
        assertEquals(MapAlarmsActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("ON MY WAY", map.getStringExtra("alarm"));
        Activity alarm = Robolectric.buildActivity(MapAlarmsActivity.class, map).setup().get();
        // The background service is created and given one start command (flags 0, start id 1) as
        // the system would after the recorded start.
        Robolectric.buildService(AlarmBackgroundService.class, started(AlarmBackgroundService.class)).create().startCommand(0, 1);
        gpsFixUntil(() -> event("ON MY WAY", code) != null);
        // Compared by prefix, so extra digits in how the server stored the latitude do not matter.
        assertTrue(event("ON MY WAY", code).get("gps_rLatitud").getAsString().startsWith("-34.6037"));
        return alarm;
    }

    /**
     * Logs in and opens the home screen, whose frames then come only as the clock moves (0.05 s apart): the
     * on-my-way dialog's title pulses without end, and frames that follow each other at once never let the clock on.
     */
    private HomeActivity homeWithPausedFrames() {
        StartApp.firstRun(server.port(), new StringBuilder());
        // Pausing and the 50 ms frame delay are set before home(), so every frame of the launched
        // screen is already paced by the clock.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(50));
        return home();
    }

    private CancelAlarmDialog2 onMyWay(HomeActivity home) {
        hold(home, "ON MY WAY");
        // The hold records a start of OnMyWayService; it is run here by hand, then its dialog is
        // the latest one shown.
        Robolectric.buildService(OnMyWayService.class, started(OnMyWayService.class)).create().startCommand(0, 1);
        frames();
        return (CancelAlarmDialog2) ShadowDialog.getLatestDialog();
    }

    private static TextView timer(CancelAlarmDialog2 dialog) {
        TextView timer = dialog.findViewById(R.id.labelTimer);
        // A timer that is not shown fails the test before its text is read.
        assertTrue(timer.isShown());
        return timer;
    }

    @Test
    public void onMyWayCountsDownThenRaisesTheAlarmAndItsRestoration() {
        CancelAlarmDialog2 dialog = onMyWay(homeWithPausedFrames());
        // The countdown starts at 30 minutes, and the start leaves an SPED event on the server.
        assertEquals("00:30:00", timer(dialog).getText().toString());
        StartApp.waitFor(() -> event("ON MY WAY", "SPED") != null);

        dialog.findViewById(R.id.buttonFiveMin).performLongClick();
        frames();
        // A long press on the five-minute button adds 5 minutes: 00:30:00 becomes 00:35:00.
        assertEquals("00:35:00", timer(dialog).getText().toString());
        run(Duration.ofMinutes(20));
        // Twenty minutes of clock take 00:35:00 down to 00:15:00, and an SPET event is stored.
        assertEquals("00:15:00", timer(dialog).getText().toString());
        StartApp.waitFor(() -> event("ON MY WAY", "SPET") != null);

        run(Duration.ofMinutes(15));
        // Fifteen more minutes reach zero: the dialog closes and the alarm goes out as SPEA with a
        // position.
        assertFalse(dialog.isShowing());
        Activity alarm = alarmReachesTheHandler("SPEA");
        // The cancel button is the third child of the content view's first child; its text is
        // checked before it is clicked.
        Button cancel = (Button) ((ViewGroup) ((ViewGroup) alarm.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(2);
        assertEquals(alarm.getString(R.string.cancel_alarm), cancel.getText().toString());
        cancel.performClick();
        // Cancelling the raised alarm sends the restoration packet SPRP.
        until(() -> event("ON MY WAY RESTORATION", "SPRP") != null);
    }

    @Test
    public void onMyWaySendNowRaisesTheAlarmAtOnce() throws Exception {
        HomeActivity home = homeWithPausedFrames();
        CancelAlarmDialog2 dialog = onMyWay(home);
        // a photo meanwhile: its name to the handler
        IntentFilter camera = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        camera.addCategory(Intent.CATEGORY_DEFAULT);
        // Registers the home activity as a handler of image capture so the camera intent resolves
        // under Robolectric.
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(home.getComponentName(), camera);
        dialog.findViewById(R.id.buttonCamara).performClick();
        Intent shot = shadowOf(home).getNextStartedActivityForResult().intent;
        // The app chooses the output URI and passes it in EXTRA_OUTPUT; one byte is written there
        // so a photo file exists before the result comes back.
        Uri photo = shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        app.getContentResolver().openOutputStream(photo).write(1);
        shadowOf(home).receiveResult(shot, Activity.RESULT_OK, null);
        until(() -> event("ON MY WAY", "SPEI") != null);
        // The stored SPEI event names the photo by the URI's last path segment.
        assertEquals(photo.getLastPathSegment(), event("ON MY WAY", "SPEI").get("images").getAsString());
        dialog.findViewById(R.id.buttonFireNow).performLongClick();
        frames();
        // Sending now closes the countdown dialog and the alarm goes out as SPEN.
        assertFalse(dialog.isShowing());
        alarmReachesTheHandler("SPEN");
    }

    @Test
    public void withTheDeviceLockACancelGoesOnceTheUserConfirms() {
        HomeActivity home = homeWithPausedFrames();
        // what the security screen saves: the device lock guards the alarm's restoration
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setIsDeviceSecure(true);
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setIsKeyguardSecure(true);
        Preferences saved = RenvaTroApplication.getPreferences();
        // Only the first configuration value is changed; the other five are written back as they
        // were read.
        RenvaTroApplication.getInstance().saveConfiguration("true", saved.getSecondConfigValue(), saved.getThirdConfigValue(),
                saved.getFourthConfigValue(), saved.getFifthConfigValue(), saved.getSixthConfigValue());
        RenvaTroApplication.getInstance().saveSecurityCounters(0, 0, 1, 0);
        CancelAlarmDialog2 dialog = onMyWay(home);
        dialog.findViewById(R.id.buttonCancel).performLongClick();
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        // The long press on cancel asks for the device lock; only after successful authentication
        // does the SPRD event reach the server.
        until(() -> event("ON MY WAY", "SPRD") != null);
    }

    @Test
    public void anAlarmCancelledBeforeItsFixSendsNoAlarmAfterTheRestoration() {
        CancelAlarmDialog2 dialog = onMyWay(homeWithPausedFrames());
        dialog.findViewById(R.id.buttonFireNow).performLongClick();
        frames();
        Activity alarm = Robolectric.buildActivity(MapAlarmsActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Listeners already registered are counted first, so the wait below sees the service's own
        // new GPS listener.
        int listening = shadowOf(locations).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size();
        Robolectric.buildService(AlarmBackgroundService.class, started(AlarmBackgroundService.class)).create().startCommand(0, 1);
        // The service is now waiting for a fix, and the alarm is cancelled before any fix arrives.
        until(() -> shadowOf(locations).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size() > listening);
        ((ViewGroup) ((ViewGroup) alarm.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(2).performClick();
        until(() -> event("ON MY WAY RESTORATION", "SPRP") != null);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(-34.6037);
        fix.setLongitude(-58.3816);
        // The fix comes after the restoration; the settled server must then hold no SPEN event for
        // it.
        shadowOf(locations).simulateLocation(fix);
        frames();
        StartApp.settle(server);
        assertNull(event("ON MY WAY", "SPEN"));
    }

    @Test
    public void eachDealerButtonTypeDoesItsAction() {
        // Page served by the server itself, so the web view's URL can be checked against it.
        String page = server.url() + "/spservices/terms";
        server.setConfig("btnHomePanicoActividad", "1");
        server.setConfig("btnHomePanicoTelefono", "5550199");
        server.setConfig("btnHomeAsistenciaActividad", "3");
        server.setConfig("btnHomeAsistenciaColor", "#1976D2");
        server.setConfig("btnHomeFuegoActividad", "2");
        server.setConfig("btnHomeFuegoUrl", page);
        // The button configuration is set on the server before firstRun so the first login
        // receives it.
        StartApp.firstRun(server.port(), new StringBuilder());
        HomeActivity home = home();

        hold(home, "PANIC");
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // An action type of 1 makes the button place a call to its configured number.
        assertEquals("tel:5550199", call.getDataString());

        hold(home, "ASSISTANCE");
        Intent compose = shadowOf(app).getNextStartedActivity();
        assertEquals(AlertaComposeActivity.class.getName(), compose.getComponent().getClassName());
        // The compose screen gets the alert code and the configured colour as extras.
        assertEquals("SPEM", compose.getStringExtra("EXTRA_ALERT_CODE"));
        assertEquals("#1976D2", compose.getStringExtra("EXTRA_COLOR"));

        // The title is kept to check that back from the web page restores it.
        String tabs = ((TextView) home.findViewById(R.id.tvTitle)).getText().toString();
        hold(home, "FIRE");
        WebViewFragment web = (WebViewFragment) home.getSupportFragmentManager().findFragmentById(R.id.flFunciones);
        WebView shown = web.requireView().findViewById(R.id.fra_alerts_webview);
        assertTrue(shown.isShown());
        // The loaded URL is the configured page followed by a "?_dc=" query, so only its prefix is
        // compared.
        assertTrue(shadowOf(shown).getLastLoadedUrl(), shadowOf(shown).getLastLoadedUrl().startsWith(page + "?_dc="));
        home.onBackPressed(); // back to the tabs, under their title
        assertEquals(tabs, ((TextView) home.findViewById(R.id.tvTitle)).getText().toString());

        // timed: the button opens the page of its type (2: the group)
        server.setConfig("btnHomeAsistenciaActividad", "4");
        server.setConfig("btnHomeAsistenciaTipo", "2");
        // Logging in again and relaunching is what makes the changed server configuration reach
        // the buttons.
        StartApp.logIn(server);
        home = home();
        hold(home, "ASSISTANCE");
        GroupFragment group = null;
        for (androidx.fragment.app.Fragment f : home.getSupportFragmentManager().getFragments()) if (f instanceof GroupFragment) group = (GroupFragment) f;
        // The group page is found among all fragments and must be shown.
        assertTrue(group != null && group.requireView().isShown());
    }

    @Test
    public void iAmHereTellsTheGroup() {
        StartApp.firstRun(server.port(), new StringBuilder());
        hold(home(), "Estoy aqui");
        Intent intent = shadowOf(app).getNextStartedActivity();
        // The compose activity is built by hand from the intent the button started.
        AlertaComposeActivity compose = Robolectric.buildActivity(AlertaComposeActivity.class, intent).setup().get();
        View send = compose.findViewById(R.id.sendButton);
        // The send button is enabled only once a fix is in, so fixes are fed until it is.
        gpsFixUntil(send::isEnabled);
        ((EditText) compose.findViewById(R.id.messageEditText)).setText("Llegue bien");
        send.performClick();

        StartApp.waitFor(() -> !server.rows("p_push_queue").isEmpty());
        // The push queue row's message must be addressed to "push-502".
        assertTrue(server.rows("p_push_queue").get(0).get("ppq_msg").getAsString().contains("\"to\":\"push-502\""));
        // The typed message is stored as the comment of the ALERT SPEA event.
        assertEquals("Llegue bien", event("ALERT", "SPEA").get("comment").getAsString());
        StartApp.waitFor(compose::isFinishing);
        // The compose screen finishes and confirms the sent notification with a toast.
        assertTrue(ShadowToast.showedToast(app.getString(R.string.sending_notification_ok_android)));
    }
}
