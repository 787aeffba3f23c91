/*
 * Shows one video group, chosen by the "position" intent extra as an index into VideoRepository's
 * group list, as a list of video items in a RecyclerView. The group's view type picks the layout:
 * 1 is a vertical list, 2 a two-column grid and 3 a three-column grid. onPause stops every camera
 * in the adapter and sets resumeNeeded. The next onResume then reloads the group and rebuilds the
 * adapter and layout, so changes made in VideoGroupManagerActivity, opened from the configuration
 * button, appear on return.
 */
package com.renvatro.android.smartpanicsNG.features.taccount.cameras;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.video.VideoRepository;
import app.video3.VideoViewAdapter;

import base.BaseActivity;

import com.smartpanics.android.safealert.R;
import com.renvatro.android.smartpanicsNG.domain.video.VideoGroup;
import com.renvatro.android.smartpanicsNG.domain.video.VideoItem;
import com.renvatro.android.smartpanicsNG.domain.video.VideoView;
import com.renvatro.android.smartpanicsNG.features.videorecord.VideoGroupManagerActivity;

import java.util.ArrayList;

public final class VideoGroupActivity extends BaseActivity {
   private ArrayList<VideoView> videoViews;
   private RecyclerView rv;
   private TextView tvGroupName;
   private VideoViewAdapter adapter;
   /**
    * Set by onPause and cleared at the end of every onResume. Because it starts false, the first
    * onResume after onCreate does not rebuild what setUpViews has just built.
    */
   private boolean resumeNeeded;
   public static final VideoGroupActivity.Companion Companion = new VideoGroupActivity.Companion();
   private VideoGroup videoGroup;
   private int videoViewType;
   private ImageView btnClose;
   private Button btnConfig;
   /**
    * These six tables hold nine view ids each, kept in the same slot order 1 to 9, so index i
    * refers to the same slot in every table.
    */
   private static final int[] videoSurfaceIds;
   private static final int[] surfaceStubIds;
   private static final int[] videoLabelIds;
   private static final int[] progressIds;
   private static final int[] retryButtonIds;
   private static final int[] videoLayoutIds;
   /**
    * -1 means no group was passed; onCreate then stops before loading anything.
    */
   private int videoGroupPosition = -1;

   /**
    * Needs videoGroup already loaded, since it reads the group name, items and view type.
    */
   protected void setUpViews() {
      this.setContentView(R.layout.video_group_activity);
      this.btnClose = (ImageView)this.findViewById(R.id.btnCloseView);
      this.btnConfig = (Button)this.findViewById(R.id.btnConfiguration);
      this.rv = (RecyclerView)this.findViewById(R.id.rv_video_views);
      this.tvGroupName = (TextView)this.findViewById(R.id.tvGroupName);
      this.tvGroupName.setText(this.videoGroup.getGroupName());
      this.btnClose.setOnClickListener(view -> this.onBackPressed());
      this.btnConfig.setOnClickListener(view -> this.openGroupManager());
      this.videoViews = new ArrayList<>();
      this.videoViewType = this.videoGroup.getViewType();
      // Runs after videoViewType is set, because applyLayoutManager switches on it.
      this.applyLayoutManager();
      ArrayList<VideoItem> group = this.videoGroup.getGroup();
      int viewType = this.videoGroup.getViewType();
      this.adapter = new VideoViewAdapter(this, group, viewType);
      this.rv.setAdapter(this.adapter);
   }

   @Override
   public void onBackPressed() {
      this.finish();
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // The -1 default also covers an extra that is present but not an int.
      if (this.getIntent().hasExtra("position")) {
         this.videoGroupPosition = this.getIntent().getIntExtra("position", -1);
      }

      if (this.videoGroupPosition == -1) {
         return;
      }

      // The group must be loaded before setUpViews reads it.
      this.loadVideoGroup();
      this.setUpViews();
      this.setupBaseViews();
   }

