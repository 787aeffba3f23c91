package com.renvatro.android.smartpanicsNG.features.taccount.cameras;

import android.content.Intent;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.video.VideoGroupStorage;

import com.renvatro.android.smartpanicsNG.features.videorecord.VideoGroupManagerActivity;
import com.smartpanics.android.safealert.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** A stored camera group shows its streams in its columns; its settings screen renames it and changes the columns. */
@RunWith(RobolectricTestRunner.class)
public class VideoGroupActivityTest {

    @After
    public void clearStore() {
        VideoGroupStorage.getInstance().clear();
    }

    @Test
    public void showsTheGroupAndTakesItsEdits() {
        String cams = "[{\"name\":\"Door\",\"url\":\"rtsp://127.0.0.1/cam1\"},{\"name\":\"Yard\",\"url\":\"rtsp://127.0.0.1/cam2\"}]";
        VideoGroupStorage.getInstance().putString("ALL_VIDEOS", cams);
        VideoGroupStorage.getInstance().putString("VIDEOGROUP_GROUPS", "[{\"groupName\":\"Home\",\"viewType\":2,\"group\":" + cams + "}]");
        ActivityController<VideoGroupActivity> screen = Robolectric.buildActivity(VideoGroupActivity.class,
                new Intent().putExtra("position", 0)).setup();
        VideoGroupActivity activity = screen.get();
        RecyclerView rv = activity.findViewById(R.id.rv_video_views);
        assertEquals("Home", ((TextView) activity.findViewById(R.id.tvGroupName)).getText().toString());
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals(2, ((GridLayoutManager) rv.getLayoutManager()).getSpanCount());

        activity.findViewById(R.id.btnConfiguration).performClick();
        Intent config = shadowOf(activity).getNextStartedActivity();
        assertFalse(config.getBooleanExtra("com.smartpanics.android.safealert.newGroup", true));
        VideoGroupManagerActivity manager = Robolectric.buildActivity(VideoGroupManagerActivity.class, config).setup().get();
        ((TextView) manager.findViewById(R.id.etGroupName)).setText("Garden");
        ((RadioGroup) manager.findViewById(R.id.rgViewType)).check(R.id.rbViewType3);
        manager.findViewById(R.id.btnSaveGroup).performClick();

        screen.pause().resume();
        assertEquals("Garden", ((TextView) activity.findViewById(R.id.tvGroupName)).getText().toString());
        assertEquals(3, ((GridLayoutManager) rv.getLayoutManager()).getSpanCount());
        assertEquals(2, rv.getAdapter().getItemCount());
    }
}
