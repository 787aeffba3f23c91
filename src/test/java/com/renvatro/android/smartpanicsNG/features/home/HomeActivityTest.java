package com.renvatro.android.smartpanicsNG.features.home;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.messaging.RemoteMessage;
import com.renvatro.android.smartpanicsNG.features.alarmiamhere.MapAlarmsActivity;
import com.renvatro.android.smartpanicsNG.features.environment.EnvironmentFragment;
import com.renvatro.android.smartpanicsNG.features.flowinit.SplashActivity;
import com.renvatro.android.smartpanicsNG.receiver.WidgetReceiver;
import com.renvatro.android.smartpanicsNG.service.impl.RenvaTroMessagingService;
import com.renvatro.android.smartpanicsNG.features.requestservice.RequestServiceFragment;
import com.renvatro.android.smartpanicsNG.features.settings.SettingsFragment;
import com.renvatro.android.smartpanicsNG.features.talerts.AlertaComposeActivity;
import com.renvatro.android.smartpanicsNG.features.view.CustomSwipeViewPager;
import com.renvatro.android.smartpanicsNG.service.impl.AlarmBackgroundService;
import com.smartpanics.android.safealert.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import accounts.AccountsFragment;
import alarm.Alarm;
import alarm.AlarmFragment;
import app.alerts.AlertsFragment;
import app.groupmap.GroupFragment;
import app.movil.MovilesFragment;
import cf.NotificationCenterFragment;
import chat.ChatFragment;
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

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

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
        // The stand-in's login lists no cameras function, so that tab is off and hidden
        Class<?>[] screens = {AlarmFragment.class, AlertsFragment.class, MovilesFragment.class, GroupFragment.class,
                AccountsFragment.class, null, EnvironmentFragment.class};
        for (int i = 0; i < screens.length; i++) {
            if (screens[i] == null) {
                assertFalse(adapter.isTabEnabled(i));
                continue;
            }
            tabs.getTabAt(i).select();
            idle();
            assertEquals(screens[i], adapter.getFragmentAt(pager, i).getClass());
        }

        int[] rows = {R.id.llNotifCenter, R.id.llServicioTecnico, R.id.llComandos, R.id.llConfig};
        Class<?>[] menuScreens = {NotificationCenterFragment.class, RequestServiceFragment.class,
                app.ui.AccountsFragment.class, SettingsFragment.class};
        for (int i = 0; i < rows.length; i++) {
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
        alarms.alarmClickListener.onActivate(new Alarm(1, "SOS", 0, 0, 1, ""));
        idle();
        StartApp.next(home, MapAlarmsActivity.class);
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(AlarmBackgroundService.class.getName(), service.getComponent().getClassName());
        assertEquals("SPEA", service.getStringExtra("CODE"));
    }

    @Test
    public void utilitiesTabOffersTheServersShortcuts() {
        HomeActivity home = (HomeActivity) StartApp.launch();
        ((TabLayout) home.findViewById(R.id.sliding_tabs)).getTabAt(1).select();
        idle();
        View utilities = shown(home, AlertsFragment.class).requireView();
        ViewGroup first = utilities.findViewById(R.id.option1);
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
        assertEquals("SOS", launch.getStringExtra("alarm_to_send"));
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        Activity home = StartApp.next(splash, HomeActivity.class);
        idle();
        StartApp.next(home, MapAlarmsActivity.class);
    }

    @Test
    public void tappingAChatPushOpensTheChat() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildService(RenvaTroMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage.Builder("app").setMessageId("7").addData("push_action", "START_CHAT").build());
        Notification push = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, shadowOf(push.contentIntent).getSavedIntent()).setup().get();
        idle();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.flFunciones) instanceof ChatFragment);
    }
}
