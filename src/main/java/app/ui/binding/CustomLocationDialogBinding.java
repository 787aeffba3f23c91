/*
 * Binds the custom_location_dialog layout, whose root must be a ScrollView, to typed fields for
 * its cards, images and text views. inflate inflates the layout and hands the root to bind. bind
 * can also be called directly on an inflated root. It looks up each required id in order and
 * either returns a fully populated binding or throws, naming the first id it could not find.
 * Fields are final and fixed at construction, so inflating again needs a new binding.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBindings;

import com.smartpanics.android.safealert.R;

public final class CustomLocationDialogBinding {
  /**
   * The root passed to bind and returned by getRoot; unlike ConnectionFirstStepBinding, this class
   * has no public field for the root.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final CardView btnConfig;

  @NonNull
  public final CardView btnDone;

  @NonNull
  public final CardView cvDialog;

  @NonNull
  public final ImageView ivArrow;

  @NonNull
  public final ImageView ivIcon;

  /**
   * Bound to the id spelled linearBtncConfig, which differs from this field's name, so searching
   * the layout by the field name will not find it.
   */
  @NonNull
  public final LinearLayoutCompat linearBtnConfig;

  @NonNull
  public final TextView tvConfig;

  @NonNull
  public final TextView tvConfirm;

  @NonNull
  public final TextView tvExplanation;

  @NonNull
  public final TextView tvIndication1;

  @NonNull
  public final TextView tvIndication2;

  @NonNull
  public final TextView tvIndication3;

  @NonNull
  public final TextView tvNumber1;

  @NonNull
  public final TextView tvNumber2;

  @NonNull
  public final TextView tvNumber3;

  /**
   * Bound to the id tvStepstitle, whose casing differs from the field name.
   */
  @NonNull
  public final TextView tvStepsTitle;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private, so only bind creates instances. Consecutive parameters of the same type, such as the
   * long run of TextViews, would still compile if swapped, so their order must match the call in
   * bind.
   */
  private CustomLocationDialogBinding(@NonNull ScrollView rootView, @NonNull CardView btnConfig,
      @NonNull CardView btnDone, @NonNull CardView cvDialog, @NonNull ImageView ivArrow,
      @NonNull ImageView ivIcon, @NonNull LinearLayoutCompat linearBtnConfig,
      @NonNull TextView tvConfig, @NonNull TextView tvConfirm, @NonNull TextView tvExplanation,
      @NonNull TextView tvIndication1, @NonNull TextView tvIndication2,
      @NonNull TextView tvIndication3, @NonNull TextView tvNumber1, @NonNull TextView tvNumber2,
      @NonNull TextView tvNumber3, @NonNull TextView tvStepsTitle, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnConfig = btnConfig;
    this.btnDone = btnDone;
    this.cvDialog = cvDialog;
    this.ivArrow = ivArrow;
    this.ivIcon = ivIcon;
    this.linearBtnConfig = linearBtnConfig;
    this.tvConfig = tvConfig;
    this.tvConfirm = tvConfirm;
    this.tvExplanation = tvExplanation;
    this.tvIndication1 = tvIndication1;
    this.tvIndication2 = tvIndication2;
    this.tvIndication3 = tvIndication3;
    this.tvNumber1 = tvNumber1;
    this.tvNumber2 = tvNumber2;
    this.tvNumber3 = tvNumber3;
    this.tvStepsTitle = tvStepsTitle;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent: the root gets no container layout params and is not attached.
   */
  @NonNull
  public static CustomLocationDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true needs a non-null parent, since addView is called on it directly.
   */
  @NonNull
  public static CustomLocationDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent without attaching lets the inflater build layout params for it, while the
    // method keeps hold of the layout root rather than the parent.
    View root = inflater.inflate(R.layout.custom_location_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each step stores the id before searching, so a null result leaves id on the absent view; the
   * first absent one in this order is the one reported.
   */
  @NonNull
  public static CustomLocationDialogBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Breaking out skips the return and falls through to the throw below.
    missingId: {
      id = R.id.btnConfig;
      CardView btnConfig = ViewBindings.findChildViewById(rootView, id);
      if (btnConfig == null) {
        break missingId;
      }

      id = R.id.btnDone;
      CardView btnDone = ViewBindings.findChildViewById(rootView, id);
      if (btnDone == null) {
        break missingId;
      }

      id = R.id.cvDialog;
      CardView cvDialog = ViewBindings.findChildViewById(rootView, id);
      if (cvDialog == null) {
        break missingId;
      }

      id = R.id.ivArrow;
      ImageView ivArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivArrow == null) {
        break missingId;
      }

      id = R.id.ivIcon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.linearBtncConfig;
      LinearLayoutCompat linearBtnConfig = ViewBindings.findChildViewById(rootView, id);
      if (linearBtnConfig == null) {
        break missingId;
      }

      id = R.id.tvConfig;
      TextView tvConfig = ViewBindings.findChildViewById(rootView, id);
      if (tvConfig == null) {
        break missingId;
      }

      id = R.id.tvConfirm;
      TextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      id = R.id.tvExplanation;
      TextView tvExplanation = ViewBindings.findChildViewById(rootView, id);
      if (tvExplanation == null) {
        break missingId;
      }

      id = R.id.tvIndication1;
      TextView tvIndication1 = ViewBindings.findChildViewById(rootView, id);
      if (tvIndication1 == null) {
        break missingId;
      }

      id = R.id.tvIndication2;
      TextView tvIndication2 = ViewBindings.findChildViewById(rootView, id);
      if (tvIndication2 == null) {
        break missingId;
      }

      id = R.id.tvIndication3;
      TextView tvIndication3 = ViewBindings.findChildViewById(rootView, id);
      if (tvIndication3 == null) {
        break missingId;
      }

      id = R.id.tvNumber1;
      TextView tvNumber1 = ViewBindings.findChildViewById(rootView, id);
      if (tvNumber1 == null) {
        break missingId;
      }

      id = R.id.tvNumber2;
      TextView tvNumber2 = ViewBindings.findChildViewById(rootView, id);
      if (tvNumber2 == null) {
        break missingId;
      }

      id = R.id.tvNumber3;
      TextView tvNumber3 = ViewBindings.findChildViewById(rootView, id);
      if (tvNumber3 == null) {
        break missingId;
      }

      id = R.id.tvStepstitle;
      TextView tvStepsTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvStepsTitle == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root is cast only here, after every lookup has succeeded, so a root that is not a
      // ScrollView throws ClassCastException, while a missing id is reported before the cast is
      // tried.
      return new CustomLocationDialogBinding((ScrollView) rootView, btnConfig, btnDone, cvDialog,
          ivArrow, ivIcon, linearBtnConfig, tvConfig, tvConfirm, tvExplanation, tvIndication1,
          tvIndication2, tvIndication3, tvNumber1, tvNumber2, tvNumber3, tvStepsTitle, tvTitle);
    }
    // Resolves the numeric id to its resource name for the message; an absent tvTitle, for
    // example, yields a name ending in id/tvTitle.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
