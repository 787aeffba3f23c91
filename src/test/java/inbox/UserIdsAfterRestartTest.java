package inbox;

import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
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

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * After a restart the user's two ids stay apart: the SmartPanic Id (inbox, log-off) and the group's usu_iid (which the
 * home screen finds in the group list).
 */
@RunWith(RobolectricTestRunner.class)
public class UserIdsAfterRestartTest {
    private StandInServer server;

    @Before
    public void firstRunThenRestart() {
        server = StandInServer.start();
        StartApp.firstRun(server.port(), new StringBuilder());
        StartApp.settle(server);
    }

    @After
    public void stop() {
        StartApp.settle(server);
        server.stop();
    }

    private static Fragment open(HomeActivity home, int row) {
        home.findViewById(R.id.button_nav_view).performClick();
        home.findViewById(row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return home.getSupportFragmentManager().findFragmentById(R.id.flFunciones);
    }

    @Test
    public void inboxShowsTheUsersMessagesAndLogOffReleasesThePhone() {
        HomeActivity home = (HomeActivity) StartApp.launch();
        StartApp.settle(server);
        open(home, R.id.llNotifCenter).requireView().findViewById(R.id.llMessage).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView inbox = home.findViewById(R.id.rvInbox);
        StartApp.waitFor(() -> inbox.getAdapter() != null && inbox.getAdapter().getItemCount() == 2);
        inbox.measure(0, 0);
        inbox.layout(0, 0, 480, 1600);
        StringBuilder subjects = new StringBuilder();
        for (int i = 0; i < inbox.getChildCount(); i++) subjects.append(((TextView) inbox.getChildAt(i).findViewById(R.id.labelName)).getText()).append(';');
        assertTrue(subjects.toString(), subjects.toString().contains("Bienvenida;"));

        open(home, R.id.llConfig).requireView().findViewById(R.id.llLogOff).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirmDialog).performClick();
        StartApp.waitFor(home::isFinishing);
        assertTrue(server.requests().stream().anyMatch(r -> r.contains("SmartPanicUpdIMEI?id=" + StandInServer.SMARTPANIC_ID + "&")));
    }
}
