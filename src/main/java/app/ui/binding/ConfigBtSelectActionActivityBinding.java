/*
 * Gives typed access to the views of one layout whose root is a RelativeLayout. Both inflate
 * overloads inflate that layout and hand the root to bind. bind looks up ten child views by ID in
 * a fixed order and builds the binding only when all ten are present. contentRoot is not looked
 * up; it is the root itself, so contentRoot and getRoot() return the same object. A missing view
 * stops bind with a NullPointerException that names the first absent ID.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBindings;

import com.smartpanics.android.safealert.R;

public final class ConfigBtSelectActionActivityBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView backgroundLayout;

  @NonNull
  public final ImageView btnCerrar;

  @NonNull
  public final CardView btnFinish;

  @NonNull
  public final CardView cvAlarm;

  @NonNull
  public final RelativeLayout header;

  @NonNull
  public final LinearLayout llHeader;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final Spinner sAlarmas;

  @NonNull
  public final TextView textViewPanicBtn;

  @NonNull
  public final TextView tvTitle;

  /**
   * Holds the same object as rootView under a second name. It is set by a cast rather than a
   * lookup, so it can never be the view reported as missing.
   */
  @NonNull
  public final RelativeLayout contentRoot;

  private ConfigBtSelectActionActivityBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView backgroundLayout, @NonNull ImageView btnCerrar,
      @NonNull CardView btnFinish, @NonNull CardView cvAlarm, @NonNull RelativeLayout header,
      @NonNull LinearLayout llHeader, @NonNull ImageView logo, @NonNull Spinner sAlarmas,
      @NonNull TextView textViewPanicBtn, @NonNull TextView tvTitle,
      @NonNull RelativeLayout contentRoot) {
    this.rootView = rootView;
    this.backgroundLayout = backgroundLayout;
    this.btnCerrar = btnCerrar;
    this.btnFinish = btnFinish;
    this.cvAlarm = cvAlarm;
    this.header = header;
    this.llHeader = llHeader;
    this.logo = logo;
    this.sAlarmas = sAlarmas;
    this.textViewPanicBtn = textViewPanicBtn;
    this.tvTitle = tvTitle;
    this.contentRoot = contentRoot;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConfigBtSelectActionActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root gets no layout params from one and stays detached for the
    // caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConfigBtSelectActionActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false still lets a non-null parent supply layout params. When
    // attachToParent is true, parent must be non-null, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.config_bt_select_action_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConfigBtSelectActionActivityBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported.
    int id;
    // Each failed check breaks out of this block with id still set to the ID just tried, so the
    // code after the block reports exactly that view.
    missingId: {
      id = R.id.backgroundLayout;
      // The generic lookup result is cast to ImageView at this assignment. A view with this ID but
      // of another type therefore raises ClassCastException instead of the missing-view error.
      ImageView backgroundLayout = ViewBindings.findChildViewById(rootView, id);
      if (backgroundLayout == null) {
        break missingId;
      }

      id = R.id.btnCerrar;
      ImageView btnCerrar = ViewBindings.findChildViewById(rootView, id);
      if (btnCerrar == null) {
        break missingId;
      }

      id = R.id.btnFinish;
      CardView btnFinish = ViewBindings.findChildViewById(rootView, id);
      if (btnFinish == null) {
        break missingId;
      }

      id = R.id.cvAlarm;
      CardView cvAlarm = ViewBindings.findChildViewById(rootView, id);
      if (cvAlarm == null) {
        break missingId;
      }

      id = R.id.header;
      RelativeLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.llHeader;
      LinearLayout llHeader = ViewBindings.findChildViewById(rootView, id);
      if (llHeader == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.sAlarmas;
      // A view found under sAlarmas must be a Spinner, or the cast at this assignment throws
      // before the null check runs.
      Spinner sAlarmas = ViewBindings.findChildViewById(rootView, id);
      if (sAlarmas == null) {
        break missingId;
      }

      id = R.id.textViewPanicBtn;
      TextView textViewPanicBtn = ViewBindings.findChildViewById(rootView, id);
      if (textViewPanicBtn == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // This cast runs only after all ten lookups succeed. A root that is not a RelativeLayout
      // therefore throws ClassCastException only when no child is missing; a missing child is
      // reported first.
      RelativeLayout contentRoot = (RelativeLayout) rootView;

      // The arguments are matched to constructor parameters by position. Several share a type,
      // such as the ImageViews and the two CardViews, so swapping two of them would compile and
      // still bind the wrong view to a field.
      return new ConfigBtSelectActionActivityBinding((RelativeLayout) rootView, backgroundLayout,
          btnCerrar, btnFinish, cvAlarm, header, llHeader, logo, sAlarmas, textViewPanicBtn,
          tvTitle, contentRoot);
    }
    // The message carries the full package:id/entry name of the first ID that failed. If only
    // sAlarmas is absent, for example, the message ends in id/sAlarmas, and textViewPanicBtn and
    // tvTitle are never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
