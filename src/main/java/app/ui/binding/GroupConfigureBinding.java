/*
 * Holds typed references to the views of the fragment_group_configure layout, so callers reach
 * each view through a field instead of repeated id lookups. A caller gets an instance either from
 * inflate, which builds the layout and passes its root to bind, or from bind directly on a tree
 * that is already inflated. bind looks up each required child by id in a fixed order and stops at
 * the first one that is absent, throwing with that id's resource name; only when every lookup
 * succeeds does it call the private constructor. The root must be a ScrollView, and it is exposed
 * twice, through getRoot and through the scrollView field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBindings;

import com.smartpanics.android.safealert.R;

/**
 * Instances cannot change after construction: every field is final and set once, and the
 * constructor is private, so every instance comes out of bind with each view already checked for
 * null.
 */
public final class GroupConfigureBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * Bound to R.id.btnCerrar, not to an id named btnClose. Field names also differ from their ids
   * for btnStart (btnComenzar), btnNext (btnSiguiente), btnBack (btnVolver), inputPhone
   * (inputTelefono), ivQr (ivQR) and nsvQrMember (nsvQRMember), so search the layout by the id,
   * not by the field name.
   */
  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final CardView btnStart;

  @NonNull
  public final CardView btnNext;

  @NonNull
  public final CardView btnBack;

  @NonNull
  public final CardView buttonContact;

  @NonNull
  public final CardView cvMember;

  @NonNull
  public final AppCompatEditText inputName;

  @NonNull
  public final AppCompatEditText inputPhone;

  @NonNull
  public final ImageView ivQr;

  @NonNull
  public final TextView labelName;

  @NonNull
  public final LinearLayout llData;

  @NonNull
  public final NestedScrollView nsvData;

  @NonNull
  public final NestedScrollView nsvQrMember;

  /**
   * Same object as rootView and getRoot(); bind does not look it up by id but takes it from the
   * cast root.
   */
  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView tvIndications;

  @NonNull
  public final TextView tvTitleButton;

  @NonNull
  public final TextView txtPending;

  private GroupConfigureBinding(@NonNull ScrollView rootView, @NonNull ImageView btnClose,
      @NonNull CardView btnStart, @NonNull CardView btnNext, @NonNull CardView btnBack,
      @NonNull CardView buttonContact, @NonNull CardView cvMember,
      @NonNull AppCompatEditText inputName, @NonNull AppCompatEditText inputPhone,
      @NonNull ImageView ivQr, @NonNull TextView labelName, @NonNull LinearLayout llData,
      @NonNull NestedScrollView nsvData, @NonNull NestedScrollView nsvQrMember,
      @NonNull ScrollView scrollView, @NonNull TextView tvIndications,
      @NonNull TextView tvTitleButton, @NonNull TextView txtPending) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnStart = btnStart;
    this.btnNext = btnNext;
    this.btnBack = btnBack;
    this.buttonContact = buttonContact;
    this.cvMember = cvMember;
    this.inputName = inputName;
    this.inputPhone = inputPhone;
    this.ivQr = ivQr;
    this.labelName = labelName;
    this.llData = llData;
    this.nsvData = nsvData;
    this.nsvQrMember = nsvQrMember;
    this.scrollView = scrollView;
    this.tvIndications = tvIndications;
    this.tvTitleButton = tvTitleButton;
    this.txtPending = txtPending;
  }

  /**
   * Returns the view that bind received, which inflate may already have added to the parent.
   */
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static GroupConfigureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the returned View is the layout's own root rather than the parent;
    // passing parent still lets the inflater build the root's layout params from it.
    View root = inflater.inflate(R.layout.fragment_group_configure, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GroupConfigureBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up so a missing one can be reported by name.
    int id;
    // Any null lookup breaks out of this labeled block with id still naming that view, so the code
    // after the block runs only for a missing view, and the return inside it runs only when all
    // are present. Example: if btnCerrar is found but btnComenzar is not, id stays
    // R.id.btnComenzar, the message names it, and the later lookups are never tried.
    missingId: {
      id = R.id.btnCerrar;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btnComenzar;
      CardView btnStart = ViewBindings.findChildViewById(rootView, id);
      if (btnStart == null) {
        break missingId;
      }

      id = R.id.btnSiguiente;
      CardView btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.btnVolver;
      CardView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.buttonContact;
      CardView buttonContact = ViewBindings.findChildViewById(rootView, id);
      if (buttonContact == null) {
        break missingId;
      }

      id = R.id.cvMember;
      CardView cvMember = ViewBindings.findChildViewById(rootView, id);
      if (cvMember == null) {
        break missingId;
      }

      id = R.id.inputName;
      AppCompatEditText inputName = ViewBindings.findChildViewById(rootView, id);
      if (inputName == null) {
        break missingId;
      }

      id = R.id.inputTelefono;
      AppCompatEditText inputPhone = ViewBindings.findChildViewById(rootView, id);
      if (inputPhone == null) {
        break missingId;
      }

      id = R.id.ivQR;
      ImageView ivQr = ViewBindings.findChildViewById(rootView, id);
      if (ivQr == null) {
        break missingId;
      }

      id = R.id.labelName;
      TextView labelName = ViewBindings.findChildViewById(rootView, id);
      if (labelName == null) {
        break missingId;
      }

      id = R.id.llData;
      LinearLayout llData = ViewBindings.findChildViewById(rootView, id);
      if (llData == null) {
        break missingId;
      }

      id = R.id.nsvData;
      NestedScrollView nsvData = ViewBindings.findChildViewById(rootView, id);
      if (nsvData == null) {
        break missingId;
      }

      id = R.id.nsvQRMember;
      NestedScrollView nsvQrMember = ViewBindings.findChildViewById(rootView, id);
      if (nsvQrMember == null) {
        break missingId;
      }

      // The root is cast here, between lookups, so a root that is not a ScrollView throws
      // ClassCastException before tvIndications, tvTitleButton and txtPending are checked.
      ScrollView scrollView = (ScrollView) rootView;

      id = R.id.tvIndications;
      TextView tvIndications = ViewBindings.findChildViewById(rootView, id);
      if (tvIndications == null) {
        break missingId;
      }

      id = R.id.tvTitleButton;
      TextView tvTitleButton = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleButton == null) {
        break missingId;
      }

      id = R.id.txtPending;
      TextView txtPending = ViewBindings.findChildViewById(rootView, id);
      if (txtPending == null) {
        break missingId;
      }

      // The cast root is passed twice, as rootView and again as scrollView, so both fields refer
      // to one object.
      return new GroupConfigureBinding((ScrollView) rootView, btnClose, btnStart, btnNext, btnBack,
          buttonContact, cvMember, inputName, inputPhone, ivQr, labelName, llData, nsvData,
          nsvQrMember, scrollView, tvIndications, tvTitleButton, txtPending);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the message shows
    // which layout id was absent rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing with an exception rather than returning null means a caller never receives a partly
    // bound instance.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
