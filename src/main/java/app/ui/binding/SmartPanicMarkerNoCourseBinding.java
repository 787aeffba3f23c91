/*
 * Binds the smart_panic_marker_no_course layout's image icon, pin icon and name text to typed
 * fields. The pattern is the same as SmartPanicMarkerBinding, without the guideline and course
 * image. inflate inflates the layout and calls bind, which checks the three children by id in
 * order and throws, naming the first id it cannot find.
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

public final class SmartPanicMarkerNoCourseBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivImageIcon;

  @NonNull
  public final ImageView ivPinIcon;

  @NonNull
  public final TextView tvName;

  private SmartPanicMarkerNoCourseBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivImageIcon, @NonNull ImageView ivPinIcon, @NonNull TextView tvName) {
    this.rootView = rootView;
    this.ivImageIcon = ivImageIcon;
    this.ivPinIcon = ivPinIcon;
    this.tvName = tvName;
  }

  /**
   * Inflation never attaches, so bind receives the layout root; attachToParent true adds it by
   * hand and needs a non-null parent.
   */
  @NonNull
  public static SmartPanicMarkerNoCourseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.smart_panic_marker_no_course, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SmartPanicMarkerNoCourseBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    // id is set before each lookup, so if, say, ivPinIcon is missing, the break leaves id as
    // R.id.ivPinIcon and tvName is never looked up.
    missingId: {
      id = R.id.ivImageIcon;
      ImageView ivImageIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivImageIcon == null) {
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

      // Reached only when all three lookups succeeded; the cast fails with ClassCastException if
      // the root is not a ConstraintLayout.
      return new SmartPanicMarkerNoCourseBinding((ConstraintLayout) rootView, ivImageIcon, ivPinIcon,
          tvName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
