/*
 * Binds the views of the fragment_group_name layout to typed final fields under a ConstraintLayout
 * root. inflate builds the layout and passes its root to bind. bind looks up nine children by id
 * in declaration order and throws a NullPointerException naming the first missing id; otherwise it
 * casts the root and calls the private constructor, so every field of a returned instance is
 * non-null.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.smartpanics.android.safealert.R;

public final class GroupNameBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btnAccept;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final AppCompatButton btnNext;

  /**
   * Looked up by its own id, unlike rootView, which is simply the view handed to bind.
   */
  @NonNull
  public final ConstraintLayout clGroupName;

  @NonNull
  public final CardView cvGroupName;

  /**
   * Typed as plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final EditText etGroupName;

  @NonNull
  public final TextView tvSubtitle;

  @NonNull
  public final TextView tvTitle;

  private GroupNameBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatButton btnAccept,
      @NonNull ImageView btnClose, @NonNull AppCompatButton btnNext,
      @NonNull ConstraintLayout clGroupName, @NonNull CardView cvGroupName, @NonNull View divider,
      @NonNull EditText etGroupName, @NonNull TextView tvSubtitle, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnAccept = btnAccept;
    this.btnClose = btnClose;
    this.btnNext = btnNext;
    this.clGroupName = clGroupName;
    this.cvGroupName = cvGroupName;
    this.divider = divider;
    this.etGroupName = etGroupName;
    this.tvSubtitle = tvSubtitle;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GroupNameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here; attaching happens afterwards through addView, and only when
    // attachToParent is true, in which case parent must not be null.
    View root = inflater.inflate(R.layout.fragment_group_name, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GroupNameBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up so a missing one can be reported by name.
    int id;
    // A null from any lookup breaks out with id still set to that view, skipping the constructor.
    // Lookups run top to bottom, so if both btnAccept and tvTitle are missing, only btnAccept is
    // reported.
    missingId: {
      id = R.id.btnAccept;
      AppCompatButton btnAccept = ViewBindings.findChildViewById(rootView, id);
      if (btnAccept == null) {
        break missingId;
      }

      id = R.id.btnClose;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btnNext;
      AppCompatButton btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.clGroupName;
      ConstraintLayout clGroupName = ViewBindings.findChildViewById(rootView, id);
      if (clGroupName == null) {
        break missingId;
      }

      id = R.id.cvGroupName;
      CardView cvGroupName = ViewBindings.findChildViewById(rootView, id);
      if (cvGroupName == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.etGroupName;
      EditText etGroupName = ViewBindings.findChildViewById(rootView, id);
      if (etGroupName == null) {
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

      // The root is cast only after all nine lookups succeed, so a root that is not a
      // ConstraintLayout throws ClassCastException instead of the missing-view error.
      return new GroupNameBinding((ConstraintLayout) rootView, btnAccept, btnClose, btnNext,
          clGroupName, cvGroupName, divider, etGroupName, tvSubtitle, tvTitle);
    }
    // Reached only through a break; getResourceName turns the numeric id into its
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
