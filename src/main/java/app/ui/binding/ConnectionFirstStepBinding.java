/*
 * Holds typed references to the views of the connection_first_step_activity layout, so callers
 * reach each view through a field instead of repeated id lookups. An instance comes either from
 * inflate, which inflates the layout and passes the root to bind, or from calling bind directly on
 * a root inflated elsewhere. bind resolves every required id in a fixed order. If any one is
 * absent, it throws and names the first missing id instead of returning a partial object. The view
 * with id loading is wrapped in its own LoadingBinding, and the root itself is exposed both
 * through getRoot and the rootLayout field.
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
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBindings;

import com.smartpanics.android.safealert.R;

/**
 * Every field is final and set once by the private constructor, so a binding always reflects the
 * view tree it was bound from; inflating the layout again needs a new binding.
 */
public final class ConnectionFirstStepBinding {
  /**
   * The root passed to bind, kept private and handed out through getRoot; it is the same object as
   * rootLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView backgroundLayout;

  @NonNull
  public final CardView btnComenzar;

  @NonNull
  public final CardView btnManual;

  @NonNull
  public final AppCompatButton btnProvider;

  @NonNull
  public final AppCompatButton btnSendLog;

  @NonNull
  public final CardView btnVolver;

  @NonNull
  public final CardView buttonReadQR;

  @NonNull
  public final CardView buttonTest;

  @NonNull
  public final Guideline centerGuideline;

  @NonNull
  public final ConstraintLayout constraintLayout1;

  @NonNull
  public final LinearLayout header;

  /**
   * Declared as a plain View, so whatever view class carries the initialSetup id is accepted
   * without any narrowing cast.
   */
  @NonNull
  public final View initialSetup;

  @NonNull
  public final AppCompatEditText inputIp;

  @NonNull
  public final AppCompatEditText inputPuerto;

  @NonNull
  public final ImageView ivFlecha;

  @NonNull
  public final LinearLayout llConnError;

  @NonNull
  public final LinearLayout llConnManual;

  @NonNull
  public final LinearLayout llConnSuccess;

  @NonNull
  public final LinearLayout llInfo;

  @NonNull
  public final LinearLayout llManualInfo;

  @NonNull
  public final LinearLayout llOtherProvider;

  @NonNull
  public final LinearLayout llPermInfo;

  @NonNull
  public final LinearLayoutCompat llProvider;

  @NonNull
  public final LinearLayoutCompat llQr;

  @NonNull
  public final LinearLayout llSelectProvider;

  @NonNull
  public final LinearLayout llSelectTypeConn;

  @NonNull
  public final LinearLayout llSelectTypeConnInfo;

  @NonNull
  public final LinearLayout llStep1;

  @NonNull
  public final LinearLayout llSteps;

  /**
   * A nested binding built from the view with id loading, not a view itself; that view is reached
   * through loading.loadingLayout.
   */
  @NonNull
  public final LoadingBinding loading;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final AppCompatRadioButton rbProvider;

  @NonNull
  public final AppCompatRadioButton rbQr;

  @NonNull
  public final RelativeLayout rlButtonTest;

  @NonNull
  public final TextView selectProviderBtnLabel;

  @NonNull
  public final ScrollView svStep1;

  @NonNull
  public final TextView tv1;

  @NonNull
  public final TextView tvAppVersion;

  @NonNull
  public final TextView tvNombre;

  @NonNull
  public final TextView txChoiseOpt;

  @NonNull
  public final TextView txSelectBtn;

  @NonNull
  public final AppCompatRadioButton txSelectProviderLabel;

  /**
   * Same object as rootView, obtained in bind by casting the root rather than by an id lookup.
   */
  @NonNull
  public final RelativeLayout rootLayout;

