/*
 * Holds typed references to the views of the activity_home layout, so callers can reach each one
 * without their own findViewById calls. A caller either inflates the layout through one of the two
 * inflate methods, both of which end in bind, or passes an already inflated root straight to bind.
 * bind looks up every required child by id in a fixed order. The first child it cannot find stops
 * the search and becomes a NullPointerException naming that id. The private constructor runs only
 * when every lookup succeeds, so each public field of a built instance is final and non-null.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.smartpanics.android.safealert.R;
import com.renvatro.android.smartpanicsNG.features.view.CustomSwipeViewPager;

/**
 * Instances are fixed holders: the constructor sets every view reference once as a final field,
 * and nothing here replaces or clears them.
 */
public final class HomeBinding {
  /**
   * The inflated layout root is kept private and handed out through getRoot. bind also stores the
   * same object in the public baseLayout field, so both names point to one view.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView backgroundLayout;

  @NonNull
  public final CardView btnCancel;

  @NonNull
  public final ImageView btnCerrar;

  @NonNull
  public final SwitchCompat btnHideMode;

  @NonNull
  public final CardView btnOk;

  @NonNull
  public final CardView btnUpdatePos;

  @NonNull
  public final ImageView buttonNavView;

  @NonNull
  public final CardView cvMember;

  @NonNull
  public final CardView cvTabs;

  @NonNull
  public final FrameLayout flFunciones;

  @NonNull
  public final ImageView footerCustom;

  @NonNull
  public final RelativeLayout header;

  @NonNull
  public final ImageView imgNotifCenter;

  @NonNull
  public final ImageView ivAdditionalMainFunction;

  @NonNull
  public final ImageView ivBluetooth;

  @NonNull
  public final ImageView ivImage;

  @NonNull
  public final ImageView ivTracking;

  @NonNull
  public final ImageView ivTrackingDistance;

  @NonNull
  public final LinearLayout layoutTrackingOptions;

  @NonNull
  public final LinearLayout llAditionalMenuItems;

  @NonNull
  public final LinearLayout llBtnsLicense;

  @NonNull
  public final LinearLayout llComandos;

  @NonNull
  public final LinearLayout llConfig;

  @NonNull
  public final LinearLayout llDivLine;

  @NonNull
  public final LinearLayout llHeader;

  @NonNull
  public final LinearLayout llLogo;

  @NonNull
  public final LinearLayout llMenuH;

  @NonNull
  public final LinearLayout llNotifCenter;

  @NonNull
  public final LinearLayout llProgress;

  @NonNull
  public final LinearLayout llServicioTecnico;

  @NonNull
  public final LinearLayout llTermsView;

  @NonNull
  public final LinearLayout llTrackOptHide;

  @NonNull
  public final ImageView logo;

  /**
   * This field has the app's own CustomSwipeViewPager type, so the view under R.id.pager must be
   * that class or a subclass. Otherwise the assignment in bind fails with a ClassCastException.
   */
  @NonNull
  public final CustomSwipeViewPager pager;

  /**
   * This field is filled from the view whose id is R.id.progressBar2, not from an id matching the
   * field name. Renaming either side means changing the lookup in bind as well.
   */
  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RelativeLayout rlTerms;

  @NonNull
  public final TabLayout slidingTabs;

  @NonNull
  public final TextView tvAditionalMainFunction;

  @NonNull
  public final TextView tvComandos;

  @NonNull
  public final TextView tvHeaderLicense;

  @NonNull
  public final TextView tvLicense;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvServicioTecnico;

  @NonNull
  public final TextView tvTel;

  @NonNull
  public final TextView tvTitle;

  /**
   * This field is not looked up as a child. It is the root view itself cast to RelativeLayout, the
   * same object that getRoot returns.
   */
  @NonNull
  public final RelativeLayout baseLayout;

  /**
   * This ViewPager2 is separate from the custom-typed pager field above, and bind succeeds only if
   * both are present.
   */
  @NonNull
  public final ViewPager2 vpAdsBanners;

