/*
 * Binds the views of the connection_choose_qrlanding_activity layout to typed fields. The root is
 * a RelativeLayout that also serves as vieContentPage. inflate inflates the layout and then calls
 * bind, and the one-argument form inflates with no parent at all. bind looks up seventeen children
 * by id in a fixed order and builds the holder only if all of them exist. Otherwise it throws a
 * NullPointerException naming the first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBindings;

import com.smartpanics.android.safealert.R;

public final class ConnectionChooseQrlandingActivityBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView backgroundLayout;

  @NonNull
  public final CardView btnComenzar;

  @NonNull
  public final CardView btnForm;

  @NonNull
  public final CardView btnReadQR;

  @NonNull
  public final CardView btnVolver;

  @NonNull
  public final Guideline centerGuideline;

  @NonNull
  public final ConstraintLayout constraintLayout1;

  @NonNull
  public final ImageView ivFlecha;

  @NonNull
  public final LinearLayout llInfo;

  @NonNull
  public final LinearLayout llPermInfo;

  @NonNull
  public final LinearLayout llStep1;

  @NonNull
  public final LinearLayout llSteps;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final ScrollView svStep1;

  @NonNull
  public final TextView tv1;

  @NonNull
  public final TextView tvAppVersion;

  @NonNull
  public final TextView tvNombre;

  /**
   * This is the same object as rootView, because bind assigns the root itself here rather than
   * looking up a child.
   */
  @NonNull
  public final RelativeLayout vieContentPage;

  /**
   * Only bind calls this, once every lookup has succeeded, so each field is non-null; rootView and
   * vieContentPage receive the same reference.
   */
  private ConnectionChooseQrlandingActivityBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView backgroundLayout, @NonNull CardView btnComenzar, @NonNull CardView btnForm,
      @NonNull CardView btnReadQR, @NonNull CardView btnVolver, @NonNull Guideline centerGuideline,
      @NonNull ConstraintLayout constraintLayout1, @NonNull ImageView ivFlecha,
      @NonNull LinearLayout llInfo, @NonNull LinearLayout llPermInfo, @NonNull LinearLayout llStep1,
      @NonNull LinearLayout llSteps, @NonNull ImageView logo, @NonNull ScrollView svStep1,
      @NonNull TextView tv1, @NonNull TextView tvAppVersion, @NonNull TextView tvNombre,
      @NonNull RelativeLayout vieContentPage) {
    this.rootView = rootView;
    this.backgroundLayout = backgroundLayout;
    this.btnComenzar = btnComenzar;
    this.btnForm = btnForm;
    this.btnReadQR = btnReadQR;
    this.btnVolver = btnVolver;
    this.centerGuideline = centerGuideline;
    this.constraintLayout1 = constraintLayout1;
    this.ivFlecha = ivFlecha;
    this.llInfo = llInfo;
    this.llPermInfo = llPermInfo;
    this.llStep1 = llStep1;
    this.llSteps = llSteps;
    this.logo = logo;
    this.svStep1 = svStep1;
    this.tv1 = tv1;
    this.tvAppVersion = tvAppVersion;
    this.tvNombre = tvNombre;
    this.vieContentPage = vieContentPage;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent and attach set to false, so the addView branch in the
   * three-argument form never runs.
   */
  @NonNull
  public static ConnectionChooseQrlandingActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Attach is forced to false in the inflater call so that it returns the layout root, not the
   * parent, and bind gets the right view. attachToParent true with a null parent fails at addView.
   */
  @NonNull
  public static ConnectionChooseQrlandingActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.connection_choose_qrlanding_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConnectionChooseQrlandingActivityBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    // id is set before each lookup, so on a break it still holds the id that was missing. For
    // example, if the first four views are found but btn_volver is not, id is R.id.btn_volver and
    // the message names that entry. Views after the first miss are not checked.
    missingId: {
      id = R.id.backgroundLayout;
      ImageView backgroundLayout = ViewBindings.findChildViewById(rootView, id);
      if (backgroundLayout == null) {
        break missingId;
      }

      // The field name is camel case while the layout id uses underscores. Only the id decides the
      // match, so renaming the id in the layout requires changing this line.
      id = R.id.btn_comenzar;
      CardView btnComenzar = ViewBindings.findChildViewById(rootView, id);
      if (btnComenzar == null) {
        break missingId;
      }

      id = R.id.btnForm;
      CardView btnForm = ViewBindings.findChildViewById(rootView, id);
      if (btnForm == null) {
        break missingId;
      }

      id = R.id.btnReadQR;
      CardView btnReadQR = ViewBindings.findChildViewById(rootView, id);
      if (btnReadQR == null) {
        break missingId;
      }

      id = R.id.btn_volver;
      CardView btnVolver = ViewBindings.findChildViewById(rootView, id);
      if (btnVolver == null) {
        break missingId;
      }

      id = R.id.centerGuideline;
      Guideline centerGuideline = ViewBindings.findChildViewById(rootView, id);
      if (centerGuideline == null) {
        break missingId;
      }

      id = R.id.constraintLayout1;
      ConstraintLayout constraintLayout1 = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout1 == null) {
        break missingId;
      }

      id = R.id.ivFlecha;
      ImageView ivFlecha = ViewBindings.findChildViewById(rootView, id);
      if (ivFlecha == null) {
        break missingId;
      }

      id = R.id.llInfo;
      LinearLayout llInfo = ViewBindings.findChildViewById(rootView, id);
      if (llInfo == null) {
        break missingId;
      }

      // Also looked up by an underscore id that differs from the field name llPermInfo.
      id = R.id.ll_perm_info;
      LinearLayout llPermInfo = ViewBindings.findChildViewById(rootView, id);
      if (llPermInfo == null) {
        break missingId;
      }

      id = R.id.llStep1;
      LinearLayout llStep1 = ViewBindings.findChildViewById(rootView, id);
      if (llStep1 == null) {
        break missingId;
      }

      id = R.id.llSteps;
      LinearLayout llSteps = ViewBindings.findChildViewById(rootView, id);
      if (llSteps == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.svStep1;
      ScrollView svStep1 = ViewBindings.findChildViewById(rootView, id);
      if (svStep1 == null) {
        break missingId;
      }

      id = R.id.tv1;
      TextView tv1 = ViewBindings.findChildViewById(rootView, id);
      if (tv1 == null) {
        break missingId;
      }

      id = R.id.tvAppVersion;
      TextView tvAppVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvAppVersion == null) {
        break missingId;
      }

      id = R.id.tvNombre;
      TextView tvNombre = ViewBindings.findChildViewById(rootView, id);
      if (tvNombre == null) {
        break missingId;
      }

      // This step does no lookup and does not change id, so it cannot break out. The cast throws
      // ClassCastException if the root is not a RelativeLayout.
      RelativeLayout vieContentPage = (RelativeLayout) rootView;

      // The root cast is passed twice: once as rootView and once, through vieContentPage, as the
      // public field.
      return new ConnectionChooseQrlandingActivityBinding((RelativeLayout) rootView,
          backgroundLayout, btnComenzar, btnForm, btnReadQR, btnVolver, centerGuideline,
          constraintLayout1, ivFlecha, llInfo, llPermInfo, llStep1, llSteps, logo, svStep1, tv1,
          tvAppVersion, tvNombre, vieContentPage);
    }
    // The message uses the resource name of the id saved at the break, not the raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
