package com.renvatro.android.smartpanicsNG.features.alarmiamhere.multimedia;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ui.PlayerView;
import com.renvatro.android.smartpanicsNG.features.common.audioplayer.AudioPlayerActivity;
import com.renvatro.android.smartpanicsNG.features.alarmiamhere.iamheredetail.IamHereDetailFragment;
import com.renvatro.android.smartpanicsNG.features.home.HomeActivity;
import com.smartpanics.android.safealert.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import standin.StandInServer;
import start.StartApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An "I am here" event's video, opened from the inbox, plays in the evidence screen. */
@RunWith(RobolectricTestRunner.class)
public class EventVideoTest {
    /**
     * A fresh server for each test, stopped in stop() after its requests settle.
     */
    private StandInServer server;

    @Before
    public void start() {
        server = StandInServer.start();
        StartApp.firstRun(server.port(), new StringBuilder());
    }

    @After
    public void stop() {
        StartApp.settle(server);
        server.stop();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theEventsVideoGetsAPlayer() {
        HomeActivity home = (HomeActivity) StartApp.launch();
        // Lets the launch's requests finish before navigating.
        StartApp.settle(server);
        home.findViewById(R.id.button_nav_view).performClick();
        home.findViewById(R.id.llNotifCenter).performClick();
        idle();
        // llMessage belongs to the fragment the notification-center click put in flFunciones.
        home.getSupportFragmentManager().findFragmentById(R.id.flFunciones).requireView().findViewById(R.id.llMessage).performClick();
        idle();
        RecyclerView inbox = home.findViewById(R.id.rvInbox);
        // Exactly two inbox items must be loaded before the rows are searched.
        StartApp.waitFor(() -> inbox.getAdapter() != null && inbox.getAdapter().getItemCount() == 2);
        // Without a measure and a layout the RecyclerView creates no child views, so
        // getChildCount() would be 0 and no row could be clicked.
        inbox.measure(0, 0);
        inbox.layout(0, 0, 480, 1600);
        for (int i = 0; i < inbox.getChildCount(); i++) {
            View row = inbox.getChildAt(i);
            // Clicks every row labelled "Estoy aqui"; if none matches, nothing is clicked and the
            // next wait cannot be met.
            if (((TextView) row.findViewById(R.id.labelName)).getText().toString().equals("Estoy aqui")) row.performClick();
        }
        StartApp.waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.flFunciones) instanceof IamHereDetailFragment);
        Fragment detail = home.getSupportFragmentManager().findFragmentById(R.id.flFunciones);
        // lay_multi being shown means the evidence buttons are visible and ready to check.
        StartApp.waitFor(() -> detail.requireView().findViewById(R.id.lay_multi).isShown());
        assertTrue(detail.requireView().findViewById(R.id.btn_video).isEnabled());

        detail.requireView().findViewById(R.id.btn_video).performClick();
        Intent evidence;
        while (!MultimediaListActivity.class.getName().equals((evidence = shadowOf(home).getNextStartedActivity()).getComponent().getClassName())) ;
        // The video URL is the server's upload endpoint with search, Path and filename=vid1.mp4 as
        // query parts.
        assertEquals(server.url() + "/rest/upload/get?search=RenvatroMiscFile&Path=video%5CEV1&filename=vid1.mp4", evidence.getStringExtra("EXTRA_MULTI_URL"));
        // Built from the captured intent, so the activity reads the same EXTRA_MULTI_URL.
        Activity player = Robolectric.buildActivity(MultimediaListActivity.class, evidence).setup().get();
        idle();
        PlayerView video = player.findViewById(R.id.playerView);
        assertTrue(video.isShown());
        assertNotNull(video.getPlayer());
        // Releases the player so it does not keep its resources after the check.
        video.getPlayer().release();
        // the event's title, its one photo from the server, and its audio
        View shown = detail.requireView();
        assertEquals("Estoy aqui", ((TextView) shown.findViewById(R.id.labelTitle)).getText().toString());
        shown.findViewById(R.id.btn_img).performClick();
        // The image button's intent carries the same endpoint and Path, with filename=img1.jpg.
        assertEquals(server.url() + "/rest/upload/get?search=RenvatroMiscFile&Path=video%5CEV1&filename=img1.jpg",
                shadowOf(home).getNextStartedActivity().getStringExtra("EXTRA_MULTI_URL"));
        shown.findViewById(R.id.btn_audio).performClick();
        // The audio URL is derived by swapping the file name, e.g. "...filename=vid1.mp4" becomes
        // "...filename=aud1.mp3".
        String audio = evidence.getStringExtra("EXTRA_MULTI_URL").replace("vid1.mp4", "aud1.mp3");
        // ShadowMediaPlayer needs info registered for a data source; MediaInfo(5000, 0) gives it a
        // 5000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio), new ShadowMediaPlayer.MediaInfo(5000, 0));
        // The audio player is built from the audio button's started intent; a shown play/pause
        // control means it set up.
        assertTrue(Robolectric.buildActivity(AudioPlayerActivity.class, shadowOf(home).getNextStartedActivity()).setup().get().findViewById(R.id.ivPlayPause).isShown());
    }
}