  /**
   * The constructor is private, so an instance can only come from bind or from the inflate methods
   * that call it. Its arguments arrive already checked for null.
   */
  private HomeBinding(@NonNull RelativeLayout rootView, @NonNull ImageView backgroundLayout,
      @NonNull CardView btnCancel, @NonNull ImageView btnCerrar, @NonNull SwitchCompat btnHideMode,
      @NonNull CardView btnOk, @NonNull CardView btnUpdatePos, @NonNull ImageView buttonNavView,
      @NonNull CardView cvMember, @NonNull CardView cvTabs, @NonNull FrameLayout flFunciones,
      @NonNull ImageView footerCustom, @NonNull RelativeLayout header,
      @NonNull ImageView imgNotifCenter, @NonNull ImageView ivAdditionalMainFunction,
      @NonNull ImageView ivBluetooth, @NonNull ImageView ivImage, @NonNull ImageView ivTracking,
      @NonNull ImageView ivTrackingDistance, @NonNull LinearLayout layoutTrackingOptions,
      @NonNull LinearLayout llAditionalMenuItems, @NonNull LinearLayout llBtnsLicense,
      @NonNull LinearLayout llComandos, @NonNull LinearLayout llConfig,
      @NonNull LinearLayout llDivLine, @NonNull LinearLayout llHeader,
      @NonNull LinearLayout llLogo, @NonNull LinearLayout llMenuH,
      @NonNull LinearLayout llNotifCenter, @NonNull LinearLayout llProgress,
      @NonNull LinearLayout llServicioTecnico, @NonNull LinearLayout llTermsView,
      @NonNull LinearLayout llTrackOptHide, @NonNull ImageView logo,
      @NonNull CustomSwipeViewPager pager, @NonNull ProgressBar progressBar,
      @NonNull RelativeLayout rlTerms, @NonNull TabLayout slidingTabs,
      @NonNull TextView tvAditionalMainFunction, @NonNull TextView tvComandos,
      @NonNull TextView tvHeaderLicense, @NonNull TextView tvLicense, @NonNull TextView tvName,
      @NonNull TextView tvServicioTecnico, @NonNull TextView tvTel, @NonNull TextView tvTitle,
      @NonNull RelativeLayout baseLayout, @NonNull ViewPager2 vpAdsBanners) {
    this.rootView = rootView;
    this.backgroundLayout = backgroundLayout;
    this.btnCancel = btnCancel;
    this.btnCerrar = btnCerrar;
    this.btnHideMode = btnHideMode;
    this.btnOk = btnOk;
    this.btnUpdatePos = btnUpdatePos;
    this.buttonNavView = buttonNavView;
    this.cvMember = cvMember;
    this.cvTabs = cvTabs;
    this.flFunciones = flFunciones;
    this.footerCustom = footerCustom;
    this.header = header;
    this.imgNotifCenter = imgNotifCenter;
    this.ivAdditionalMainFunction = ivAdditionalMainFunction;
    this.ivBluetooth = ivBluetooth;
    this.ivImage = ivImage;
    this.ivTracking = ivTracking;
    this.ivTrackingDistance = ivTrackingDistance;
    this.layoutTrackingOptions = layoutTrackingOptions;
    this.llAditionalMenuItems = llAditionalMenuItems;
    this.llBtnsLicense = llBtnsLicense;
    this.llComandos = llComandos;
    this.llConfig = llConfig;
    this.llDivLine = llDivLine;
    this.llHeader = llHeader;
    this.llLogo = llLogo;
    this.llMenuH = llMenuH;
    this.llNotifCenter = llNotifCenter;
    this.llProgress = llProgress;
    this.llServicioTecnico = llServicioTecnico;
    this.llTermsView = llTermsView;
    this.llTrackOptHide = llTrackOptHide;
    this.logo = logo;
    this.pager = pager;
    this.progressBar = progressBar;
    this.rlTerms = rlTerms;
    this.slidingTabs = slidingTabs;
    this.tvAditionalMainFunction = tvAditionalMainFunction;
    this.tvComandos = tvComandos;
    this.tvHeaderLicense = tvHeaderLicense;
    this.tvLicense = tvLicense;
    this.tvName = tvName;
    this.tvServicioTecnico = tvServicioTecnico;
    this.tvTel = tvTel;
    this.tvTitle = tvTitle;
    this.baseLayout = baseLayout;
    this.vpAdsBanners = vpAdsBanners;
  }

