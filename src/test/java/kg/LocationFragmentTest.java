package kg;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.smartpanics.android.safealert.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;
import start.StartApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A group member's screen shows the member's positions from the server, and says so when there are none. */
@RunWith(RobolectricTestRunner.class)
public class LocationFragmentTest {

    private StandInServer server;

    @Before
    public void pointAppAtServer() {
        server = StandInServer.start();
        StartApp.logIn(server);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private View show(String imei) throws InterruptedException {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LocationFragment fragment = new LocationFragment();
        Bundle args = new Bundle();
        args.putString("IMEI", imei);
        fragment.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        View progress = activity.findViewById(R.id.pbActualizandoUbicacion);
        StartApp.waitFor(() -> progress.getVisibility() != View.VISIBLE);
        return activity.findViewById(R.id.rlContentMap).getRootView();
    }

    @Test
    public void showsTheMembersLastPosition() throws Exception {
        View view = show("351000000000002");
        assertEquals(View.GONE, view.findViewById(R.id.labelNoLocations).getVisibility());
        assertTrue(((TextView) view.findViewById(R.id.tvDatePos)).getText().length() > 0);
        assertTrue(server.requests().stream().anyMatch(r -> r.contains("p_posicionesSP") && r.contains("351000000000002") && r.contains("limit=1")));
    }

    @Test
    public void saysWhenTheMemberHasNoPositions() throws Exception {
        View view = show("999");
        assertEquals(View.VISIBLE, view.findViewById(R.id.labelNoLocations).getVisibility());
    }
}
