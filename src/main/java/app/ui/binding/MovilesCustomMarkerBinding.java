/*
 * Gives typed access to the views of one marker layout whose root is a ConstraintLayout. inflate
 * inflates the layout and passes the root to bind. bind requires two ImageViews and one TextView
 * in a fixed order and throws a NullPointerException that names the first one missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.smartpanics.android.safealert.R;

public final class MovilesCustomMarkerBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivCourse;

  @NonNull
  public final ImageView ivPinIcon;

  @NonNull
  public final TextView tvName;

  private MovilesCustomMarkerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivCourse, @NonNull ImageView ivPinIcon, @NonNull TextView tvName) {
    this.rootView = rootView;
    this.ivCourse = ivCourse;
    this.ivPinIcon = ivPinIcon;
    this.tvName = tvName;
  }

  @NonNull
  public static MovilesCustomMarkerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is always false here, so a non-null parent only supplies layout params. When
    // attachToParent is true, parent must be non-null, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.moviles_custom_marker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MovilesCustomMarkerBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported.
    int id;
    // Leaving this labeled block early keeps the failed ID in id. If ivCourse is found but
    // ivPinIcon is not, for example, the error names ivPinIcon and tvName is never searched.
    missingId: {
      id = R.id.ivCourse;
      ImageView ivCourse = ViewBindings.findChildViewById(rootView, id);
      if (ivCourse == null) {
        break missingId;
      }

      id = R.id.ivPinIcon;
      ImageView ivPinIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivPinIcon == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // The ConstraintLayout cast comes after the three lookups, so a root of another type throws
      // ClassCastException only when all three children were found.
      return new MovilesCustomMarkerBinding((ConstraintLayout) rootView, ivCourse, ivPinIcon,
          tvName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
