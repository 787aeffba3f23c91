package com.renvatro.android.smartpanicsNG.application;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.renvatro.android.smartpanicsNG.domain.Language;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

import app.config2.LoginResponse;
import app.login.LoginBody;
import app.remote.AlertPoster;
import callback.ResultCallback;
import mainthread.MainThreadScheduler;
import scheduler.IoScheduler;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** What the app saves (server, session from a login, language) is there again after the app restarts. */
@RunWith(RobolectricTestRunner.class)
public class RenvaTroApplicationTest {

    private StandInServer server;

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    /** A new Application object on the same device storage, started the way Android starts it. */
    private static RenvaTroApplication restart() throws Exception {
        Context base = RenvaTroApplication.getInstance().getBaseContext();
        RenvaTroApplication fresh = new RenvaTroApplication();
        Method attach = Application.class.getDeclaredMethod("attach", Context.class);
        attach.setAccessible(true);
        attach.invoke(fresh, base);
        fresh.onCreate();
        return fresh;
    }

    private LoginResponse login() throws InterruptedException {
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

            @Override
            public void onComplete() {
            }
        });
        for (int i = 0; i < 500 && reply[0] == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return (LoginResponse) reply[0];
    }

    @Test
    public void serverSessionAndLanguageSurviveARestart() throws Exception {
        server = StandInServer.start();
        RenvaTroApplication app = RenvaTroApplication.getInstance();
        app.saveServerConfig(null, null, "http://127.0.0.1", String.valueOf(server.port()));
        api.RetrofitClient.reset(); // clients built by an earlier test in this JVM point at its server
        app.applyLoginResponse(login(), false);
        app.setLanguage(new Language("Spanish", "es"));

        RenvaTroApplication restarted = restart();

        assertEquals("http://127.0.0.1", RenvaTroApplication.getServerConfig().getHost());
        assertEquals(String.valueOf(server.port()), RenvaTroApplication.getServerConfig().getPort());
        assertEquals(StandInServer.USER, RenvaTroApplication.getServerConfig().getUser());
        assertEquals(StandInServer.PASSWORD, RenvaTroApplication.getServerConfig().getPassword());
        assertEquals("token-" + StandInServer.SMARTPANIC_ID, RenvaTroApplication.getSession().getToken());
        assertEquals(String.valueOf(StandInServer.ACCOUNT_ID), RenvaTroApplication.getSession().getAccountId());
        assertEquals(StandInServer.USER, RenvaTroApplication.getLoginResponse().getSmartPanic().getNombre());
        assertEquals("es", restarted.getLanguage().getCode());
    }

    @Test
    public void loggingOutLeavesNoSessionAfterARestart() throws Exception {
        RenvaTroApplication app = RenvaTroApplication.getInstance();
        app.saveServerConfig("demo", "5551234", "http://127.0.0.1", "8080");
        app.clearApplicationData();

        restart();

        assertEquals("", RenvaTroApplication.getSession().getToken());
        assertNull(RenvaTroApplication.getLoginResponse());
        assertEquals("http://127.0.0.1", RenvaTroApplication.getServerConfig().getHost());
    }
}
