/*
 * Holds typed references to the item_bluetooth_button layout: a LinearLayout root, the labelName
 * text view and a child LinearLayout with id layout. inflate passes the built tree to bind, which
 * needs both children present and otherwise throws, naming the first one missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBindings;

import com.smartpanics.android.safealert.R;

public final class ItemBluetoothButtonBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView labelName;

  /**
   * Looked up by R.id.layout inside the root; getRoot returns rootView, not this field.
   */
  @NonNull
  public final LinearLayout layout;

  private ItemBluetoothButtonBinding(@NonNull LinearLayout rootView, @NonNull TextView labelName,
      @NonNull LinearLayout layout) {
    this.rootView = rootView;
    this.labelName = labelName;
    this.layout = layout;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBluetoothButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_bluetooth_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBluetoothButtonBinding bind(@NonNull View rootView) {
    // Each missing view breaks out to the error below with its id.
    int id;
    missingId: {
      id = R.id.labelName;
      TextView labelName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (labelName == null) {
        break missingId;
      }

      id = R.id.layout;
      LinearLayout layout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layout == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, not looked up, so another root type fails with
      // ClassCastException.
      return new ItemBluetoothButtonBinding((LinearLayout) rootView, labelName, layout);
    }
    // If labelName is missing the search stops there, so the message names labelName even when
    // layout is missing too.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
