/*
 * Drives the home screen's third tab through Robolectric against a local server that is started
 * fresh for each test. openVehicles starts that server and runs the app's first start on its port.
 * It then selects tab 2 and keeps the MovilesFragment shown there, together with its root view.
 * Most tests first call mapReady, which hands the fragment a map and waits for the vehicles to be
 * drawn. They then click views by id and assert visibility, texts, markers or started intents. The
 * figures they check (names, 40 km/h, coordinates, three positions, the Deposito geofence) come
 * from the rows the server seeds.
 */
package vehicles;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.Marker;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.domain.awcc.MobileState;
import com.renvatro.android.smartpanicsNG.domain.awcc.Movil;
import com.renvatro.android.smartpanicsNG.features.home.HomeActivity;
import com.renvatro.android.smartpanicsNG.features.tvehicles.FiltroEstadoMovilesCuentaActivity;
import com.renvatro.android.smartpanicsNG.features.view.CustomSwipeViewPager;
import com.smartpanics.android.safealert.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.event.EventsFragment;
import app.movil.MovilesFragment;
import app.remotecommands.RemoteCommandsFragment;
import oe.HomePagerAdapter;
import standin.StandInServer;
import start.MapStandIn;
import start.StartApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The VEHICLES tab: the dealer's vehicles on the map, their filters, street view, and the screens of a vehicle's config card. */
@RunWith(RobolectricTestRunner.class)
public class VehiclesTest {
    private StandInServer server;
    private HomeActivity home;
    private MovilesFragment moviles;
    private View root;
    /**
     * JUnit builds a new test object for each test method, so every test gets its own map; tests
     * count its markers list to see what the fragment drew.
     */
    private final MapStandIn map = new MapStandIn();

    @Before
    public void openVehicles() {
        server = StandInServer.start();
        StartApp.firstRun(server.port(), new StringBuilder());
        home = (HomeActivity) StartApp.launch();
        ((TabLayout) home.findViewById(R.id.sliding_tabs)).getTabAt(2).select();
        // Runs the queued main-thread work, so the tab change and the pager have settled before
        // the fragment is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        CustomSwipeViewPager pager = home.findViewById(R.id.pager);
        moviles = (MovilesFragment) ((HomePagerAdapter) pager.getAdapter()).getFragmentAt(pager, 2);
        // requireView throws when the fragment has no view, so a broken setup fails here instead
        // of inside a test.
        root = moviles.requireView();
    }

    @After
    public void stop() {
        // Runs after every test, including the parking test, which has already stopped the server
        // itself.
        StartApp.settle(server);
        server.stop();
    }

    /** The map becomes ready and the vehicles are drawn, with the server's tracking times. */
    private void mapReady() {
        moviles.onMapReady(map.map);
        // The wait ends only when the request log holds two vehicle searches and the map holds two
        // markers, one for each seeded vehicle.
        StartApp.waitFor(() -> server.requests().stream().filter(r -> r.contains("/search/vehicle")).count() == 2 && map.markers.size() == 2);
        StartApp.settle(server);
    }

    private Marker marker(String name) {
        // The predicate casts every marker's tag to Movil, so each marker on the map is expected
        // to carry a Movil tag.
        return map.marker(tag -> ((Movil) tag).getNombre().equals(name));
    }

    private static List<TextView> rows(RecyclerView list) {
        // A RecyclerView creates its child rows only when it is laid out. The list is therefore
        // measured 480 px wide and at most 1600 px tall, then laid out, before its children are
        // read. Rows that fall beyond that height are not returned.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, 1600);
        List<TextView> rows = new ArrayList<>();
        // Each row is taken to be a ViewGroup whose first child is the TextView holding its label.
        for (int i = 0; i < list.getChildCount(); i++) rows.add((TextView) ((ViewGroup) list.getChildAt(i)).getChildAt(0));
        return rows;
    }

