package api;

import android.os.Looper;

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import http.HttpGetRequest;
import standin.StandInServer;
import util.UrlParams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Requests the app sends through its transports reach the stand-in server and their replies come back. */
@RunWith(RobolectricTestRunner.class)
public class ServerRequestsTest {

    private StandInServer server;

    @Before
    public void pointAppAtServer() {
        server = StandInServer.start();
        RenvaTroApplication.getServerConfig().setHost("http://127.0.0.1");
        RenvaTroApplication.getServerConfig().setPort(String.valueOf(server.port()));
        RetrofitClient.reset();
        ServiceFactory.clearCache();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the reply has been delivered (Retrofit posts callbacks there). */
    private static void awaitMain(Object[] slot) throws InterruptedException {
        for (int i = 0; i < 500 && slot[0] == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void getThroughHttpGetRequestCarriesTheTokenAndAnswersTheListener() throws Exception {
        Object[] reply = new Object[2];
        String url = RenvaTroApplication.getServerConfig().getHost() + ":" + RenvaTroApplication.getServerConfig().getPort()
                + "/rest/search/smartpaniccuenta?limit=1000" + UrlParams.build(false);
        new HttpGetRequest(url, "tok-1", (success, data) -> {
            reply[1] = data;
            reply[0] = success;
        }).execute();
        awaitMain(reply);

        assertEquals(true, reply[0]);
        // whole numbers come back as they were sent, not as 501.0
        assertTrue(String.valueOf(reply[1]), String.valueOf(reply[1]).contains(":" + StandInServer.SMARTPANIC_ID + ","));
        assertTrue(server.requests().toString(), server.requests().get(0).contains("Oauth_Token=tok-1"));
    }
}
