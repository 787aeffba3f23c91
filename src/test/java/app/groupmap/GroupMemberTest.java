/*
 * Drives the app under Robolectric against a StandInServer to check the group member screen that
 * is reached from the group map. Setup runs a first run, launches home and selects the fourth tab.
 * It hands a MapStandIn to the group map, waits for three markers, then taps ana's marker and her
 * profile, so every test starts on the GroupMemberActivity fragment inside the group fragment's
 * flGroup container. Tests move on through open(), which clicks a button on the fragment currently
 * shown and returns whatever replaced it. They assert on the views and on the requests the server
 * recorded.
 */
package app.groupmap;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.domain.MapItem;
import com.renvatro.android.smartpanicsNG.features.home.HomeActivity;
import com.renvatro.android.smartpanicsNG.features.tgroup.GroupMemberActivity;
import com.renvatro.android.smartpanicsNG.features.view.CustomSwipeViewPager;
import com.smartpanics.android.safealert.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import app.device.DeviceImageFragment;
import app.device.DeviceSettingsFragment;
import app.event.EventsFragment;
import oe.HomePagerAdapter;
import standin.StandInServer;
import start.MapStandIn;
import start.StartApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** GROUP: another member, opened from the group map, shows the member's last position, events and settings, which save and take a picture. */
@RunWith(RobolectricTestRunner.class)
public class GroupMemberTest {
    /**
     * Started anew in setup and stopped in stop(), so requests() reflects the traffic of the
     * current test's server.
     */
    private StandInServer server;
    private HomeActivity home;
    /**
     * The pager's fragment at position 3; its child fragment manager holds the screen stacked in
     * flGroup, which shown() reads.
     */
    private GroupFragment group;

    @Before
    public void openAnaFromTheMap() {
        server = StandInServer.start();
        StartApp.firstRun(server.port(), new StringBuilder());
        home = (HomeActivity) StartApp.launch();
        ((TabLayout) home.findViewById(R.id.sliding_tabs)).getTabAt(3).select();
        idle();
        CustomSwipeViewPager pager = home.findViewById(R.id.pager);
        group = (GroupFragment) ((HomePagerAdapter) pager.getAdapter()).getFragmentAt(pager, 3);
        GroupMapFragment groupMap = (GroupMapFragment) shown();
        groupMap.requireView().findViewById(R.id.cvRefresh).performClick(); // before the map is ready: nothing to refresh
        MapStandIn map = new MapStandIn();
        groupMap.onMapReady(map.map);
        // the members' pictures come through Picasso, which hands them over on a delay
        StartApp.waitFor(() -> {
            // Each poll advances the main looper's clock by 50 ms, so work posted with a delay
            // gets to run; a plain idle() would never reach it.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // Exactly three markers must exist before the next step searches them for ana's.
            return map.markers.size() == 3;
        });
        // The predicate casts each marker's tag to MapItem and picks the one whose
        // getCuentasegumiento().getNombre() is "ana"; a tag of another type would throw
        // ClassCastException.
        groupMap.onMarkerClick(map.marker(tag -> ((MapItem) tag).getCuentasegumiento().getNombre().equals("ana")));
        groupMap.requireView().findViewById(R.id.llPerfil).performClick();
        idle();
        assertTrue(shown() instanceof GroupMemberActivity);
        // Lets the requests set off by opening the member screen finish before any test inspects
        // the server.
        StartApp.settle(server);
    }

    @After
    public void stop() {
        StartApp.settle(server);
        server.stop();
    }

    /**
     * Runs every main-looper task due now without advancing the clock, unlike the idleFor poll in
     * setup.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Fragment shown() {
        return group.getChildFragmentManager().findFragmentById(R.id.flGroup);
    }

    /**
     * requireView() throws if the shown fragment has no view, so open() is only usable once a
     * screen is attached.
     */
    private Fragment open(int button) {
        shown().requireView().findViewById(button).performClick();
        idle();
        return shown();
    }

