package surveys;

import android.os.Looper;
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

import api.RetrofitClient;
import api.ServiceFactory;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The surveys screen lists the user's pending surveys from the server. */
@RunWith(RobolectricTestRunner.class)
public class SurveysFragmentTest {

    private StandInServer server;

    @Before
    public void pointAppAtServer() {
        server = StandInServer.start();
        RenvaTroApplication.getServerConfig().setHost("http://127.0.0.1");
        RenvaTroApplication.getServerConfig().setPort(String.valueOf(server.port()));
        RetrofitClient.reset();
        ServiceFactory.clearCache();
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
        for (int i = 0; i < 500 && list.getAdapter() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, list.getAdapter().getCount());
        String request = server.requests().get(server.requests().size() - 1);
        assertTrue(request, request.contains("p_encuesta_respondidasSearch") && request.contains("enr_estado"));
    }
}
