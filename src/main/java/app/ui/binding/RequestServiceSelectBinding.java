/*
 * Binds the views of the request_service_select layout to typed fields: a close image, a retry
 * button inside its own layout, a header, a RecyclerView list and a loading card. inflate inflates
 * the layout and hands the root to bind. bind finds each child by id in a fixed order and throws,
 * naming the first missing id, if any lookup fails. The root RelativeLayout doubles as
 * vieContentPage.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.smartpanics.android.safealert.R;

public final class RequestServiceSelectBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView btnCerrar;

  @NonNull
  public final AppCompatButton buttonReintentarDispositivos;

  @NonNull
  public final RelativeLayout layoutReintentarDispositivos;

  @NonNull
  public final LinearLayout llHeader;

  @NonNull
  public final RecyclerView rvItemsList;

  /**
   * Refers to the same object as rootView, because bind assigns the root here instead of looking
   * up a child.
   */
  @NonNull
  public final RelativeLayout vieContentPage;

  @NonNull
  public final CardView viewLoading;

  private RequestServiceSelectBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView btnCerrar, @NonNull AppCompatButton buttonReintentarDispositivos,
      @NonNull RelativeLayout layoutReintentarDispositivos, @NonNull LinearLayout llHeader,
      @NonNull RecyclerView rvItemsList, @NonNull RelativeLayout vieContentPage,
      @NonNull CardView viewLoading) {
    this.rootView = rootView;
    this.btnCerrar = btnCerrar;
    this.buttonReintentarDispositivos = buttonReintentarDispositivos;
    this.layoutReintentarDispositivos = layoutReintentarDispositivos;
    this.llHeader = llHeader;
    this.rvItemsList = rvItemsList;
    this.vieContentPage = vieContentPage;
    this.viewLoading = viewLoading;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without attaching so that the inflater returns the layout root, then adds it to the
   * parent when requested; attachToParent true requires a non-null parent.
   */
  @NonNull
  public static RequestServiceSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.request_service_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RequestServiceSelectBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    // id is updated before every lookup, so a break leaves it naming the failing view. For
    // example, if everything up to llHeader is found but rv_items_list is not, the exception names
    // rv_items_list and view_loading is never checked.
    missingId: {
      id = R.id.btnCerrar;
      ImageView btnCerrar = ViewBindings.findChildViewById(rootView, id);
      if (btnCerrar == null) {
        break missingId;
      }

      id = R.id.buttonReintentarDispositivos;
      AppCompatButton buttonReintentarDispositivos = ViewBindings.findChildViewById(rootView, id);
      if (buttonReintentarDispositivos == null) {
        break missingId;
      }

      id = R.id.layoutReintentarDispositivos;
      RelativeLayout layoutReintentarDispositivos = ViewBindings.findChildViewById(rootView, id);
      if (layoutReintentarDispositivos == null) {
        break missingId;
      }

      id = R.id.llHeader;
      LinearLayout llHeader = ViewBindings.findChildViewById(rootView, id);
      if (llHeader == null) {
        break missingId;
      }

      id = R.id.rv_items_list;
      RecyclerView rvItemsList = ViewBindings.findChildViewById(rootView, id);
      if (rvItemsList == null) {
        break missingId;
      }

      // Placed between lookups but sets no id and cannot break, so the message for a missing
      // view_loading is unaffected. The cast throws ClassCastException if the root is not a
      // RelativeLayout.
      RelativeLayout vieContentPage = (RelativeLayout) rootView;

      id = R.id.view_loading;
      CardView viewLoading = ViewBindings.findChildViewById(rootView, id);
      if (viewLoading == null) {
        break missingId;
      }

      // Reached only when all six child lookups found a view.
      return new RequestServiceSelectBinding((RelativeLayout) rootView, btnCerrar,
          buttonReintentarDispositivos, layoutReintentarDispositivos, llHeader, rvItemsList,
          vieContentPage, viewLoading);
    }
    // The message uses the resource name of the id saved at the break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