  /**
   * Returns the stored root without looking anything up, so repeated calls give the same object.
   */
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching, so the root gets no layout params from a container
   * and the caller must place it on screen.
   */
  @NonNull
  public static HomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false. With attachToParent true, parent.addView
   * runs on it, and a null parent throws a NullPointerException.
   */
  @NonNull
  public static HomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The inflater is always told not to attach. Passing parent still lets it build layout params
    // of the parent's type from the root's layout attributes, and attaching is done by hand below.
    View root = inflater.inflate(R.layout.activity_home, parent, false);
    if (attachToParent) {
      // Adds the root as the last child of parent before binding, so the views are already in the
      // parent's hierarchy when bind searches them.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view, not only one from inflate. The root must be a RelativeLayout and must
   * contain every id below with the matching view type, or this method throws.
   */
  @NonNull
  public static HomeBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one jumps to the error below.
    int id;
    // The labeled block gives failures a single exit. Each break leaves the block with id still
    // holding the id just tried, and the code after the block reports that id. Reaching the return
    // inside the block means every lookup succeeded.
    missingId: {
      id = R.id.backgroundLayout;
      // findChildViewById returns null when no view with this id exists at any depth below
      // rootView. Its generic result is cast to the declared type, so a view of another type fails
      // with a ClassCastException rather than a null.
      ImageView backgroundLayout = ViewBindings.findChildViewById(rootView, id);
      if (backgroundLayout == null) {
        break missingId;
      }

      // The resource id btn_cancel feeds the camelCase btnCancel field. Lookups and fields are
      // spelled differently wherever an id uses underscores.
      id = R.id.btn_cancel;
      CardView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnCerrar;
      ImageView btnCerrar = ViewBindings.findChildViewById(rootView, id);
      if (btnCerrar == null) {
        break missingId;
      }

      id = R.id.btnHideMode;
      SwitchCompat btnHideMode = ViewBindings.findChildViewById(rootView, id);
      if (btnHideMode == null) {
        break missingId;
      }

      // Example: if the layout has no btnOk, the earlier checks pass, id is set to R.id.btnOk, and
      // the lookup returns null. The break then skips all later lookups, so the exception message
      // ends with that id's resource name in the form package:id/btnOk.
      id = R.id.btnOk;
      CardView btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.btnUpdatePos;
      CardView btnUpdatePos = ViewBindings.findChildViewById(rootView, id);
      if (btnUpdatePos == null) {
        break missingId;
      }

      id = R.id.button_nav_view;
      ImageView buttonNavView = ViewBindings.findChildViewById(rootView, id);
      if (buttonNavView == null) {
        break missingId;
      }

      id = R.id.cvMember;
      CardView cvMember = ViewBindings.findChildViewById(rootView, id);
      if (cvMember == null) {
        break missingId;
      }

      id = R.id.cv_tabs;
      CardView cvTabs = ViewBindings.findChildViewById(rootView, id);
      if (cvTabs == null) {
        break missingId;
      }

      id = R.id.flFunciones;
      FrameLayout flFunciones = ViewBindings.findChildViewById(rootView, id);
      if (flFunciones == null) {
        break missingId;
      }

      id = R.id.footer_custom;
      ImageView footerCustom = ViewBindings.findChildViewById(rootView, id);
      if (footerCustom == null) {
        break missingId;
      }

      id = R.id.header;
      RelativeLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.imgNotifCenter;
      ImageView imgNotifCenter = ViewBindings.findChildViewById(rootView, id);
      if (imgNotifCenter == null) {
        break missingId;
      }

      id = R.id.ivAdditionalMainFunction;
      ImageView ivAdditionalMainFunction = ViewBindings.findChildViewById(rootView, id);
      if (ivAdditionalMainFunction == null) {
        break missingId;
      }

      id = R.id.ivBluetooth;
      ImageView ivBluetooth = ViewBindings.findChildViewById(rootView, id);
      if (ivBluetooth == null) {
        break missingId;
      }

      id = R.id.ivImage;
      ImageView ivImage = ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
        break missingId;
      }

      id = R.id.ivTracking;
      ImageView ivTracking = ViewBindings.findChildViewById(rootView, id);
      if (ivTracking == null) {
        break missingId;
      }

      id = R.id.ivTrackingDistance;
      ImageView ivTrackingDistance = ViewBindings.findChildViewById(rootView, id);
      if (ivTrackingDistance == null) {
        break missingId;
      }

      id = R.id.layoutTrackingOptions;
      LinearLayout layoutTrackingOptions = ViewBindings.findChildViewById(rootView, id);
      if (layoutTrackingOptions == null) {
        break missingId;
      }

      id = R.id.llAditionalMenuItems;
      LinearLayout llAditionalMenuItems = ViewBindings.findChildViewById(rootView, id);
      if (llAditionalMenuItems == null) {
        break missingId;
      }

      id = R.id.llBtnsLicense;
      LinearLayout llBtnsLicense = ViewBindings.findChildViewById(rootView, id);
      if (llBtnsLicense == null) {
        break missingId;
      }

      id = R.id.llComandos;
      LinearLayout llComandos = ViewBindings.findChildViewById(rootView, id);
      if (llComandos == null) {
        break missingId;
      }

      id = R.id.llConfig;
      LinearLayout llConfig = ViewBindings.findChildViewById(rootView, id);
      if (llConfig == null) {
        break missingId;
      }

      id = R.id.llDivLine;
      LinearLayout llDivLine = ViewBindings.findChildViewById(rootView, id);
      if (llDivLine == null) {
        break missingId;
      }

      id = R.id.llHeader;
      LinearLayout llHeader = ViewBindings.findChildViewById(rootView, id);
      if (llHeader == null) {
        break missingId;
      }

      id = R.id.llLogo;
      LinearLayout llLogo = ViewBindings.findChildViewById(rootView, id);
      if (llLogo == null) {
        break missingId;
      }

      id = R.id.llMenuH;
      LinearLayout llMenuH = ViewBindings.findChildViewById(rootView, id);
      if (llMenuH == null) {
        break missingId;
      }

      id = R.id.llNotifCenter;
      LinearLayout llNotifCenter = ViewBindings.findChildViewById(rootView, id);
      if (llNotifCenter == null) {
        break missingId;
      }

      id = R.id.llProgress;
      LinearLayout llProgress = ViewBindings.findChildViewById(rootView, id);
      if (llProgress == null) {
        break missingId;
      }

      id = R.id.llServicioTecnico;
      LinearLayout llServicioTecnico = ViewBindings.findChildViewById(rootView, id);
      if (llServicioTecnico == null) {
        break missingId;
      }

      id = R.id.llTermsView;
      LinearLayout llTermsView = ViewBindings.findChildViewById(rootView, id);
      if (llTermsView == null) {
        break missingId;
      }

      id = R.id.llTrackOptHide;
      LinearLayout llTrackOptHide = ViewBindings.findChildViewById(rootView, id);
      if (llTrackOptHide == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      // The custom pager type is checked like any other: a view under R.id.pager that is not a
      // CustomSwipeViewPager fails the cast into this variable.
      id = R.id.pager;
      CustomSwipeViewPager pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.progressBar2;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.rlTerms;
      RelativeLayout rlTerms = ViewBindings.findChildViewById(rootView, id);
      if (rlTerms == null) {
        break missingId;
      }

      id = R.id.sliding_tabs;
      TabLayout slidingTabs = ViewBindings.findChildViewById(rootView, id);
      if (slidingTabs == null) {
        break missingId;
      }

      id = R.id.tvAditionalMainFunction;
      TextView tvAditionalMainFunction = ViewBindings.findChildViewById(rootView, id);
      if (tvAditionalMainFunction == null) {
        break missingId;
      }

      id = R.id.tvComandos;
      TextView tvComandos = ViewBindings.findChildViewById(rootView, id);
      if (tvComandos == null) {
        break missingId;
      }

      id = R.id.tvHeaderLicense;
      TextView tvHeaderLicense = ViewBindings.findChildViewById(rootView, id);
      if (tvHeaderLicense == null) {
        break missingId;
      }

      id = R.id.tvLicense;
      TextView tvLicense = ViewBindings.findChildViewById(rootView, id);
      if (tvLicense == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvServicioTecnico;
      TextView tvServicioTecnico = ViewBindings.findChildViewById(rootView, id);
      if (tvServicioTecnico == null) {
        break missingId;
      }

      id = R.id.tvTel;
      TextView tvTel = ViewBindings.findChildViewById(rootView, id);
      if (tvTel == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root is cast, not searched for, so this line never breaks out of the block, and id
      // still names tvTitle until the next line sets it. A root that is not a RelativeLayout
      // throws a ClassCastException here, before the vpAdsBanners lookup runs.
      RelativeLayout baseLayout = (RelativeLayout) rootView;

      // This is the last required lookup. Once it passes, the only thing left that could fail is
      // the constructor call's cast, which repeats the one above.
      id = R.id.vpAdsBanners;
      ViewPager2 vpAdsBanners = ViewBindings.findChildViewById(rootView, id);
      if (vpAdsBanners == null) {
        break missingId;
      }

      // The root is cast again for the rootView argument, so rootView and baseLayout get the same
      // object. Arguments must follow the constructor's parameter order exactly: many share a
      // type, so a swap would still compile and bind the wrong view.
      return new HomeBinding((RelativeLayout) rootView, backgroundLayout, btnCancel, btnCerrar,
          btnHideMode, btnOk, btnUpdatePos, buttonNavView, cvMember, cvTabs, flFunciones,
          footerCustom, header, imgNotifCenter, ivAdditionalMainFunction, ivBluetooth, ivImage,
          ivTracking, ivTrackingDistance, layoutTrackingOptions, llAditionalMenuItems, llBtnsLicense,
          llComandos, llConfig, llDivLine, llHeader, llLogo, llMenuH, llNotifCenter, llProgress,
          llServicioTecnico, llTermsView, llTrackOptHide, logo, pager, progressBar, rlTerms,
          slidingTabs, tvAditionalMainFunction, tvComandos, tvHeaderLicense, tvLicense, tvName,
          tvServicioTecnico, tvTel, tvTitle, baseLayout, vpAdsBanners);
    }
    // Reached only through a break. getResourceName turns the numeric id into its
    // package:type/entry name and throws Resources.NotFoundException if these resources do not
    // know the id.
    String missingId = rootView.getResources().getResourceName(id);
    // The missing view is reported as a NullPointerException with the resource name appended, and
    // callers see it from bind and from both inflate methods.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
