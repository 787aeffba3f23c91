/*
 * Tests for the side menu's notification center after a restart. The @Before does a first run and
 * then a new launch, and the tests drive the relaunched home. open() taps a side-menu row and
 * then, if one is given, a row in the screen that opens. shows() waits for a line of the screen's
 * description.
 */
package inbox;

import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvatro.android.smartpanicsNG.features.home.HomeActivity;
import com.smartpanics.android.safealert.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;
import start.StartApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The side menu's notification center after a restart: the inbox, chats and surveys of the user's SmartPanic Id; log-off
 * releases the phone by that Id (the group's usu_iid, which the home screen finds in the group list, stays apart).
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationCenterTest {
    private StandInServer server;
    private HomeActivity home;

    @Before
    public void firstRunThenRestart() {
        server = StandInServer.start();
        StartApp.firstRun(server.port(), new StringBuilder());
        StartApp.settle(server);
        // Tests use the relaunched activity; the first-run one is not kept.
        home = (HomeActivity) StartApp.launch();
        StartApp.settle(server);
    }

    @After
    public void stop() {
        StartApp.settle(server);
        server.stop();
    }

    /** The side menu's row, then (if not 0) the row of the screen it opens. */
    private void open(int row, int next) {
        home.findViewById(R.id.button_nav_view).performClick();
        home.findViewById(row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A next of 0 stops after the side-menu row.
        if (next != 0) home.getSupportFragmentManager().findFragmentById(R.id.flFunciones).requireView().findViewById(next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void shows(String text) {
        // The trailing newline makes the whole text line equal the given text, not merely contain
        // it.
        StartApp.waitFor(() -> StartApp.describe(home).contains("text: " + text + "\n"));
    }

    @Test
    public void inboxShowsTheUsersMessagesOpensOneAsReadAndLogOffReleasesThePhone() {
        open(R.id.llNotifCenter, R.id.llMessage);
        RecyclerView inbox = home.findViewById(R.id.rvInbox);
        StartApp.waitFor(() -> inbox.getAdapter() != null && inbox.getAdapter().getItemCount() == 2);
        inbox.measure(0, 0);
        // A tall layout gives both rows child views, so the loop below can reach them.
        inbox.layout(0, 0, 480, 1600);
        for (int i = 0; i < inbox.getChildCount(); i++) {
            TextView subject = inbox.getChildAt(i).findViewById(R.id.labelName);
            // The row is found by subject rather than position, so the inbox's order does not
            // matter.
            if (subject.getText().toString().equals("Bienvenida")) inbox.getChildAt(i).performClick();
        }
        shows("Bienvenido al servicio");
        // Opening the message sets its Status to 1 on the server's first message row.
        assertEquals("1", server.rows("message").get(0).get("Status").getAsString());

        open(R.id.llConfig, R.id.llLogOff);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirmDialog).performClick();
        // Confirming log-off finishes home; the release request goes out with the SmartPanic Id.
        StartApp.waitFor(home::isFinishing);
        assertTrue(server.requests().stream().anyMatch(r -> r.contains("SmartPanicUpdIMEI?id=" + StandInServer.SMARTPANIC_ID + "&")));
    }

    @Test
    public void chatListsTheOpenChats() {
        open(R.id.llNotifCenter, R.id.llChat);
        shows("Soporte");
    }

    @Test
    public void surveysListThePendingSurveys() {
        open(R.id.llNotifCenter, R.id.llSurveys);
        shows("Encuesta de satisfaccion");
        // The survey search filters by answer state.
        assertTrue(server.requests().stream().anyMatch(r -> r.contains("p_encuesta_respondidasSearch") && r.contains("enr_estado")));
    }
}
