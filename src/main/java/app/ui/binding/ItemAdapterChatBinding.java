/*
 * Holds typed references to the views of one item_adapter_chat row: a CardView holding an icon, a
 * left-side LinearLayout and two text views. inflate builds the row and passes it to bind. bind
 * checks that each of the four children exists before the private constructor stores them, and
 * getRoot returns the CardView.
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
import androidx.cardview.widget.CardView;

import androidx.viewbinding.ViewBindings;

import com.smartpanics.android.safealert.R;

public final class ItemAdapterChatBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView itemIcon;

  @NonNull
  public final LinearLayout layoutLeft;

  @NonNull
  public final TextView lastModificationText;

  @NonNull
  public final TextView nameText;

  private ItemAdapterChatBinding(@NonNull CardView rootView, @NonNull ImageView itemIcon,
      @NonNull LinearLayout layoutLeft, @NonNull TextView lastModificationText,
      @NonNull TextView nameText) {
    this.rootView = rootView;
    this.itemIcon = itemIcon;
    this.layoutLeft = layoutLeft;
    this.lastModificationText = lastModificationText;
    this.nameText = nameText;
  }

  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAdapterChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here so the parent only supplies layout parameters; with attachToParent true
    // the parent must be non-null for the addView call below.
    View root = inflater.inflate(R.layout.item_adapter_chat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAdapterChatBinding bind(@NonNull View rootView) {
    // Each missing view breaks out to the error below with its id.
    int id;
    missingId: {
      id = R.id.item_icon;
      ImageView itemIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (itemIcon == null) {
        break missingId;
      }

      id = R.id.layoutLeft;
      LinearLayout layoutLeft = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutLeft == null) {
        break missingId;
      }

      // The two text fields are bound from ids whose names differ from the fields:
      // textViewChsLastModification for lastModificationText and textViewChsName for nameText.
      id = R.id.textViewChsLastModification;
      TextView lastModificationText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (lastModificationText == null) {
        break missingId;
      }

      id = R.id.textViewChsName;
      TextView nameText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so a layout whose top element is not a CardView
      // fails with ClassCastException even when all four children are found.
      return new ItemAdapterChatBinding((CardView) rootView, itemIcon, layoutLeft,
          lastModificationText, nameText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
