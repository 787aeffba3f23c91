/*
 * Holds typed references to the views of the activity_action_bt layout, so callers can reach them
 * without repeated lookups. inflate builds the view tree from the layout and hands it to bind.
 * bind looks up each required child by id and stops at the first one it cannot find, throwing an
 * error. Otherwise bind passes every view to the private constructor, and getRoot returns the top
 * RelativeLayout of the tree.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import androidx.viewbinding.ViewBindings;

import com.smartpanics.android.safealert.R;

public final class ActivityActionBtBinding {
  /**
   * Top of the inflated tree; the same object is also exposed as rootLayout, because bind passes
   * rootView for both.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Bound from R.id.btnCerrar; several field names differ from their layout ids, so search the
   * layout by the id used in bind, not by the field name.
   */
  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final CardView buttonPanicDelete;

  @NonNull
  public final CardView buttonPanicTest;

  @NonNull
  public final CardView cvBluetooth;

  @NonNull
  public final ImageView imageView1;

  @NonNull
  public final LinearLayout layoutPanicButtonNext;

  @NonNull
  public final LinearLayout llHeader;

  @NonNull
  public final TextView textViewBtAction;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final LinearLayout viewBtActions;

  private ActivityActionBtBinding(@NonNull RelativeLayout rootView, @NonNull ImageView btnClose,
      @NonNull CardView buttonPanicDelete, @NonNull CardView buttonPanicTest,
      @NonNull CardView cvBluetooth, @NonNull ImageView imageView1,
      @NonNull LinearLayout layoutPanicButtonNext, @NonNull LinearLayout llHeader,
      @NonNull TextView textViewBtAction, @NonNull TextView tvTitle,
      @NonNull RelativeLayout rootLayout, @NonNull LinearLayout viewBtActions) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.buttonPanicDelete = buttonPanicDelete;
    this.buttonPanicTest = buttonPanicTest;
    this.cvBluetooth = cvBluetooth;
    this.imageView1 = imageView1;
    this.layoutPanicButtonNext = layoutPanicButtonNext;
    this.llHeader = llHeader;
    this.textViewBtAction = textViewBtAction;
    this.tvTitle = tvTitle;
    this.rootLayout = rootLayout;
    this.viewBtActions = viewBtActions;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityActionBtBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false so the parent only supplies layout parameters; attaching
    // is then done by addView, so parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_action_bt, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityActionBtBinding bind(@NonNull View rootView) {
    // Each missing view breaks out to the error below with its id.
    int id;
    // Lookups run in this fixed order, so when several views are missing only the first is
    // reported, btnCerrar before all the rest; id is reassigned before every lookup so that at a
    // break it still names that view.
    missingId: {
      id = R.id.btnCerrar;
      // Each cast assumes the layout declares that widget type under the id; a different type
      // throws ClassCastException instead of the missing-view error.
      ImageView btnClose = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.buttonPanicEliminar;
      CardView buttonPanicDelete = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (buttonPanicDelete == null) {
        break missingId;
      }

      id = R.id.buttonPanicTest;
      CardView buttonPanicTest = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (buttonPanicTest == null) {
        break missingId;
      }

      id = R.id.cvBt;
      CardView cvBluetooth = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (cvBluetooth == null) {
        break missingId;
      }

      id = R.id.imageView1;
      ImageView imageView1 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageView1 == null) {
        break missingId;
      }

      id = R.id.layoutPanicBtnNext;
      LinearLayout layoutPanicButtonNext = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutPanicButtonNext == null) {
        break missingId;
      }

      id = R.id.llHeader;
      LinearLayout llHeader = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llHeader == null) {
        break missingId;
      }

      id = R.id.textViewBtAction;
      TextView textViewBtAction = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textViewBtAction == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Not looked up: the root itself is cast, so rootLayout and rootView are the same
      // RelativeLayout, and a root of another type fails here with ClassCastException.
      RelativeLayout rootLayout = (RelativeLayout) rootView;

      id = R.id.viewBtActions;
      LinearLayout viewBtActions = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (viewBtActions == null) {
        break missingId;
      }

      return new ActivityActionBtBinding((RelativeLayout) rootView, btnClose, buttonPanicDelete,
          buttonPanicTest, cvBluetooth, imageView1, layoutPanicButtonNext, llHeader, textViewBtAction,
          tvTitle, rootLayout, viewBtActions);
    }
    // Reached only through a break; getResourceName turns the numeric id into its
    // package:type/entry form, for example ending in id/tvTitle when that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
