package surveys;

import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.smartpanics.android.safealert.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import api.ServiceFactory;
import standin.StandInServer;
import start.StartApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The surveys screen lists the user's pending surveys from the server. */
@RunWith(RobolectricTestRunner.class)
public class SurveysFragmentTest {

    private StandInServer server;

    @Before
    public void pointAppAtServer() {
        server = StandInServer.start();
        ServiceFactory.clearCache();
        StartApp.logIn(server);
        RenvaTroApplication.getSession().setUserId(String.valueOf(StandInServer.SMARTPANIC_ID));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void listsThePendingSurveys() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SurveysFragment()).commitNow();
        ListView list = activity.findViewById(R.id.list);
        StartApp.waitFor(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        String request = server.requests().get(server.requests().size() - 1);
        assertTrue(request, request.contains("p_encuesta_respondidasSearch") && request.contains("enr_estado"));
    }
}
