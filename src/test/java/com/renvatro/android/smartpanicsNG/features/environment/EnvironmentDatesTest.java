/*
 * Drives the environment tab of the home screen against a StandInServer and checks that event
 * dates reach both the map pins and the event list in one fixed pattern. Before each test a fresh
 * server is started and the app's first run is pointed at its port. After each test, pending
 * requests settle before the server stops. The test selects tab 6, waits until the app has asked
 * for getEventosMiEntorno, and hands the fragment a MapStandIn map so the pins get drawn. It then
 * switches the list to newest first, checks the rows' dates and likes, and opens the group panel.
 */
package com.renvatro.android.smartpanicsNG.features.environment;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.Marker;
import com.google.android.material.tabs.TabLayout;
import com.renvatro.android.smartpanicsNG.domain.awcc.EventRecord;
import com.renvatro.android.smartpanicsNG.features.home.HomeActivity;
import com.renvatro.android.smartpanicsNG.features.view.CustomSwipeViewPager;
import com.smartpanics.android.safealert.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import oe.HomePagerAdapter;
import standin.StandInServer;
import start.MapStandIn;
import start.StartApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** MY ENVIRONMENT: the group, and the events around the user with their likes and dates as the server writes them, in pins and list. */
@RunWith(RobolectricTestRunner.class)
public class EnvironmentDatesTest {
    /**
     * Matches only two two-digit fields and a four-digit field separated by slashes, then a
     * 12-hour time with seconds and an AM or PM suffix. Pin titles must end with it after a space;
     * list dates must be exactly it.
     */
    private static final String DATE = "\\d{2}/\\d{2}/\\d{4} \\d{2}:\\d{2}:\\d{2} [AP]M";
    private StandInServer server;

    @Before
    public void start() {
        server = StandInServer.start();
        StartApp.firstRun(server.port(), new StringBuilder());
    }

    @After
    public void stop() {
        // Settling first lets requests still in flight finish against a live server instead of
        // failing once it is gone.
        StartApp.settle(server);
        server.stop();
    }

    @Test
    public void pinsAndTheListSortedNewestFirstShowTheEventDates() {
        HomeActivity home = (HomeActivity) StartApp.launch();
        ((TabLayout) home.findViewById(R.id.sliding_tabs)).getTabAt(6).select();
        shadowOf(Looper.getMainLooper()).idle();
        CustomSwipeViewPager pager = home.findViewById(R.id.pager);
        // The fragment is read from the pager adapter only after the tab was selected and the
        // looper idled, so the page already exists.
        EnvironmentFragment environment = (EnvironmentFragment) ((HomePagerAdapter) pager.getAdapter()).getFragmentAt(pager, 6);
        StartApp.waitFor(() -> server.requests().stream().anyMatch(r -> r.contains("getEventosMiEntorno")));
        // Settling here makes the events reply land before the map is handed over, so the pins
        // drawn on it come from the full list.
        StartApp.settle(server);
        MapStandIn map = new MapStandIn();
        // onMapReady is called by hand because the test supplies the map; every marker the
        // fragment adds is then recorded in map.markers.
        environment.onMapReady(map.map);
        // the pins' pictures come through Picasso, which hands them over on a delay
        StartApp.waitFor(() -> {
            // Each poll advances the main looper by 50 ms so delayed image callbacks can run; only
            // markers tagged with an EventRecord count toward the 5, so other markers don't.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return map.markers.stream().filter(m -> m.getTag() instanceof EventRecord).count() == 5;
        });
        for (Marker pin : map.markers) {
            if (pin.getTag() instanceof EventRecord) assertTrue(pin.getTitle(), pin.getTitle().matches(".+ " + DATE));
        }

        // rbNuevo switches the list to newest first before its rows are read.
        environment.requireView().findViewById(R.id.rbNuevo).performClick();
        RecyclerView list = environment.requireView().findViewById(R.id.rvEventList);
        // A RecyclerView binds no rows until it is measured and laid out, so the test gives it a
        // 480x1600 frame; without this, getChildAt(0) has no row.
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        assertEquals(5, list.getAdapter().getItemCount());
        assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.tvDate)).getText().toString().matches(DATE));
        // the panic event (its row's place follows the dates' text, so the hour of the run) shows its one like
        View panic = null;
        for (int i = 0; i < list.getChildCount(); i++)
            if (((TextView) list.getChildAt(i).findViewById(R.id.tvAlarm)).getText().toString().equals("Panico")) panic = list.getChildAt(i);
        // Only the row whose alarm label is exactly Panico is checked, because its position
        // changes with the text of the dates.
        assertEquals("1", ((TextView) panic.findViewById(R.id.tvCountLike)).getText().toString());

        environment.requireView().findViewById(R.id.cvShowGroup).performClick();
        RecyclerView members = environment.requireView().findViewById(R.id.rvUsersEnvironment);
        assertTrue(members.isShown());
        assertEquals(3, members.getAdapter().getItemCount());
    }
}
