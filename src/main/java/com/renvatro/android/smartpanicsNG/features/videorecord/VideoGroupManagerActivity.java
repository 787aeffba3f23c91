/*
 * One screen for both creating and editing a camera group. onCreate lists every non-header camera
 * as a multiple-choice row and pre-checks an edited group's cameras by URL. The save button writes
 * a new VideoGroup back into the list from VideoRepository. Deleting goes through confirmDelete,
 * which removes the group by index and saves the list the same way.
 */
package com.renvatro.android.smartpanicsNG.features.videorecord;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;

import app.ui.binding.ConfigGroupBinding;
import app.ui.binding.DeleteGroupBinding;
import app.video.VideoRepository;

import base.BaseActivity;

import com.renvatro.android.smartpanicsNG.domain.video.VideoGroup;
import com.renvatro.android.smartpanicsNG.domain.video.VideoItem;
import com.renvatro.android.smartpanicsNG.features.home.HomeActivity;
import com.smartpanics.android.safealert.R;

import java.util.ArrayList;

/**
 * Creates a camera group (extra newGroup true) or edits the stored one at videoGroupPosition: its name, the
 * number of columns its streams are shown in, and which of the account's cameras it holds; a stored group can
 * also be deleted.
 */
public final class VideoGroupManagerActivity extends BaseActivity {
   /**
    * Radio ids in child order; index i stands for i + 1 columns.
    */
   private static final int[] viewTypeIds = new int[]{R.id.rbViewType1, R.id.rbViewType2, R.id.rbViewType3};
   /**
    * Same order as the list rows, so checked row i is videos.get(i).
    */
   private final ArrayList<VideoItem> videos = new ArrayList<>();

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.video_group_manager_activity);
      this.setupBaseViews();
      // Without the extra the screen creates a new group. Editing needs a valid position, since
      // groups.get(-1) throws.
      boolean newGroup = this.getIntent().getBooleanExtra("com.smartpanics.android.safealert.newGroup", true);
      int position = this.getIntent().getIntExtra("com.smartpanics.android.safealert.videoGroupPosition", -1);
      ArrayList<VideoGroup> groups = VideoRepository.getVideoGroups();
      VideoGroup group = newGroup ? null : groups.get(position);
      EditText name = this.findViewById(R.id.etGroupName);
      RadioGroup viewType = this.findViewById(R.id.rgViewType);
      ListView list = this.findViewById(R.id.lvGroupVideos);
      ArrayList<String> names = new ArrayList<>();
      for (VideoItem item : VideoRepository.getAllVideos()) {
         if (!item.isHeader()) {
            this.videos.add(item);
            names.add(item.getName());
         }
      }
      list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
      // A stored view type of 2 checks rbViewType2; a new group starts on the first button.
      viewType.check(viewTypeIds[group == null ? 0 : group.getViewType() - 1]);
      if (group != null) {
         name.setText(group.getGroupName());
         // Rows match the group's cameras by URL. A stored camera that is no longer among the
         // account's cameras gets no row and is dropped on save.
         for (int i = 0; i < this.videos.size(); i++) {
            for (VideoItem chosen : group.getGroup()) {
               if (chosen.getUrl().equals(this.videos.get(i).getUrl())) list.setItemChecked(i, true);
            }
         }
      }
      this.findViewById(R.id.btnSaveGroup).setOnClickListener(view -> {
         ArrayList<VideoItem> chosen = new ArrayList<>();
         for (int i = 0; i < this.videos.size(); i++) {
            if (list.isItemChecked(i)) chosen.add(this.videos.get(i));
         }
         // Columns are the checked button's index among the RadioGroup's children plus one. The
         // buttons must therefore be its children in the same order as viewTypeIds.
         int columns = viewType.indexOfChild(this.findViewById(viewType.getCheckedRadioButtonId())) + 1;
         VideoGroup edited = new VideoGroup(name.getText().toString(), columns, chosen);
         // A new group is appended and an edit replaces its slot; either way the whole list is
         // saved before closing.
         if (newGroup) groups.add(edited); else groups.set(position, edited);
         VideoRepository.saveVideoGroups(groups);
         this.finish();
      });
      ConfigGroupBinding config = ConfigGroupBinding.bind(this.findViewById(R.id.configGroup));
      // The delete area is hidden when creating, as there is no stored group to delete.
      config.getRoot().setVisibility(group == null ? View.GONE : View.VISIBLE);
      config.deleteGroupLayout.setOnClickListener(view -> this.confirmDelete(groups, position));
   }

   /** Asks before deleting the group; once it is gone, the home screen's cameras tab shows again (the group's own screen closes). */
   private void confirmDelete(ArrayList<VideoGroup> groups, int position) {
      Dialog dialog = new Dialog(this);
      DeleteGroupBinding delete = DeleteGroupBinding.inflate(this.getLayoutInflater(), null, false);
      delete.subtitle.setText(groups.get(position).getGroupName());
      delete.closeButton.setOnClickListener(view -> dialog.dismiss());
      delete.acceptButton.setOnClickListener(view -> {
         // Removing by index shifts later groups down one slot; the list is then saved whole.
         groups.remove(position);
         VideoRepository.saveVideoGroups(groups);
         dialog.dismiss();
         // CLEAR_TOP with SINGLE_TOP reuses an existing Home instance, delivering this intent to
         // onNewIntent instead of recreating Home.
         this.startActivity(new Intent(this, HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
         this.finish();
      });
      dialog.setContentView(delete.getRoot());
      dialog.show();
   }
}
