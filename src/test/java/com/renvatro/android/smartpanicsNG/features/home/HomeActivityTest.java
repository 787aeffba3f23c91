/*
 * Exercises the home screen end to end under Robolectric against a StandInServer: tab and side
 * menu navigation, SOS from the alarm tab and the widget, push intents, the profile photo upload,
 * tracking, relogin outcomes, logout to the first step, and the boot receiver. Before each test a
 * fresh server starts and a first run leaves a stored session, so StartApp.launch lands on
 * HomeActivity. After each test, pending requests settle before the server stops. Clicks post work
 * to the main looper, so the tests call idle() or StartApp.settle after each action and only then
 * look up fragments with shown().
 */
package com.renvatro.android.smartpanicsNG.features.home;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.work.WorkManager;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.messaging.RemoteMessage;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.features.alarmiamhere.MapAlarmsActivity;
import com.renvatro.android.smartpanicsNG.features.connection.ServerFragment;
import com.renvatro.android.smartpanicsNG.features.environment.EnvironmentFragment;
import com.renvatro.android.smartpanicsNG.features.flowinit.SplashActivity;
import com.renvatro.android.smartpanicsNG.features.flowinit.TermsActivity;
import com.renvatro.android.smartpanicsNG.features.onboarding.OnBoardingActivity;
import com.renvatro.android.smartpanicsNG.receiver.WidgetReceiver;
import com.renvatro.android.smartpanicsNG.service.impl.RenvaTroMessagingService;
import com.renvatro.android.smartpanicsNG.service.impl.SendMyLocationService;
import com.renvatro.android.smartpanicsNG.features.requestservice.RequestServiceFragment;
import com.renvatro.android.smartpanicsNG.features.settings.SettingsFragment;
import com.renvatro.android.smartpanicsNG.features.talerts.AlertaComposeActivity;
import com.renvatro.android.smartpanicsNG.features.view.CustomSwipeViewPager;
import com.renvatro.android.smartpanicsNG.receiver.BTAlarmReceiver;
import com.renvatro.android.smartpanicsNG.receiver.BootCompletedIntentReceiver;
import com.renvatro.android.smartpanicsNG.service.impl.AlarmBackgroundService;
import com.smartpanics.android.safealert.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import accounts.AccountsFragment;
import alarm.Alarm;
import alarm.AlarmFragment;
import app.alerts.AlertsFragment;
import app.groupmap.GroupFragment;
import app.video2.SettingsFragment2;
import app.movil.MovilesFragment;
import cf.NotificationCenterFragment;
import chat.ChatFragment;
import dealer.DealerUtils;
import oe.HomePagerAdapter;
import standin.StandInServer;
import start.StartApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen after login: the launcher with a stored session opens it; its tabs and menu rows open their screens. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private StandInServer server;

    @Before
    public void storedSession() {
        server = StandInServer.start();
        StartApp.firstRun(server.port(), new StringBuilder());
    }

    @After
    public void stop() {
        StartApp.settle(server);
        server.stop();
    }

    /**
     * Runs every task queued on the main looper, so posted fragment transactions and click
     * handlers have finished before anything is asserted.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the first attached fragment of the given class. When none is attached it fails the
     * test with the class name instead of returning null, so callers can chain requireView
     * directly.
     */
    private static <T extends Fragment> T shown(HomeActivity home, Class<T> type) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    @Test
    public void launcherOpensHomeAndEachTabAndMenuRowOpensItsScreen() {
        Activity activity = StartApp.launch();
        assertTrue(activity instanceof HomeActivity);
        HomeActivity home = (HomeActivity) activity;

        CustomSwipeViewPager pager = home.findViewById(R.id.pager);
        HomePagerAdapter adapter = (HomePagerAdapter) pager.getAdapter();
        TabLayout tabs = home.findViewById(R.id.sliding_tabs);
        // Index i is the tab position and each entry is the fragment class expected there; a null
        // entry would instead assert that the tab is disabled.
        Class<?>[] screens = {AlarmFragment.class, AlertsFragment.class, MovilesFragment.class, GroupFragment.class,
                AccountsFragment.class, SettingsFragment2.class, EnvironmentFragment.class};
        for (int i = 0; i < screens.length; i++) {
            if (screens[i] == null) {
                assertFalse(adapter.isTabEnabled(i));
                continue;
            }
            tabs.getTabAt(i).select();
            idle();
            // The fragment is read only after idle has let the tab selection create it.
            assertEquals(screens[i], adapter.getFragmentAt(pager, i).getClass());
        }

        int[] rows = {R.id.llNotifCenter, R.id.llServicioTecnico, R.id.llComandos, R.id.llConfig};
        Class<?>[] menuScreens = {NotificationCenterFragment.class, RequestServiceFragment.class,
                app.ui.AccountsFragment.class, SettingsFragment.class};
        for (int i = 0; i < rows.length; i++) {
            // The menu is opened again on every round because picking a row closes it and puts
            // that row's screen into flFunciones.
            home.findViewById(R.id.button_nav_view).performClick();
            home.findViewById(rows[i]).performClick();
            idle();
            Fragment shown = home.getSupportFragmentManager().findFragmentById(R.id.flFunciones);
            assertEquals(menuScreens[i], shown.getClass());
        }
    }

    @Test
    public void holdingSosStartsTheAlarmWithTheServersCode() {
        HomeActivity home = (HomeActivity) StartApp.launch();
        idle();
        AlarmFragment alarms = shown(home, AlarmFragment.class);
        // Calls the fragment's listener directly with an Alarm, as activating it from the UI
        // would; the app then opens MapAlarmsActivity and starts AlarmBackgroundService.
        alarms.alarmClickListener.onActivate(new Alarm(1, "SOS", 0, 0, 1, ""));
        idle();
        StartApp.next(home, MapAlarmsActivity.class);
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(AlarmBackgroundService.class.getName(), service.getComponent().getClassName());
        // The CODE extra must be the code the server configured for the alarm, not the name SOS
        // given above.
        assertEquals("SPEA", service.getStringExtra("CODE"));
    }

    @Test
    public void utilitiesTabOffersTheServersShortcuts() {
        HomeActivity home = (HomeActivity) StartApp.launch();
        ((TabLayout) home.findViewById(R.id.sliding_tabs)).getTabAt(1).select();
        idle();
        View utilities = shown(home, AlertsFragment.class).requireView();
        ViewGroup first = utilities.findViewById(R.id.option1);
        // Child 1 of option1 is its label and child 0 its tappable icon; the server offers a
        // single shortcut, so option2 stays GONE.
        assertEquals("Alerta vecinal", ((TextView) first.getChildAt(1)).getText().toString());
        assertTrue(first.isShown());
        assertEquals(View.GONE, utilities.findViewById(R.id.option2).getVisibility());
        first.getChildAt(0).performClick();
        Intent compose = shadowOf(home).getNextStartedActivity();
        assertEquals(AlertaComposeActivity.class.getName(), compose.getComponent().getClassName());
        assertEquals("SPVE", compose.getStringExtra("EXTRA_ALERT_CODE"));
    }

    @Test
    public void widgetSosGoesThroughTheLauncherToTheAlarm() {
        Application app = RuntimeEnvironment.getApplication();
        while (shadowOf(app).getNextStartedActivity() != null) ;
        new WidgetReceiver().onReceive(app, new Intent("com.smartpanics.android.safealert.action.SmartPanicsSosIntent"));
        Intent launch = shadowOf(app).getNextStartedActivity();
        // The widget doesn't raise the alarm itself: it starts the launcher with alarm_to_send,
        // which SplashActivity carries through HomeActivity to MapAlarmsActivity.
        assertEquals("SOS", launch.getStringExtra("alarm_to_send"));
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        Activity home = StartApp.next(splash, HomeActivity.class);
        idle();
        StartApp.next(home, MapAlarmsActivity.class);
    }

    @Test
    public void aWidgetSosWhileTheTermsArePendingGoesOffOnceTheyAreAccepted() {
        // With the agreement pending, the launcher routes through TermsActivity before home, and
        // the widget's SOS must survive that extra step.
        DealerUtils.setAgreementPending(true);
        Application app = RuntimeEnvironment.getApplication();
        while (shadowOf(app).getNextStartedActivity() != null) ;
        new WidgetReceiver().onReceive(app, new Intent("com.smartpanics.android.safealert.action.SmartPanicsSosIntent"));
        Activity splash = Robolectric.buildActivity(SplashActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        Activity terms = StartApp.next(splash, TermsActivity.class);
        terms.findViewById(R.id.btnAccept).performClick();
        Activity home = StartApp.next(terms, HomeActivity.class);
        idle();
        StartApp.next(home, MapAlarmsActivity.class);
    }

    @Test
    public void tappingAChatPushWhileHomeIsOpenOpensTheChatAndBackShowsTheTabs() {
        HomeActivity home = (HomeActivity) StartApp.launch();
        idle();
        TextView title = home.findViewById(R.id.tvTitle);
        String tabTitle = title.getText().toString();
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildService(RenvaTroMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage.Builder("app").setMessageId("7").addData("push_action", "START_CHAT").build());
        Notification push = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(home, shadowOf(push.contentIntent).getSavedIntent());
        idle();
        assertTrue(shown(home, ChatFragment.class).requireView().isShown());
        home.onBackPressed();
        idle();
        assertTrue(home.findViewById(R.id.pager).isShown());
        // Back must restore the title of the tab that was shown, not keep the chat's.
        assertEquals(tabTitle, title.getText().toString());
    }

    @Test
    public void menuScreensStayShownWhenTheAppComesBackAndBackShowsTheTabs() {
        HomeActivity home = (HomeActivity) StartApp.launch();
        idle();
        View frame = home.findViewById(R.id.flFunciones);
        View pager = home.findViewById(R.id.pager);
        TextView title = home.findViewById(R.id.tvTitle);
        String tabTitle = title.getText().toString();
        home.findViewById(R.id.button_nav_view).performClick();
        home.findViewById(R.id.llConfig).performClick();
        StartApp.settle(server);
        assertTrue(shown(home, SettingsFragment.class).requireView().isShown());
        assertFalse(home.findViewById(R.id.llMenuH).isShown());
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // A pause and resume, as when the app comes back, must not drop the menu screen back to
        // the tabs.
        instrumentation.callActivityOnPause(home);
        instrumentation.callActivityOnResume(home);
        StartApp.settle(server);
        assertTrue(shown(home, SettingsFragment.class).requireView().isShown());
        assertFalse(pager.isShown());
        home.onBackPressed();
        idle();
        assertTrue(pager.isShown());

        // a screen opened from the tabs goes back to them, not to Settings
        home.findViewById(R.id.button_nav_view).performClick();
        home.findViewById(R.id.llComandos).performClick();
        StartApp.settle(server);
        // Mis comandos is opened from the menu, and back must return to the tabs rather than to
        // the Settings screen opened earlier.
        assertTrue(shown(home, app.ui.AccountsFragment.class).requireView().isShown());
        assertEquals("Mis comandos", title.getText().toString());
        home.onBackPressed();
        idle();
        assertTrue(pager.isShown());
        assertFalse(frame.isShown());
        // Back hides flFunciones again and restores the tab title captured before the menu was
        // used.
        assertEquals(tabTitle, title.getText().toString());
    }

    @Test
    public void aPictureFromTheGalleryBecomesTheProfilePhoto() throws Exception {
        HomeActivity home = (HomeActivity) StartApp.launch();
        StartApp.settle(server);
        home.findViewById(R.id.button_nav_view).performClick();
        home.findViewById(R.id.ivImage).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.llGaleria).performClick();
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // a picture in the gallery
        ContentValues inGallery = new ContentValues();
        inGallery.put(MediaStore.Images.Media.DISPLAY_NAME, "picked.jpg");
        // The media store gives the new row a file path in DATA, and the test writes a real 8x8
        // JPEG there so the app can read and upload it.
        Uri chosen = home.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, inGallery);
        try (Cursor row = home.getContentResolver().query(chosen, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            row.moveToFirst();
            File picture = new File(row.getString(0));
            picture.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(picture)) {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        // Delivers the gallery result as the picker would; the app then uploads the picture and
        // updates the user, and both requests are checked in the server's request log.
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(chosen));
        StartApp.waitFor(() -> "Picture uploaded".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.requests().stream().anyMatch(r -> r.startsWith("POST /rest/upload/new")));
        assertTrue(server.requests().stream().anyMatch(r -> r.startsWith("PUT /Rest/Usuario/U501")));
    }

    @Test
    public void theHideModeSwitchIsReadBackOnTheNextStart() {
        // The server config is set before logIn so the new session reads it; with it, a long press
        // on the tracking icon shows the hide-mode switch.
        server.setConfig("trackingEnabled", "2");
        StartApp.logIn(server);
        HomeActivity home = (HomeActivity) StartApp.launch();
        home.findViewById(R.id.ivTracking).performLongClick();
        SwitchCompat hide = home.findViewById(R.id.btnHideMode);
        assertTrue(hide.isShown());
        hide.performClick();
        // Launching again builds a new HomeActivity, so the checked switch and the icon must be
        // read back from what the first one stored.
        HomeActivity again = (HomeActivity) StartApp.launch();
        ImageView tracking = again.findViewById(R.id.ivTracking);
        assertTrue(tracking.isShown());
        // The drawable is compared by the resource id Robolectric records when it is created from
        // a resource.
        assertEquals(R.drawable.ic_hide_light60, shadowOf(tracking.getDrawable()).getCreatedFromResId());
        assertTrue(((SwitchCompat) again.findViewById(R.id.btnHideMode)).isChecked());
    }

    @Test
    public void updatePositionSendsTheFixThatTheGroupThenShows() throws Exception {
        server.setConfig("trackingEnabled", "2");
        StartApp.logIn(server);
        // the phone is online (a validated network), as the update's work asks
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network gets only the VALIDATED capability, so the position update's work
        // sees the phone as online.
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(network).setNetworkCapabilities(network.getActiveNetwork(), online);
        HomeActivity home = (HomeActivity) StartApp.launch();
        home.findViewById(R.id.ivTracking).performLongClick();
        home.findViewById(R.id.btnUpdatePos).performClick();
        LocationManager gps = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Retries until both works report a finished state; a lookup that throws, including get(0)
        // on an empty list, counts as not yet. Only then is the fix simulated.
        StartApp.waitFor(() -> { // the update's work and the tracking's have asked for fixes
            try {
                return WorkManager.getInstance(home).getWorkInfosByTag(SendMyLocationService.class.getName()).get().get(0).getState().isFinished()
                        && WorkManager.getInstance(home).getWorkInfosForUniqueWork("tracking").get().get(0).getState().isFinished();
            } catch (Exception notYet) {
                return false;
            }
        });
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(-34.5912);
        fix.setLongitude(-58.4311);
        fix.setAccuracy(8);
        fix.setTime(System.currentTimeMillis());
        shadowOf(gps).simulateLocation(fix);
        StartApp.waitFor(() -> server.requests().stream().anyMatch(r -> r.startsWith("POST /handler/SmartPanicsAlarmHandler")));
        StartApp.settle(server);
        // Exactly one alarma row carries the latitude, so the update and the tracking did not each
        // send the same fix.
        assertEquals(1, server.rows("alarma").stream().filter(a -> a.toString().contains("-34.5912")).count()); // one fix, one packet
        String group;
        // Reads the group straight from the server's REST endpoint with the session token, to see
        // the fix stored as string latitud and longitud fields.
        try (InputStream in = new URL(server.url() + "/rest/search/spcuentaseguimiento?oauth_token="
                + RenvaTroApplication.getSession().getToken()).openStream()) {
            group = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        assertTrue(group, group.contains("\"latitud\":\"-34.5912\",\"longitud\":\"-58.4311\""));
    }

    @Test
    public void aReloginWithoutTheAccountClosesTheMainScreenForTheLauncher() {
        // The user's Telefono is changed on the server before the relogin; the test expects the
        // reply to raise the nak_message notice.
        server.setUser(StandInServer.USER, "Telefono", "5550000");
        // the user comes back hours after the last login
            RenvaTroApplication.getInstance().delayedTimestamp -= Duration.ofHours(7).toMillis();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Activity home = StartApp.next(splash, HomeActivity.class);
        StartApp.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        android.app.AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(home.getString(R.string.nak_message), shadowOf(notice).getMessage().toString());
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Confirming the notice finishes home and starts SplashActivity, which then goes on to
        // OnBoardingActivity.
        assertTrue(home.isFinishing());
        Activity launcher = StartApp.next(home, SplashActivity.class);
        assertEquals(OnBoardingActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aLoginReplyNamingAnotherServerSendsTheNextLoginThere() {
        StandInServer moved = StandInServer.start();
        try {
            // The login reply now names a second server's host and port. After the relogin, the
            // next login must reach that server, and the connection screen must show its port.
            server.setUser(StandInServer.USER, "hostname", "http://127.0.0.1");
            server.setUser(StandInServer.USER, "port", String.valueOf(moved.port()));
            // the user comes back hours after the last login
            RenvaTroApplication.getInstance().delayedTimestamp -= Duration.ofHours(7).toMillis();
            HomeActivity home = (HomeActivity) StartApp.launch();
            StartApp.waitFor(() -> moved.requests().stream().anyMatch(r -> r.contains("/rest/smartpanic/login")));
            StartApp.settle(moved);
            home.findViewById(R.id.button_nav_view).performClick();
            home.findViewById(R.id.llConfig).performClick();
            idle();
            shown(home, SettingsFragment.class).requireView().findViewById(R.id.viewConexion).performClick();
            idle();
            View connection = shown(home, ServerFragment.class).requireView();
            assertTrue(connection.isShown());
            assertEquals(home.getString(R.string.port_ios) + ": " + moved.port(),
                    ((TextView) connection.findViewById(R.id.labelPuerto)).getText().toString());
        } finally {
            // The second server is settled and stopped even when an assertion fails, so it does
            // not outlive this test.
            StartApp.settle(moved);
            moved.stop();
        }
    }

    @Test
    public void theFirstStepExportsTheLogAndKeepsTheDealerOfAProviderQr() {
        HomeActivity home = (HomeActivity) StartApp.launch();
        home.findViewById(R.id.button_nav_view).performClick();
        home.findViewById(R.id.llConfig).performClick();
        idle();
        shown(home, SettingsFragment.class).requireView().findViewById(R.id.llLogOff).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirmDialog).performClick();
        // Logout is done once the session token is empty; the app then starts SplashActivity.
        StartApp.waitFor(() -> RenvaTroApplication.getSession().getToken().isEmpty());
        assertEquals(SplashActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        Activity first = StartApp.firstStep(new StringBuilder());
        // Four taps on the logo reveal the send-log button.
        for (int i = 0; i < 4; i++) first.findViewById(R.id.logo).performClick();
        View sendLog = first.findViewById(R.id.btnSendLog);
        assertTrue(sendLog.isShown());
        sendLog.performClick();
        StartApp.waitFor(() -> shadowOf(first).peekNextStartedActivity() != null);
        // The started activity wraps the ACTION_SEND in EXTRA_INTENT, and the log is attached as a
        // Uri in EXTRA_STREAM.
        Intent share = shadowOf(first).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM) instanceof Uri);

        first.findViewById(R.id.buttonReadQR).performClick();
        Intent scan = shadowOf(first).getNextStartedActivityForResult().intent;
        // The scanned QR JSON names this server's port and its dealer id; once the connection
        // succeeds, DealerUtils must keep that dealer.
        shadowOf(first).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("code", "{\"id\":1,\"ip\":\"http://127.0.0.1\",\"puerto\":"
                + server.port() + ",\"dealer\":\"" + StandInServer.DEALER_ID + "\",\"pais\":{\"id\":1,\"nombre\":\"Demolandia\"}}"));
        StartApp.waitFor(() -> first.findViewById(R.id.ll_conn_success).isShown());
        assertEquals(String.valueOf(StandInServer.DEALER_ID), DealerUtils.getDealer());
    }

    @Test
    public void afterABootTheTrackingAndTheButtonAlarmComeBack() {
        server.setConfig("trackingEnabled", "2");
        StartApp.logIn(server);
        Application app = RuntimeEnvironment.getApplication();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // the reboot cleared the alarm the main screen had set
        alarms.cancel(PendingIntent.getBroadcast(app, 0, new Intent(app, BTAlarmReceiver.class), PendingIntent.FLAG_IMMUTABLE));
        new BootCompletedIntentReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The boot receiver must reschedule the button alarm to repeat every 900000 ms.
        assertEquals(900000L, shadowOf(alarms).getNextScheduledAlarm().getIntervalMs());
        NotificationManager notices = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Tracking runs again after boot and posts notification 400, whose text must be
        // notification_tracking_desc.
        StartApp.waitFor(() -> shadowOf(notices).getNotification(400) != null);
        assertEquals(app.getString(R.string.notification_tracking_desc),
                shadowOf(notices).getNotification(400).extras.getString(Notification.EXTRA_TEXT));
    }
}