   @Override
   protected void onResume() {
      super.onResume();
      // Rebuilds only after a pause, and only if an adapter exists. For example, if the view type
      // changes from 2 to 3 in the manager screen, returning here applies a three-column grid with
      // a fresh adapter.
      if (this.resumeNeeded) {
         if (this.rv.getAdapter() != null) {
            this.loadVideoGroup();
            this.tvGroupName.setText(this.videoGroup.getGroupName());
            this.videoViewType = this.videoGroup.getViewType();
            this.applyLayoutManager();
            ArrayList<VideoItem> group = this.videoGroup.getGroup();
            int viewType = this.videoGroup.getViewType();
            this.adapter = new VideoViewAdapter(this, group, viewType);
            this.rv.setAdapter(this.adapter);
         }
      }

      this.resumeNeeded = false;
   }

   @Override
   protected void onDestroy() {
      super.onDestroy();
      for (VideoView it : this.videoViews) {
         it.stopCam();
      }

   }

   @Override
   protected void onPause() {
      super.onPause();
      // Cameras are stopped through the adapter currently attached, which may be one rebuilt in
      // onResume rather than the one created in setUpViews.
      if (this.rv.getAdapter() != null) {
         VideoViewAdapter currentAdapter = (VideoViewAdapter)this.rv.getAdapter();
         currentAdapter.stopAllCams();
      }

      this.resumeNeeded = true;
   }

   private final void loadVideoGroup() {
      // The position is used as an index into the repository list, and each element is cast to
      // VideoGroup.
      Object group = VideoRepository.getVideoGroups().get(this.videoGroupPosition);
      this.videoGroup = (VideoGroup)group;
   }

   private final void applyLayoutManager() {
      // Types 1 to 3 map to one, two or three columns; the 1 passed to LinearLayoutManager is
      // vertical orientation. Any other value matches no case and leaves the layout manager
      // unchanged.
      switch(this.videoViewType) {
      case 1:
         this.rv.setLayoutManager(new LinearLayoutManager(this, 1, false));
         break;
      case 2:
         this.rv.setLayoutManager(new GridLayoutManager(this, 2));
         break;
      case 3:
         this.rv.setLayoutManager(new GridLayoutManager(this, 3));
      }

   }

   private final void openGroupManager() {
      Intent configIntent = new Intent(this, VideoGroupManagerActivity.class);
      // Passes false for the new-group flag together with this group's position, so the manager
      // screen edits this existing group.
      configIntent.putExtra("com.smartpanics.android.safealert.newGroup", false);
      configIntent.putExtra("com.smartpanics.android.safealert.videoGroupPosition", this.videoGroupPosition);
      this.startActivity(configIntent);
   }

   static {
      videoSurfaceIds = new int[]{R.id.video_surface_frame1, R.id.video_surface_frame2,
              R.id.video_surface_frame3, R.id.video_surface_frame4, R.id.video_surface_frame5,
              R.id.video_surface_frame6, R.id.video_surface_frame7, R.id.video_surface_frame8,
              R.id.video_surface_frame9};
      surfaceStubIds = new int[]{R.id.surface_stub1, R.id.surface_stub2, R.id.surface_stub3,
              R.id.surface_stub4, R.id.surface_stub5, R.id.surface_stub6, R.id.surface_stub7,
              R.id.surface_stub8, R.id.surface_stub9};
      videoLabelIds = new int[]{R.id.tvVid1, R.id.tvVid2, R.id.tvVid3, R.id.tvVid4, R.id.tvVid5,
              R.id.tvVid6, R.id.tvVid7, R.id.tvVid8, R.id.tvVid9};
      progressIds = new int[]{R.id.progress1, R.id.progress2, R.id.progress3, R.id.progress4,
              R.id.progress5, R.id.progress6, R.id.progress7, R.id.progress8, R.id.progress9};
      retryButtonIds = new int[]{R.id.btn_retry_1, R.id.btn_retry_2, R.id.btn_retry_3,
              R.id.btn_retry_4, R.id.btn_retry_5, R.id.btn_retry_6, R.id.btn_retry_7,
              R.id.btn_retry_8, R.id.btn_retry_9};
      videoLayoutIds = new int[]{R.id.llView1, R.id.llView2, R.id.llView3, R.id.llView4,
              R.id.llView5, R.id.llView6, R.id.llView7, R.id.llView8, R.id.llView9};
   }

   public static final class Companion {
      private Companion() {
      }
   }
}
