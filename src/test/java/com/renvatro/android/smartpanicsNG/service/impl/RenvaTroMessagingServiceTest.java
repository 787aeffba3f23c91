package com.renvatro.android.smartpanicsNG.service.impl;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;
import com.renvatro.android.smartpanicsNG.features.home.HomeActivity;
import com.smartpanics.android.safealert.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.event.EventsFragment;
import standin.StandInServer;
import start.StartApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pushes: the device's token goes out with the login; a group member's "I am here" push shows its text and opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class RenvaTroMessagingServiceTest {
    private final StandInServer server = StandInServer.start();

    @After
    public void stop() {
        StartApp.settle(server);
        server.stop();
    }

    @Test
    public void theTokenGoesWithTheLoginAndAnIAmHerePushOpensTheEvents() {
        RenvaTroMessagingService service = Robolectric.buildService(RenvaTroMessagingService.class).create().get();
        // Given before firstRun, so the login request that first run sends includes this token.
        service.onNewToken("device-token-7");
        StartApp.firstRun(server.port(), new StringBuilder());
        assertTrue(server.requests().stream().anyMatch(r -> r.startsWith("GET /rest/smartpanic/login") && r.contains("device-token-7")));

        // the form AlertaComposeActivity sends to Android members of the group
        service.onMessageReceived(new RemoteMessage.Builder("app").setMessageId("8").addData("action", "EVENT_IM_HERE")
                .addData("title", "SafeAlert").addData("body", "I am here - ana").build());
        // then a chat: tapping the first still opens the events
        service.onMessageReceived(new RemoteMessage.Builder("app").setMessageId("9").addData("push_action", "START_CHAT").build());
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(manager.getNotificationChannel("push"));
        // Notifications are posted under the message id's hashCode, so "8" picks the first push,
        // not the chat.
        Notification push = shadowOf(manager).getNotification("8".hashCode());
        assertEquals("I am here - ana", push.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // getSavedIntent is the intent inside the pending intent; building home from it acts as
        // tapping the notification.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, shadowOf(push.contentIntent).getSavedIntent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The events fragment fills the functions container and is visible.
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.flFunciones) instanceof EventsFragment);
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.flFunciones).requireView().isShown());
    }
}