    @Test
    public void locationShowsTheMembersLastPosition() {
        View location = shown().requireView();
        // The position is loaded once the progress bar hides; only then are the date and empty
        // label meaningful.
        StartApp.waitFor(() -> !location.findViewById(R.id.pbActualizandoUbicacion).isShown());
        assertTrue(location.findViewById(R.id.tvDatePos).isShown());
        assertTrue(((TextView) location.findViewById(R.id.tvDatePos)).getText().length() > 0);
        assertFalse(location.findViewById(R.id.labelNoLocations).isShown());
        // All three strings must appear in the same recorded request: p_posicionesSP,
        // 351000000000002 and limit=1.
        assertTrue(server.requests().stream().anyMatch(r -> r.contains("p_posicionesSP") && r.contains("351000000000002") && r.contains("limit=1")));
    }

    @Test
    public void eventsAreTheMembersOwn() {
        Fragment events = open(R.id.btnEventos);
        assertTrue(events instanceof EventsFragment);
        ListView list = events.requireView().findViewById(R.id.listEventos);
        // Waits for more than one row, because the header row alone would give a count of 1.
        StartApp.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        // Some request must carry both rec_iusuario and 602.
        assertTrue(server.requests().stream().anyMatch(r -> r.contains("rec_iusuario") && r.contains("602")));
        assertEquals(2, list.getAdapter().getCount()); // the day's header and ana's one event
        TextView event = list.getAdapter().getView(1, null, list).findViewById(R.id.labelName);
        // The row's label is the event string followed by ": Asistencia".
        assertEquals(home.getString(R.string.event) + ": Asistencia", event.getText().toString());
    }

    @Test
    public void settingsSaveTheMembersVideoOption() throws Exception {
        Fragment settings = open(R.id.btnEditar);
        assertTrue(settings instanceof DeviceSettingsFragment);
        StartApp.settle(server); // the member's row, with its Config
        // The option row is clicked before the spinner is set; position 1 is then picked in
        // sAudioVideo.
        settings.requireView().findViewById(R.id.llAudioVideoOption).performClick();
        ((Spinner) settings.requireView().findViewById(R.id.sAudioVideo)).setSelection(1);
        settings.requireView().findViewById(R.id.btnSave).performClick();
        // startsWith matches the request line, so this waits for a PUT to the member's row path
        // specifically.
        StartApp.waitFor(() -> server.requests().stream().anyMatch(r -> r.startsWith("PUT /Rest/SmartPanic/502")));
        StartApp.settle(server);
        // the server now keeps the member's row with video sent automatically (1) in its Config
        String row = new String(new URL(server.url() + "/Rest/SmartPanic/502?oauth_token=" + RenvaTroApplication.getSession().getToken())
                .openStream().readAllBytes(), StandardCharsets.UTF_8);
        // envioVideoAuto is matched with escaped quotes because Config is a JSON string nested
        // inside the row's JSON; Telefono must still read 5555678 alongside it.
        assertTrue(row, row.contains("\\\"envioVideoAuto\\\":1") && row.contains("\"Telefono\":\"5555678\""));
    }

    @Test
    public void pictureChosenInTheSettingsIsUploadedForTheMember() throws Exception {
        open(R.id.btnEditar);
        StartApp.settle(server); // the member's row, with the user key the picture is linked to
        Fragment image = open(R.id.llSelImage);
        assertTrue(image instanceof DeviceImageFragment);
        image.requireView().findViewById(R.id.llGaleria).performClick();
        // The gallery click started an activity for a result; its intent is needed to answer it.
        ShadowActivity.IntentForResult picker = shadowOf(home).getNextStartedActivityForResult();
        Uri picture = Uri.parse("content://gallery.example/images/1");
        // Three bytes are registered as the content behind the URI, so the upload has data to
        // read.
        shadowOf(home.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(new byte[]{1, 2, 3}));
        // Answers the picker with RESULT_OK and the URI as data, as a gallery would.
        shadowOf(home).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(picture));
        // Waits for any toast, then requires it to be the ok_uploading_picture text.
        StartApp.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(home.getString(R.string.ok_uploading_picture), ShadowToast.getTextOfLatestToast());
    }
}