  /**
   * Private, so instances are only built by bind after every lookup has succeeded. The parameter
   * order must match the argument order in bind, because neighbouring parameters often share a
   * type, such as the run of CardViews, and a swap would still compile.
   */
  private ConnectionFirstStepBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView backgroundLayout, @NonNull CardView btnComenzar,
      @NonNull CardView btnManual, @NonNull AppCompatButton btnProvider,
      @NonNull AppCompatButton btnSendLog, @NonNull CardView btnVolver,
      @NonNull CardView buttonReadQR, @NonNull CardView buttonTest, @NonNull Guideline centerGuideline,
      @NonNull ConstraintLayout constraintLayout1, @NonNull LinearLayout header,
      @NonNull View initialSetup, @NonNull AppCompatEditText inputIp,
      @NonNull AppCompatEditText inputPuerto, @NonNull ImageView ivFlecha,
      @NonNull LinearLayout llConnError, @NonNull LinearLayout llConnManual,
      @NonNull LinearLayout llConnSuccess, @NonNull LinearLayout llInfo,
      @NonNull LinearLayout llManualInfo, @NonNull LinearLayout llOtherProvider,
      @NonNull LinearLayout llPermInfo, @NonNull LinearLayoutCompat llProvider,
      @NonNull LinearLayoutCompat llQr, @NonNull LinearLayout llSelectProvider,
      @NonNull LinearLayout llSelectTypeConn, @NonNull LinearLayout llSelectTypeConnInfo,
      @NonNull LinearLayout llStep1, @NonNull LinearLayout llSteps, @NonNull LoadingBinding loading,
      @NonNull ImageView logo, @NonNull AppCompatRadioButton rbProvider,
      @NonNull AppCompatRadioButton rbQr, @NonNull RelativeLayout rlButtonTest,
      @NonNull TextView selectProviderBtnLabel, @NonNull ScrollView svStep1, @NonNull TextView tv1,
      @NonNull TextView tvAppVersion, @NonNull TextView tvNombre, @NonNull TextView txChoiseOpt,
      @NonNull TextView txSelectBtn, @NonNull AppCompatRadioButton txSelectProviderLabel,
      @NonNull RelativeLayout rootLayout) {
    this.rootView = rootView;
    this.backgroundLayout = backgroundLayout;
    this.btnComenzar = btnComenzar;
    this.btnManual = btnManual;
    this.btnProvider = btnProvider;
    this.btnSendLog = btnSendLog;
    this.btnVolver = btnVolver;
    this.buttonReadQR = buttonReadQR;
    this.buttonTest = buttonTest;
    this.centerGuideline = centerGuideline;
    this.constraintLayout1 = constraintLayout1;
    this.header = header;
    this.initialSetup = initialSetup;
    this.inputIp = inputIp;
    this.inputPuerto = inputPuerto;
    this.ivFlecha = ivFlecha;
    this.llConnError = llConnError;
    this.llConnManual = llConnManual;
    this.llConnSuccess = llConnSuccess;
    this.llInfo = llInfo;
    this.llManualInfo = llManualInfo;
    this.llOtherProvider = llOtherProvider;
    this.llPermInfo = llPermInfo;
    this.llProvider = llProvider;
    this.llQr = llQr;
    this.llSelectProvider = llSelectProvider;
    this.llSelectTypeConn = llSelectTypeConn;
    this.llSelectTypeConnInfo = llSelectTypeConnInfo;
    this.llStep1 = llStep1;
    this.llSteps = llSteps;
    this.loading = loading;
    this.logo = logo;
    this.rbProvider = rbProvider;
    this.rbQr = rbQr;
    this.rlButtonTest = rlButtonTest;
    this.selectProviderBtnLabel = selectProviderBtnLabel;
    this.svStep1 = svStep1;
    this.tv1 = tv1;
    this.tvAppVersion = tvAppVersion;
    this.tvNombre = tvNombre;
    this.txChoiseOpt = txChoiseOpt;
    this.txSelectBtn = txSelectBtn;
    this.txSelectProviderLabel = txSelectProviderLabel;
    this.rootLayout = rootLayout;
  }

  /**
   * Returns the stored root directly; no lookup happens here, and it is the same instance as
   * rootLayout.
   */
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument form with a null parent and false: the root gets no layout params
   * from a container and is not attached anywhere.
   */
  @NonNull
  public static ConnectionFirstStepBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false; with true and a null parent, addView is
   * called on null and throws NullPointerException.
   */
  @NonNull
  public static ConnectionFirstStepBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is still passed with attachToRoot false so the inflater can build the root's layout
    // params for that parent type, while attaching stays under this method's control.
    View root = inflater.inflate(R.layout.connection_first_step_activity, parent, false);
    // Attaching by hand keeps root pointing at the inflated layout root; inflating with
    // attachToRoot true would have returned the parent instead.
    if (attachToParent) {
      parent.addView(root);
    }
    // If bind throws for a missing view, the root has already been added to parent when
    // attachToParent was true.
    return bind(root);
  }

  /**
   * Works on any root, including one inflated elsewhere, as long as it is a RelativeLayout
   * containing every id below. Lookups run top to bottom, and each assigns id before searching.
   * When a search returns null, the break therefore leaves id holding exactly that missing id.
   */
  @NonNull
  public static ConnectionFirstStepBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Labeled block: break jumps past the return straight to the throw, so the many lookups need
    // no flag or nested ifs.
    missingId: {
      id = R.id.backgroundLayout;
      // The generic return type is inferred from the variable, so a view of another class with
      // this id fails here with ClassCastException, not with the missing-view message.
      ImageView backgroundLayout = ViewBindings.findChildViewById(rootView, id);
      if (backgroundLayout == null) {
        break missingId;
      }

      id = R.id.btn_comenzar;
      CardView btnComenzar = ViewBindings.findChildViewById(rootView, id);
      if (btnComenzar == null) {
        break missingId;
      }

      id = R.id.btn_manual;
      CardView btnManual = ViewBindings.findChildViewById(rootView, id);
      if (btnManual == null) {
        break missingId;
      }

      id = R.id.btnProvider;
      AppCompatButton btnProvider = ViewBindings.findChildViewById(rootView, id);
      if (btnProvider == null) {
        break missingId;
      }

      id = R.id.btnSendLog;
      AppCompatButton btnSendLog = ViewBindings.findChildViewById(rootView, id);
      if (btnSendLog == null) {
        break missingId;
      }

      id = R.id.btn_volver;
      CardView btnVolver = ViewBindings.findChildViewById(rootView, id);
      if (btnVolver == null) {
        break missingId;
      }

      id = R.id.buttonReadQR;
      CardView buttonReadQR = ViewBindings.findChildViewById(rootView, id);
      if (buttonReadQR == null) {
        break missingId;
      }

      id = R.id.buttonTest;
      CardView buttonTest = ViewBindings.findChildViewById(rootView, id);
      if (buttonTest == null) {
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

      id = R.id.header;
      LinearLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.initialSetup;
      // Assigned to View, so this lookup cannot fail by type; only absence stops it.
      View initialSetup = ViewBindings.findChildViewById(rootView, id);
      if (initialSetup == null) {
        break missingId;
      }

      id = R.id.inputIp;
      AppCompatEditText inputIp = ViewBindings.findChildViewById(rootView, id);
      if (inputIp == null) {
        break missingId;
      }

      id = R.id.inputPuerto;
      AppCompatEditText inputPuerto = ViewBindings.findChildViewById(rootView, id);
      if (inputPuerto == null) {
        break missingId;
      }

      id = R.id.ivFlecha;
      ImageView ivFlecha = ViewBindings.findChildViewById(rootView, id);
      if (ivFlecha == null) {
        break missingId;
      }

      id = R.id.ll_conn_error;
      LinearLayout llConnError = ViewBindings.findChildViewById(rootView, id);
      if (llConnError == null) {
        break missingId;
      }

      id = R.id.ll_conn_manual;
      LinearLayout llConnManual = ViewBindings.findChildViewById(rootView, id);
      if (llConnManual == null) {
        break missingId;
      }

      id = R.id.ll_conn_success;
      LinearLayout llConnSuccess = ViewBindings.findChildViewById(rootView, id);
      if (llConnSuccess == null) {
        break missingId;
      }

      id = R.id.llInfo;
      LinearLayout llInfo = ViewBindings.findChildViewById(rootView, id);
      if (llInfo == null) {
        break missingId;
      }

      id = R.id.ll_manual_info;
      LinearLayout llManualInfo = ViewBindings.findChildViewById(rootView, id);
      if (llManualInfo == null) {
        break missingId;
      }

      id = R.id.llOtherProvider;
      LinearLayout llOtherProvider = ViewBindings.findChildViewById(rootView, id);
      if (llOtherProvider == null) {
        break missingId;
      }

      id = R.id.ll_perm_info;
      LinearLayout llPermInfo = ViewBindings.findChildViewById(rootView, id);
      if (llPermInfo == null) {
        break missingId;
      }

      id = R.id.ll_provider;
      LinearLayoutCompat llProvider = ViewBindings.findChildViewById(rootView, id);
      if (llProvider == null) {
        break missingId;
      }

      id = R.id.ll_qr;
      LinearLayoutCompat llQr = ViewBindings.findChildViewById(rootView, id);
      if (llQr == null) {
        break missingId;
      }

      id = R.id.ll_select_provider;
      LinearLayout llSelectProvider = ViewBindings.findChildViewById(rootView, id);
      if (llSelectProvider == null) {
        break missingId;
      }

      id = R.id.ll_select_type_conn;
      LinearLayout llSelectTypeConn = ViewBindings.findChildViewById(rootView, id);
      if (llSelectTypeConn == null) {
        break missingId;
      }

      id = R.id.ll_select_type_conn_info;
      LinearLayout llSelectTypeConnInfo = ViewBindings.findChildViewById(rootView, id);
      if (llSelectTypeConnInfo == null) {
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

      id = R.id.loading;
      // Looked up as a plain View because its class is checked by LoadingBinding.bind, which casts
      // it to RelativeLayout.
      View loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }
      // A loading view that is not a RelativeLayout throws ClassCastException here, before the
      // later lookups run, so it is reported ahead of any id missing further down.
      LoadingBinding binding_loading = LoadingBinding.bind(loading);

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.rb_provider;
      AppCompatRadioButton rbProvider = ViewBindings.findChildViewById(rootView, id);
      if (rbProvider == null) {
        break missingId;
      }

      id = R.id.rb_qr;
      AppCompatRadioButton rbQr = ViewBindings.findChildViewById(rootView, id);
      if (rbQr == null) {
        break missingId;
      }

      id = R.id.rl_buttonTest;
      RelativeLayout rlButtonTest = ViewBindings.findChildViewById(rootView, id);
      if (rlButtonTest == null) {
        break missingId;
      }

      id = R.id.select_provider_btn_label;
      TextView selectProviderBtnLabel = ViewBindings.findChildViewById(rootView, id);
      if (selectProviderBtnLabel == null) {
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

      id = R.id.tx_choiseOpt;
      TextView txChoiseOpt = ViewBindings.findChildViewById(rootView, id);
      if (txChoiseOpt == null) {
        break missingId;
      }

      id = R.id.tx_select_btn;
      TextView txSelectBtn = ViewBindings.findChildViewById(rootView, id);
      if (txSelectBtn == null) {
        break missingId;
      }

      id = R.id.tx_select_provider_label;
      // Last lookup; only after it succeeds does the method look at the root's own class.
      AppCompatRadioButton txSelectProviderLabel = ViewBindings.findChildViewById(rootView, id);
      if (txSelectProviderLabel == null) {
        break missingId;
      }

      // A cast, not a lookup: the root itself must be a RelativeLayout, otherwise
      // ClassCastException. Only a root with every id present reaches this line, so a missing id
      // is always reported before a wrong root class.
      RelativeLayout rootLayout = (RelativeLayout) rootView;

      // Arguments mirror the constructor's parameters one to one. The root is cast again for the
      // rootView parameter, so rootView and rootLayout refer to the same object.
      return new ConnectionFirstStepBinding((RelativeLayout) rootView, backgroundLayout, btnComenzar,
          btnManual, btnProvider, btnSendLog, btnVolver, buttonReadQR, buttonTest, centerGuideline,
          constraintLayout1, header, initialSetup, inputIp, inputPuerto, ivFlecha, llConnError,
          llConnManual, llConnSuccess, llInfo, llManualInfo, llOtherProvider, llPermInfo,
          llProvider, llQr, llSelectProvider, llSelectTypeConn, llSelectTypeConnInfo, llStep1,
          llSteps, binding_loading, logo, rbProvider, rbQr, rlButtonTest, selectProviderBtnLabel,
          svStep1, tv1, tvAppVersion, tvNombre, txChoiseOpt, txSelectBtn, txSelectProviderLabel, rootLayout);
    }
    // Reached only through a break. getResourceName turns the numeric id into its
    // package:type/name form; for example, an absent btn_manual is reported with a name ending in
    // id/btn_manual. If the id cannot be resolved, Resources.NotFoundException is thrown instead.
    String missingId = rootView.getResources().getResourceName(id);
    // A required view that the layout lacks is signalled as NullPointerException, so a partly
    // filled binding is never returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
