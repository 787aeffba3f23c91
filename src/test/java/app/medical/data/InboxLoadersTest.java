package app.medical.data;

import com.google.gson.JsonObject;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import api.ServiceFactory;
import app.message.InboxMessage;
import callback.ResultCallback;
import io.reactivex.schedulers.Schedulers;
import standin.StandInServer;
import start.StartApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The inbox: the user's messages come from the server, and a message marked read is stored there. */
@RunWith(RobolectricTestRunner.class)
public class InboxLoadersTest {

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

    private static <T> List<T> run(request.ApiRequest<T> request) {
        List<T> results = new ArrayList<>();
        request.execute(new ResultCallback<T>() {
            @Override
            public void onSuccess(T result) {
                results.add(result);
            }
        });
        return results;
    }

    @Test
    public void listsTheUsersMessagesAndMarksOneRead() {
        List<List<InboxMessage>> loaded = run(new RelatedPersonsLoader(Schedulers.trampoline(), Schedulers.trampoline()));
        assertEquals(1, loaded.size());
        InboxMessage message = loaded.get(0).get(0);
        assertTrue(!message.isStatusValid());

        message.convertDatesToMsJson();
        message.setStatus("1");
        MedicalRecordSubmitter submitter = new MedicalRecordSubmitter(Schedulers.trampoline(), Schedulers.trampoline());
        submitter.setRecord(message);
        List<JsonObject> saved = run(submitter);
        assertEquals(1, saved.size());

        InboxMessage reloaded = run(new RelatedPersonsLoader(Schedulers.trampoline(), Schedulers.trampoline())).get(0).get(0);
        assertEquals("1", reloaded.getStatus());
    }
}
