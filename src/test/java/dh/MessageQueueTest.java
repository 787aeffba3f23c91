package dh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import alarmlog.AlarmLogger;
import ch.SmsCallback;

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import model.LogEntry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;
import start.StartApp;

@RunWith(RobolectricTestRunner.class)
public class MessageQueueTest {
    private StandInServer server;
    private final String[] outcome = new String[1];

    private final SmsCallback callback = new SmsCallback() {
        @Override
        public void onSendSms(List<String> smsMessages, String smsNumber) {
            outcome[0] = "sms";
        }

        @Override
        public void onSendComplete(String packetId, long requestId, String response) {
            outcome[0] = "sent " + response;
        }

        @Override
        public void onSendFailed(String packetId, long requestId) {
            outcome[0] = "failed " + packetId;
        }
    };

    @Before
    public void pointAtStandIn() {
        server = StandInServer.start();
        StartApp.logIn(server);
    }

    @After
    public void stop() {
        server.stop();
    }

    private AlarmMessage sos(int packetId) {
        return new AlarmMessage(callback, System.currentTimeMillis(), "SOS", packetId, StandInServer.ACCOUNT_ID, "SPPA",
                "35812345678901", "-34.6037", "-58.3816", "12", "GPS", 80, 0, "1", "", "", "", "", "V");
    }

    private String await() {
        StartApp.waitFor(() -> outcome[0] != null);
        return outcome[0];
    }

    @Test
    public void alarmReachesTheHandlerAndIsLogged() throws Exception {
        long queue = MessageQueue.getInstance().enqueue(new HandlerUrl("/handler/SmartPanicsAlarmHandler"));
        MessageQueue.getInstance().enqueue(sos(41), queue);

        assertTrue(await(), outcome[0].startsWith("sent {"));
        assertTrue(server.requests().toString(), server.requests().contains("POST /handler/SmartPanicsAlarmHandler"));
        LogEntry last = new AlarmLogger().getLogs(0).get(0);
        assertEquals("ALARM SENT: SOS", last.getAction());
        assertTrue(last.getJson(), last.getJson().contains("\"packetId\":41"));
    }

    @Test
    public void audioReachesTheUploadEndpoint() throws Exception {
        File audio = File.createTempFile("alarm", ".mp3");
        Files.write(audio.toPath(), new byte[]{1, 2, 3});
        long queue = MessageQueue.getInstance().enqueue(new UploadRequest("/rest/upload/new?search=renvatroMiscFile", RenvaTroApplication.getSession().getToken()));
        MessageQueue.getInstance().enqueue(new AudioMessage(callback, audio.getPath(), "audio/3gpp"), queue);

        assertTrue(await(), outcome[0].startsWith("sent [") && outcome[0].contains(audio.getName()));
    }

    @Test
    public void unreachableServerWithoutRetryFails() throws Exception {
        RenvaTroApplication.getInstance().saveServerConfig(StandInServer.USER, StandInServer.PASSWORD, "http://127.0.0.1", "1");
        long queue = MessageQueue.getInstance().enqueue(new HandlerUrl("/handler/SmartPanicsAlarmHandler"));
        AlarmMessage message = sos(42);
        message.setRetry(false);
        MessageQueue.getInstance().enqueue(message, queue);

        assertEquals("failed 42", await());
        assertEquals("ALARM NOT SENT: SOS", new AlarmLogger().getLogs(0).get(0).getAction());
    }
}
