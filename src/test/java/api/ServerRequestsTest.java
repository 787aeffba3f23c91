package api;

import android.os.Looper;

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ad.banner.AdBannerDto;
import app.command.CommandListLoader;
import app.config2.LoginResponse;
import app.login.LoginBody;
import app.remote.AlertPoster;
import callback.ResultCallback;
import com.renvatro.android.smartpanicsNG.domain.model.commands.CommandList;
import http.HttpGetRequest;
import mainthread.MainThreadScheduler;
import scheduler.IoScheduler;
import service.loader.GeofenceListLoader;

import java.util.List;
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

    @Test
    public void anErrorStatusReachesTheListenerAsAFailure() throws Exception {
        Object[] reply = new Object[2];
        String url = RenvaTroApplication.getServerConfig().getHost() + ":" + RenvaTroApplication.getServerConfig().getPort()
                + "/rest/nothing/here" + UrlParams.build(true);
        new HttpGetRequest(url, "tok-1", (success, data) -> {
            reply[1] = data;
            reply[0] = success;
        }).execute();
        awaitMain(reply);

        assertEquals(false, reply[0]);
    }

    /** Logs in through the app's login use case and returns what reached the observer. */
    private static Object login() throws InterruptedException {
        Object[] reply = new Object[1];
        AlertPoster poster = new AlertPoster(IoScheduler.get(), MainThreadScheduler.get());
        poster.setPayload(new LoginBody(StandInServer.USER, StandInServer.PASSWORD));
        poster.execute(new ResultCallback<LoginResponse>() {
            @Override
            public void onSuccess(LoginResponse result) {
                reply[0] = result;
            }

            @Override
            public void onError(Throwable e) {
                reply[0] = e;
            }
        });
        awaitMain(reply);
        return reply[0];
    }

    @Test
    public void loginThroughAlertPosterAnswersTheObserver() throws Exception {
        LoginResponse login = (LoginResponse) login();
        assertEquals(StandInServer.USER, login.getSmartPanic().getNombre());
        assertEquals(StandInServer.ACCOUNT_ID, login.getSmartPanic().getIdCuenta());
        assertTrue(server.requests().get(0).startsWith("GET /rest/smartpanic/login?json="));
    }

    @Test
    public void bannersComeThroughTheHybridClient() throws Exception {
        Object[] reply = new Object[1];
        new GeofenceListLoader(IoScheduler.get(), MainThreadScheduler.get()).execute(new ResultCallback<List<? extends AdBannerDto>>() {
            @Override
            public void onSuccess(List<? extends AdBannerDto> result) {
                reply[0] = result;
            }

            @Override
            public void onError(Throwable e) {
                reply[0] = e;
            }
        });
        awaitMain(reply);

        List<?> banners = (List<?>) reply[0];
        assertTrue(!banners.isEmpty() && ((AdBannerDto) banners.get(0)).getImage() != null);
    }

    @Test
    public void anAccountsPanelCommandsAreLoaded() throws Exception {
        RenvaTroApplication.getInstance().applyLoginResponse((LoginResponse) login(), false);
        Object[] reply = new Object[1];
        new CommandListLoader(IoScheduler.get(), MainThreadScheduler.get(), String.valueOf(StandInServer.ACCOUNT_ID))
                .execute(new ResultCallback<CommandList>() {
                    @Override
                    public void onSuccess(CommandList result) {
                        reply[0] = result;
                    }

                    @Override
                    public void onError(Throwable e) {
                        reply[0] = e;
                    }
                });
        awaitMain(reply);

        CommandList panel = (CommandList) reply[0];
        assertEquals("Armar", panel.getComandoList().get(0).getName());
        assertEquals(2, panel.getComandoList().size());
    }
}
