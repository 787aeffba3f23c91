/*
 * Binds the item_request_service_select layout: a LinearLayout root with an ImageView and a
 * TextView below it. inflate creates the tree and hands it to bind. bind checks ivIcon first, then
 * tv_item_type, and throws a NullPointerException with the resource name of the first id it cannot
 * find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.smartpanics.android.safealert.R;

public final class ItemRequestServiceSelectBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final TextView tvItemType;

  private ItemRequestServiceSelectBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivIcon, @NonNull TextView tvItemType) {
    this.rootView = rootView;
    this.ivIcon = ivIcon;
    this.tvItemType = tvItemType;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRequestServiceSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_request_service_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRequestServiceSelectBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one jumps to the error below.
    int id;
    missingId: {
      id = R.id.ivIcon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      // The resource id tv_item_type fills the tvItemType field, and the lookup keeps the
      // underscore spelling. This line never runs if ivIcon was already missing.
      id = R.id.tv_item_type;
      TextView tvItemType = ViewBindings.findChildViewById(rootView, id);
      if (tvItemType == null) {
        break missingId;
      }

      return new ItemRequestServiceSelectBinding((LinearLayout) rootView, ivIcon, tvItemType);
    }
    // id holds whichever lookup failed, so a layout lacking both views reports ivIcon, the one
    // checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
