package com.renvatro.android.smartpanicsNG.features.alarmiamhere.iamheredetail;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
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
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

import app.evidence.EvidencePresenter;
import inbox.InboxFragment;
import standin.StandInServer;
import start.StartApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** An inbox message tied to an "I am here" event opens the event's detail, with the event's evidence from the server. */
@RunWith(RobolectricTestRunner.class)
public class IamHereDetailFragmentTest {

    private StandInServer server;

    @Before
    public void logIn() {
        server = StandInServer.start();
        StartApp.logIn(server);
        RenvaTroApplication.getSession().setUserId(String.valueOf(StandInServer.SMARTPANIC_ID));
    }

    @After
    public void stopServer() {
        StartApp.settle(server);
        server.stop();
    }

    @Test
    public void inboxMessageOpensTheEventWithItsPhotos() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout functions = new FrameLayout(activity);
        functions.setId(R.id.flFunciones);
        activity.setContentView(functions);
        activity.getSupportFragmentManager().beginTransaction().add(R.id.flFunciones, new InboxFragment()).commitNow();
        RecyclerView inbox = activity.findViewById(R.id.rvInbox);
        StartApp.waitFor(() -> inbox.getAdapter().getItemCount() == 2);
        inbox.measure(0, 0);
        inbox.layout(0, 0, 480, 1600);
        for (int i = 0; i < inbox.getChildCount(); i++) {
            View row = inbox.getChildAt(i);
            if (((TextView) row.findViewById(R.id.labelName)).getText().toString().equals("Estoy aqui")) row.performClick();
        }

        StartApp.waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.flFunciones) instanceof IamHereDetailFragment);
        Fragment detail = activity.getSupportFragmentManager().findFragmentById(R.id.flFunciones);
        View view = detail.requireView();
        StartApp.waitFor(() -> view.findViewById(R.id.lay_multi).getVisibility() == View.VISIBLE);
        EvidencePresenter presenter = ReflectionHelpers.getField(detail, "presenter");
        assertEquals(Collections.singletonList(server.url() + "/rest/upload/get?search=RenvatroMiscFile&Path=video%5CEV1&filename=img1.jpg"),
                presenter.getPhotos());
        assertTrue(view.findViewById(R.id.btn_img).isEnabled());
        assertEquals("Estoy aqui", ((TextView) view.findViewById(R.id.labelTitle)).getText().toString());
    }
}
