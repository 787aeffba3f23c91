/*
 * Gives typed access to the views of one camera-selection row layout. inflate builds the view tree
 * from the layout resource and passes its root to bind. bind finds the four required child views
 * by ID and checks each for null before it calls the private constructor. Since that constructor
 * has no other caller, every public field of a returned binding holds a found view. A layout that
 * lacks one of these views fails inside bind, not later when a field is first used.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.smartpanics.android.safealert.R;

public final class CameraSelectionItemBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CheckBox checkBox;

  @NonNull
  public final ImageView ivCamSelection;

  @NonNull
  public final TextView tvSubtitle;

  @NonNull
  public final TextView tvTitle;

  /**
   * Only bind calls this, and only after every view was found, so each field is set once and is
   * never null.
   */
  private CameraSelectionItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull CheckBox checkBox, @NonNull ImageView ivCamSelection,
      @NonNull TextView tvSubtitle, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.checkBox = checkBox;
    this.ivCamSelection = ivCamSelection;
    this.tvSubtitle = tvSubtitle;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CameraSelectionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is always passed as false here, so a non-null parent only supplies layout
    // params for root. When attachToParent is true, parent must be non-null, or addView throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.camera_selection_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CameraSelectionItemBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported.
    int id;
    // Breaking out of this labeled block leaves id holding the ID that failed. For example, if
    // checkBox is found but ivCamSelection is not, the error names ivCamSelection, and tvSubtitle
    // and tvTitle are never searched.
    missingId: {
      id = R.id.checkBox;
      CheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      id = R.id.ivCamSelection;
      ImageView ivCamSelection = ViewBindings.findChildViewById(rootView, id);
      if (ivCamSelection == null) {
        break missingId;
      }

      id = R.id.tvSubtitle;
      TextView tvSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubtitle == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new CameraSelectionItemBinding((ConstraintLayout) rootView, checkBox, ivCamSelection,
          tvSubtitle, tvTitle);
    }
    // getResourceName gives the full package:id/entry form of the failed ID, so the message names
    // the layout ID rather than a Java field.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
