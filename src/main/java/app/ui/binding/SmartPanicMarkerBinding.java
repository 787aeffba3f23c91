/*
 * Binds the smart_panic_marker layout's guideline, course image, image icon, pin icon and name
 * text to typed fields. inflate inflates the layout and passes its root to bind. bind finds the
 * five children by id in order and throws, naming the first missing id, if any is absent. The root
 * is kept as a ConstraintLayout.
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
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBindings;

import com.smartpanics.android.safealert.R;

public final class SmartPanicMarkerBinding {
  /**
   * Set by bind from the root view cast to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final ImageView ivCourse;

  @NonNull
  public final ImageView ivImageIcon;

  @NonNull
  public final ImageView ivPinIcon;

  @NonNull
  public final TextView tvName;

  private SmartPanicMarkerBinding(@NonNull ConstraintLayout rootView, @NonNull Guideline guideline,
      @NonNull ImageView ivCourse, @NonNull ImageView ivImageIcon, @NonNull ImageView ivPinIcon,
      @NonNull TextView tvName) {
    this.rootView = rootView;
    this.guideline = guideline;
    this.ivCourse = ivCourse;
    this.ivImageIcon = ivImageIcon;
    this.ivPinIcon = ivPinIcon;
    this.tvName = tvName;
  }

  /**
   * The inflater never attaches, so it returns the layout root for bind. The view is added to the
   * parent afterwards only if asked, which needs a non-null parent.
   */
  @NonNull
  public static SmartPanicMarkerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.smart_panic_marker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SmartPanicMarkerBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    // Each id is stored before its lookup, so a break leaves id on the missing view. For example,
    // with guideline present and iv_course absent, the exception names iv_course and the three
    // later views are not checked.
    missingId: {
      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.iv_course;
      ImageView ivCourse = ViewBindings.findChildViewById(rootView, id);
      if (ivCourse == null) {
        break missingId;
      }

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

      // The cast throws ClassCastException if the root is not a ConstraintLayout.
      return new SmartPanicMarkerBinding((ConstraintLayout) rootView, guideline, ivCourse,
          ivImageIcon, ivPinIcon, tvName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
