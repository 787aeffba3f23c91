package api;


import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ad.banner.AdBannerDto;
import app.command.CommandListLoader;
import callback.ResultCallback;
import com.renvatro.android.smartpanicsNG.domain.model.commands.CommandList;
import http.HttpGetRequest;
import mainthread.MainThreadScheduler;
import scheduler.IoScheduler;
import service.loader.GeofenceListLoader;

import java.util.List;
import standin.StandInServer;
import start.StartApp;
import util.UrlParams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Requests the app sends through its transports reach the stand-in server and their replies come back. */
@RunWith(RobolectricTestRunner.class)
public class ServerRequestsTest {

    private StandInServer server;

    @Before
    public void logIn() {
        server = StandInServer.start();
        ServiceFactory.clearCache();
        StartApp.logIn(server);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void getThroughHttpGetRequestCarriesTheTokenAndAnswersTheListener() throws Exception {
        Object[] reply = new Object[2];
        String url = RenvaTroApplication.getServerConfig().getHost() + ":" + RenvaTroApplication.getServerConfig().getPort()
                + "/rest/search/smartpaniccuenta?limit=1000" + UrlParams.build(false);
        String token = RenvaTroApplication.getSession().getToken();
        new HttpGetRequest(url, token, (success, data) -> {
            reply[1] = data;
            reply[0] = success;
        }).execute();
        StartApp.waitFor(() -> reply[0] != null);

        assertEquals(true, reply[0]);
        // whole numbers come back as they were sent, not as 501.0
        assertTrue(String.valueOf(reply[1]), String.valueOf(reply[1]).contains(":" + StandInServer.SMARTPANIC_ID + ","));
        assertTrue(server.requests().toString(), server.requests().get(server.requests().size() - 1).contains("Oauth_Token=" + token));
    }

    @Test
    public void anErrorStatusReachesTheListenerAsAFailure() throws Exception {
        Object[] reply = new Object[2];
        String url = RenvaTroApplication.getServerConfig().getHost() + ":" + RenvaTroApplication.getServerConfig().getPort()
                + "/rest/nothing/here" + UrlParams.build(true);
        new HttpGetRequest(url, RenvaTroApplication.getSession().getToken(), (success, data) -> {
            reply[1] = data;
            reply[0] = success;
        }).execute();
        StartApp.waitFor(() -> reply[0] != null);

        assertEquals(false, reply[0]);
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
        StartApp.waitFor(() -> reply[0] != null);

        List<?> banners = (List<?>) reply[0];
        assertTrue(!banners.isEmpty() && ((AdBannerDto) banners.get(0)).getImage() != null);
    }

    @Test
    public void anAccountsPanelCommandsAreLoaded() throws Exception {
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
        StartApp.waitFor(() -> reply[0] != null);

        CommandList panel = (CommandList) reply[0];
        assertEquals("Armar", panel.getComandoList().get(0).getName());
        assertEquals(2, panel.getComandoList().size());
    }
}