    /** The screen in the panel closes by its close button; the config card shows again. */
    private void close() {
        // The fragment currently in flMoviles is whichever screen the config card opened last.
        moviles.getChildFragmentManager().findFragmentById(R.id.flMoviles).requireView().findViewById(R.id.btnCerrar).performClick();
        assertFalse(root.findViewById(R.id.flMoviles).isShown());
        assertTrue(root.findViewById(R.id.cvConfView).isShown());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void filtersListTheVehiclesAndTheStateFilterDropsTheOneWithNoRecentPosition() {
        mapReady();
        // The vehicle filter lists both seeded vehicles by name, with Auto Demo first.
        root.findViewById(R.id.ivFiltroMoviles).performClick();
        assertTrue(root.findViewById(R.id.listMoviles).isShown());
        List<TextView> vehicles = rows(root.findViewById(R.id.listMoviles));
        assertEquals("Auto Demo", vehicles.get(0).getText().toString());
        assertEquals("Camion Demo", vehicles.get(1).getText().toString());
        root.findViewById(R.id.ivCerrarFiltroMoviles).performClick();
        assertFalse(root.findViewById(R.id.llFiltroMoviles).isShown());

        // Auto Demo sent a fix 5 minutes ago at 40 km/h; Camion Demo's last fix is 2 hours old (tiempogps is 60 minutes)
        root.findViewById(R.id.ivFiltro).performClick();
        assertTrue(root.findViewById(R.id.listStatusMoviles).isShown());
        for (TextView state : rows(root.findViewById(R.id.listStatusMoviles))) {
            // Clicking the row labelled state_old takes that state off the map, so the marker
            // count falls from 2 to 1.
            if (state.getText().toString().equals(home.getString(R.string.state_old))) state.performClick();
        }
        assertEquals(1, map.markers.size());
        // The one remaining marker is looked up by the name Auto Demo.
        marker("Auto Demo");
        for (TextView state : rows(root.findViewById(R.id.listStatusMoviles))) {
            // Also clicking the moving state takes Auto Demo away, the only vehicle with a speed,
            // so no marker is left.
            if (state.getText().toString().equals(home.getString(R.string.state_moving))) state.performClick();
        }
        assertEquals(0, map.markers.size());
    }

    @Test
    public void streetViewShowsThePanoramaBesideTheMap() {
        mapReady();
        moviles.onMarkerClick(marker("Auto Demo"));
        // A marker click fills the info card from that vehicle: its name, and the speed label
        // followed by the seeded 40 km/h.
        assertTrue(root.findViewById(R.id.cvInfo).isShown());
        assertEquals("Auto Demo", text(root, R.id.tvNombre));
        assertEquals(home.getString(R.string.speed) + ": 40 km/h", text(root, R.id.tvVelocidad));
        // The street-view container stays hidden until the street-view button is clicked.
        assertFalse(root.findViewById(R.id.cvContentMap).isShown());

        // The panorama is handed to the fragment before the button is clicked, so that the click
        // has a panorama to show.
        moviles.onStreetViewPanoramaReady(MapStandIn.panorama());
        root.findViewById(R.id.ivStreetView).performClick();
        assertTrue(root.findViewById(R.id.cvContentMap).isShown());
        // While the panorama is open, the map fragment in movilMap is still shown, so the two sit
        // side by side.
        assertTrue(moviles.getChildFragmentManager().findFragmentById(R.id.movilMap).requireView().isShown());
        root.findViewById(R.id.btnCerrarStreetView).performClick();
        assertFalse(root.findViewById(R.id.cvContentMap).isShown());
    }

    @Test
    public void configCardOpensTheVehiclesScreens() {
        mapReady();
        moviles.onMarkerClick(marker("Auto Demo"));
        root.findViewById(R.id.cvConf).performClick();
        assertTrue(root.findViewById(R.id.cvConfView).isShown());
        // The config card replaces the main layout. Its title is the vehicle's name, and its
        // parking list holds one row, for this vehicle.
        assertFalse(root.findViewById(R.id.fra_mov_lay_main).isShown());
        assertEquals("Auto Demo", text(root, R.id.tvTitle));
        assertEquals(1, root.<RecyclerView>findViewById(R.id.listMovilesParking).getAdapter().getItemCount());

        root.findViewById(R.id.llEventos).performClick();
        // Idling the main looper lets the fragment transaction run before findFragmentById looks
        // in flMoviles.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(root.findViewById(R.id.flMoviles).isShown());
        Fragment events = moviles.getChildFragmentManager().findFragmentById(R.id.flMoviles);
        assertTrue(events instanceof EventsFragment);
        events.requireView().findViewById(R.id.btnCerrar).performClick();
        assertTrue(root.findViewById(R.id.cvConfView).isShown());

        root.findViewById(R.id.llComandos).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The commands screen opens in a different container, frameCard inside cardLayoutFrame,
        // rather than in flMoviles.
        assertTrue(root.findViewById(R.id.cardLayoutFrame).isShown());
        Fragment commands = moviles.getChildFragmentManager().findFragmentById(R.id.frameCard);
        assertTrue(commands instanceof RemoteCommandsFragment);
        StartApp.settle(server);
        commands.requireView().findViewById(R.id.btnCerrar).performClick();
        assertTrue(root.findViewById(R.id.cvConfView).isShown());

        root.findViewById(R.id.btnCompartir).performClick();
        Intent chooser;
        while (!Intent.ACTION_CHOOSER.equals((chooser = shadowOf(home).getNextStartedActivity()).getAction())) ;
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The link carries the vehicle's seeded latitude and longitude with four decimals each, as
        // the server's row holds them (-34.6100, -58.3800).
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Google Maps: https://www.google.com/maps?q=-34.6100,-58.3800"));

        root.findViewById(R.id.llInfo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(root.findViewById(R.id.flMoviles).isShown());
        // The info screen's text opens with the vehicle's name, a newline and then the speed line.
        assertTrue(text(root, R.id.tvMovilInfo).startsWith("Auto Demo\n" + home.getString(R.string.speed) + ": 40 km/h"));
        close();
    }

    @Test
    public void positionsShowTheVehiclesRouteOnItsMap() {
        mapReady();
        moviles.onMarkerClick(marker("Auto Demo"));
        root.findViewById(R.id.cvConf).performClick();
        root.findViewById(R.id.llPosiciones).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(root.findViewById(R.id.flMoviles).isShown());
        // The loading view reaching GONE marks the end of the positions load; the count is read
        // only after that.
        StartApp.waitFor(() -> root.findViewById(R.id.loading).getVisibility() == View.GONE);
        // The server seeds three fixes for this vehicle's IMEI, 900, 600 and 300 seconds old. The
        // indicator starts on the last of them, 3/3.
        assertEquals(home.getString(R.string.positions) + ": 3", text(root, R.id.tvFechas));
        assertTrue(text(root, R.id.position_indicator_text).startsWith("3/3"));

        MapStandIn route = new MapStandIn();
        ((com.google.android.gms.maps.OnMapReadyCallback) moviles.getChildFragmentManager().findFragmentById(R.id.flMoviles)).onMapReady(route.map);
        // There is one marker for each position, and a single polyline for the route.
        assertEquals(3, route.markers.size());
        assertEquals(-34.6100, route.markers.get(2).getPosition().latitude, 1e-6); // the latest is the vehicle's last fix
        assertEquals(1, route.polylines.size());
    }

    @Test
    public void geofenceListsTheVehiclesOwnGeofences() {
        mapReady();
        moviles.onMarkerClick(marker("Auto Demo"));
        root.findViewById(R.id.cvConf).performClick();
        root.findViewById(R.id.llGeocerca).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The geofence text arrives after a server reply; a newline in it shows that the geofence
        // line has been added after the vehicle's name.
        StartApp.waitFor(() -> text(root, R.id.tvMovilInfo).contains("\n"));
        assertTrue(root.findViewById(R.id.tvMovilInfo).isShown());
        // Only the Deposito geofence of this vehicle's IMEI is listed, not the Casa one seeded for
        // another device. The values print as doubles, so -34.6150 shows as -34.615 and the radius
        // 500 shows as 500.0.
        assertEquals("Auto Demo\nDeposito: -34.615, -58.385 (500.0 m)", text(root, R.id.tvMovilInfo));
        close();
    }

    @Test
    @Config(qualifiers = "h1000dp") // a phone tall enough to show the parking row under the card
    public void parkingModeThatNeverReachedTheServerSwitchesBack() {
        mapReady();
        moviles.onMarkerClick(marker("Auto Demo"));
        root.findViewById(R.id.cvConf).performClick();
        RecyclerView parking = root.findViewById(R.id.listMovilesParking);
        // The parking row appears only once its data has loaded and the list has been laid out;
        // the wait makes sure the switch exists before it is clicked.
        StartApp.waitFor(() -> parking.getChildCount() == 1);
        server.stop(); // out of reach
        // With the server closed, toggling the switch and confirming the dialog sends a request
        // that cannot get through; the switch then has to return to unchecked.
        parking.getChildAt(0).findViewById(R.id.switchParkingMode).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirmDialog).performClick();
        StartApp.waitFor(() -> !((SwitchCompat) parking.getChildAt(0).findViewById(R.id.switchParkingMode)).isChecked());
    }

    @Test
    public void theStateFilterScreenReturnsTheStatesItWasGiven() {
        // STATES is the JSON of a list of two MobileState entries. SELECTED_FILTERS is a JSON list
        // holding 1, the number given to the Stopped state.
        Intent intent = new Intent(home, FiltroEstadoMovilesCuentaActivity.class)
                .putExtra("STATES", new Gson().toJson(List.of(new MobileState("Moving", 0), new MobileState("Stopped", 1))))
                .putExtra("SELECTED_FILTERS", "[1]");
        // setup takes the activity through its lifecycle up to resumed, so its views exist before
        // the click.
        Activity filter = Robolectric.buildActivity(FiltroEstadoMovilesCuentaActivity.class, intent).setup().get();
        filter.findViewById(R.id.buttonAccept).performClick();
        // Accepting without changing anything returns the selection it was given, as the same JSON
        // text.
        assertEquals("[1]", shadowOf(filter).getResultIntent().getStringExtra("SELECTED_FILTERS"));
    }

    @Test
    public void withoutAnAwccSessionTheTabSaysTheModuleIsOff() {
        // Clearing the session before the map is ready makes the fragment show its module-disabled
        // view instead of the vehicles.
        RenvaTroApplication.getSession().clear();
        moviles.onMapReady(map.map);
        assertTrue(root.findViewById(R.id.fra_mov_lay_moduledisabled).isShown());
        assertEquals(home.getString(R.string.module_disabled), text(root, R.id.fra_mov_lay_moduledisabled));
        assertFalse(root.findViewById(R.id.fra_mov_lay_main).isShown());
    }
}
