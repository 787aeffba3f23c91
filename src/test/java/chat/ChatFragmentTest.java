package chat;

import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.smartpanics.android.safealert.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;
import start.StartApp;

import static org.junit.Assert.assertEquals;

/** The chat screen lists the device's open chats from the server. */
@RunWith(RobolectricTestRunner.class)
public class ChatFragmentTest {

    private StandInServer server;

    @Before
    public void pointAppAtServer() {
        server = StandInServer.start();
        StartApp.logIn(server);
        RenvaTroApplication.getSession().setUserId(String.valueOf(StandInServer.SMARTPANIC_ID));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void listsTheOpenChats() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ChatFragment()).commitNow();
        RecyclerView list = activity.findViewById(R.id.rv_chats_list);
        StartApp.waitFor(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getItemCount());
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals("Soporte", ((TextView) list.getChildAt(0).findViewById(R.id.textViewChsName)).getText().toString());
    }
}
