package com.renvatro.android.smartpanicsNG.features.taccount.cameras;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.video.VideoGroupStorage;
import app.video2.SettingsFragment2;

import com.google.android.material.tabs.TabLayout;
import com.renvatro.android.smartpanicsNG.features.home.HomeActivity;
import com.renvatro.android.smartpanicsNG.features.videorecord.VideoGroupManagerActivity;
import com.smartpanics.android.safealert.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;
import start.StartApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The cameras tab lists the account's cameras from the server; a camera group made there shows its streams in
 * its columns, its settings screen renames it, changes the columns or deletes it.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoGroupActivityTest {
    /**
     * The first test swaps in a new server on the same port, so this always holds the one to stop.
     */
    private StandInServer server;

    @After
    public void clearStore() {
        // The store is a shared instance that outlives each test, so groups left here would show
        // in the next test.
        VideoGroupStorage.getInstance().clear();
        if (server != null) {
            StartApp.settle(server);
            server.stop();
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The cameras tab of the main screen, selected by the person. */
    private static View camerasTab(Activity home) {
        ((TabLayout) home.findViewById(R.id.sliding_tabs)).getTabAt(5).select();
        idle();
        for (Fragment f : ((HomeActivity) home).getSupportFragmentManager().getFragments()) {
            // The fragment is found by type, since the tab's fragment is not looked up by a
            // container id.
            if (f instanceof SettingsFragment2) return f.requireView();
        }
        throw new AssertionError("cameras tab not shown");
    }

    private static String text(ListView list, int row) {
        // A ListView creates child views only after measure and layout; without them getChildAt
        // returns null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        // The first row's text is in labelGroup and the others' in labelName.
        return ((TextView) list.getChildAt(row).findViewById(row == 0 ? R.id.labelGroup : R.id.labelName)).getText().toString();
    }

    @Test
    public void camerasTabLoadsTheAccountsCamerasAgainOnRetry() {
        server = StandInServer.start();
        int port = server.port();
        Activity home = StartApp.firstRun(port, new StringBuilder());
        // Stopping the server after first run makes the tab's camera load fail, which shows the
        // retry button.
        StartApp.settle(server);
        server.stop();
        View tab = camerasTab(home);
        View retry = tab.findViewById(R.id.buttonReintentarVideos);
        StartApp.waitFor(retry::isShown);

        // Same port, so the address the app stored during first run reaches the new server.
        server = StandInServer.start(port);
        retry.performClick();
        ListView cameras = tab.findViewById(R.id.listVideos);
        StartApp.waitFor(() -> cameras.getAdapter().getCount() == 3);
        assertFalse(retry.isShown());
        // The camera list is hidden until btnCamsList is clicked, and btnCloseCams hides it again.
        tab.findViewById(R.id.btnCamsList).performClick();
        assertTrue(cameras.isShown());
        assertEquals("Camara Demo", text(cameras, 0));
        assertEquals("Puerta", text(cameras, 1));
        assertEquals("Patio", text(cameras, 2));
        tab.findViewById(R.id.btnCloseCams).performClick();
        assertFalse(cameras.isShown());
    }

    @Test
    public void aGroupMadeOnTheCamerasTabIsShownEditedAndDeleted() {
        server = StandInServer.start();
        Activity home = StartApp.firstRun(server.port(), new StringBuilder());
        View tab = camerasTab(home);
        StartApp.waitFor(() -> ((ListView) tab.findViewById(R.id.listVideos)).getAdapter().getCount() == 3);
        tab.findViewById(R.id.btnNewGroup).performClick();
        VideoGroupManagerActivity create = (VideoGroupManagerActivity) StartApp.next(home, VideoGroupManagerActivity.class);
        // The configuration section is hidden while creating; when editing, the delete row
        // appears.
        assertFalse(create.findViewById(R.id.configGroup).isShown());
        ((TextView) create.findViewById(R.id.etGroupName)).setText("Home");
        ((RadioGroup) create.findViewById(R.id.rgViewType)).check(R.id.rbViewType2);
        ListView pick = create.findViewById(R.id.lvGroupVideos);
        pick.setItemChecked(0, true);
        // The first two cameras picked give the group its two streams.
        pick.setItemChecked(1, true);
        create.findViewById(R.id.btnSaveGroup).performClick();
        ((TabLayout) home.findViewById(R.id.sliding_tabs)).getTabAt(4).select();
        ListView groups = camerasTab(home).findViewById(R.id.listGroups);
        groups.measure(0, 0);
        groups.layout(0, 0, 480, 800);
        assertEquals("Home", ((TextView) groups.getChildAt(0)).getText().toString());

        groups.performItemClick(groups.getChildAt(0), 0, 0);
        // The click only records the intent; building the activity from it and calling setup runs
        // it to resumed.
        ActivityController<VideoGroupActivity> screen = Robolectric.buildActivity(VideoGroupActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        VideoGroupActivity group = screen.get();
        RecyclerView rv = group.findViewById(R.id.rv_video_views);
        assertEquals("Home", ((TextView) group.findViewById(R.id.tvGroupName)).getText().toString());
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals(2, ((GridLayoutManager) rv.getLayoutManager()).getSpanCount());

        group.findViewById(R.id.btnConfiguration).performClick();
        Intent settings = shadowOf(group).getNextStartedActivity();
        VideoGroupManagerActivity edit = Robolectric.buildActivity(VideoGroupManagerActivity.class, settings).setup().get();
        ((TextView) edit.findViewById(R.id.etGroupName)).setText("Garden");
        ((RadioGroup) edit.findViewById(R.id.rgViewType)).check(R.id.rbViewType3);
        edit.findViewById(R.id.btnSaveGroup).performClick();
        // Pause and resume make the group screen show the edited name and column count.
        screen.pause().resume();
        assertEquals("Garden", ((TextView) group.findViewById(R.id.tvGroupName)).getText().toString());
        // View type 3 now gives three columns.
        assertEquals(3, ((GridLayoutManager) rv.getLayoutManager()).getSpanCount());

        group.findViewById(R.id.btnConfiguration).performClick();
        VideoGroupManagerActivity delete = Robolectric.buildActivity(VideoGroupManagerActivity.class,
                shadowOf(group).getNextStartedActivity()).setup().get();
        View deleteRow = delete.findViewById(R.id.clDeleteGroup);
        assertTrue(deleteRow.isShown());
        deleteRow.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirm dialog names the group to be deleted.
        assertEquals("Garden", ((TextView) confirm.findViewById(R.id.tvSubtitle)).getText().toString());
        confirm.findViewById(R.id.btnAccept).performClick();
        Intent back = shadowOf(delete).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), back.getComponent().getClassName());
        // Deleting returns to home with CLEAR_TOP and finishes the settings screen.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(delete.isFinishing());
        ((TabLayout) home.findViewById(R.id.sliding_tabs)).getTabAt(4).select();
        // After deletion the store holds no group, so the list is empty.
        assertEquals(0, ((ListView) camerasTab(home).findViewById(R.id.listGroups)).getAdapter().getCount());
    }
}
