/*
 * Gives typed access to the views of a RelativeLayout-rooted layout that holds many rows of icons,
 * labels and LinearLayout containers. inflate inflates the layout and passes the root to bind.
 * bind makes 32 child lookups by ID in a fixed order and builds the binding only if every one
 * succeeds. contentRoot is the root itself, found by a cast partway through that sequence rather
 * than by a lookup. The first missing ID ends bind with a NullPointerException that names it.
 * Because the constructor is private and called only from bind, every public field of a returned
 * binding refers to a view that was found.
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
import androidx.viewbinding.ViewBindings;

import com.smartpanics.android.safealert.R;

public final class ConfigFragmentBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Each numbered ImageView is bound by the ID of the same name. bind checks them in the declared
   * order 1, 11, 12, 13, 2, 3, 8, 9, which is the string order of the names, not numeric order.
   */
  @NonNull
  public final ImageView imageView1;

  @NonNull
  public final ImageView imageView11;

  @NonNull
  public final ImageView imageView12;

  @NonNull
  public final ImageView imageView13;

  @NonNull
  public final ImageView imageView2;

  @NonNull
  public final ImageView imageView3;

  @NonNull
  public final ImageView imageView8;

  @NonNull
  public final ImageView imageView9;

  @NonNull
  public final ImageView imageViewPanicBtn;

  /**
   * Lookups follow field order, so a missing llLogOff is reported before any TextView is searched.
   */
  @NonNull
  public final LinearLayout llLogOff;

  /**
   * These TextViews are searched after llLogOff and before the root cast, so any of them that is
   * absent is reported even when the root has the wrong type.
   */
  @NonNull
  public final TextView textViewAlarms;

  @NonNull
  public final TextView textViewConnection;

  @NonNull
  public final TextView textViewLanguage;

  @NonNull
  public final TextView textViewLog;

  @NonNull
  public final TextView textViewPanicBtn;

  @NonNull
  public final TextView textViewSecurity;

  @NonNull
  public final TextView textViewSuggestClient;

  @NonNull
  public final TextView textViewTerms;

  @NonNull
  public final TextView textViewTest;

  @NonNull
  public final TextView textViewTracking;

  @NonNull
  public final TextView textViewVersion;

  /**
   * Holds the same object as rootView and getRoot(). It comes from a cast in bind, so it is never
   * the view reported as missing.
   */
  @NonNull
  public final RelativeLayout contentRoot;

  /**
   * The LinearLayouts from viewAlarms to viewVersion are searched only after the root cast in
   * bind. Their absence is reported only when the root really is a RelativeLayout.
   */
  @NonNull
  public final LinearLayout viewAlarms;

  @NonNull
  public final LinearLayout viewConexion;

  @NonNull
  public final LinearLayout viewLenguaje;

  @NonNull
  public final LinearLayout viewLog;

  @NonNull
  public final LinearLayout viewPanicBtn;

  @NonNull
  public final LinearLayout viewSeguimiento;

  @NonNull
  public final LinearLayout viewSeguridad;

  @NonNull
  public final LinearLayout viewSuggestClient;

  @NonNull
  public final LinearLayout viewTerms;

  @NonNull
  public final LinearLayout viewTest;

  @NonNull
  public final LinearLayout viewVersion;

  /**
   * The parameter order must match the positional arguments in bind's constructor call. Many
   * parameters share a type: nine are ImageViews, eleven are TextViews and twelve are
   * LinearLayouts. A reordering there would compile but put the wrong view in a field.
   */
  private ConfigFragmentBinding(@NonNull RelativeLayout rootView, @NonNull ImageView imageView1,
      @NonNull ImageView imageView11, @NonNull ImageView imageView12,
      @NonNull ImageView imageView13, @NonNull ImageView imageView2, @NonNull ImageView imageView3,
      @NonNull ImageView imageView8, @NonNull ImageView imageView9,
      @NonNull ImageView imageViewPanicBtn, @NonNull LinearLayout llLogOff,
      @NonNull TextView textViewAlarms, @NonNull TextView textViewConnection,
      @NonNull TextView textViewLanguage, @NonNull TextView textViewLog,
      @NonNull TextView textViewPanicBtn, @NonNull TextView textViewSecurity,
      @NonNull TextView textViewSuggestClient, @NonNull TextView textViewTerms,
      @NonNull TextView textViewTest, @NonNull TextView textViewTracking,
      @NonNull TextView textViewVersion, @NonNull RelativeLayout contentRoot,
      @NonNull LinearLayout viewAlarms, @NonNull LinearLayout viewConexion,
      @NonNull LinearLayout viewLenguaje, @NonNull LinearLayout viewLog,
      @NonNull LinearLayout viewPanicBtn, @NonNull LinearLayout viewSeguimiento,
      @NonNull LinearLayout viewSeguridad, @NonNull LinearLayout viewSuggestClient,
      @NonNull LinearLayout viewTerms, @NonNull LinearLayout viewTest,
      @NonNull LinearLayout viewVersion) {
    this.rootView = rootView;
    this.imageView1 = imageView1;
    this.imageView11 = imageView11;
    this.imageView12 = imageView12;
    this.imageView13 = imageView13;
    this.imageView2 = imageView2;
    this.imageView3 = imageView3;
    this.imageView8 = imageView8;
    this.imageView9 = imageView9;
    this.imageViewPanicBtn = imageViewPanicBtn;
    this.llLogOff = llLogOff;
    this.textViewAlarms = textViewAlarms;
    this.textViewConnection = textViewConnection;
    this.textViewLanguage = textViewLanguage;
    this.textViewLog = textViewLog;
    this.textViewPanicBtn = textViewPanicBtn;
    this.textViewSecurity = textViewSecurity;
    this.textViewSuggestClient = textViewSuggestClient;
    this.textViewTerms = textViewTerms;
    this.textViewTest = textViewTest;
    this.textViewTracking = textViewTracking;
    this.textViewVersion = textViewVersion;
    this.contentRoot = contentRoot;
    this.viewAlarms = viewAlarms;
    this.viewConexion = viewConexion;
    this.viewLenguaje = viewLenguaje;
    this.viewLog = viewLog;
    this.viewPanicBtn = viewPanicBtn;
    this.viewSeguimiento = viewSeguimiento;
    this.viewSeguridad = viewSeguridad;
    this.viewSuggestClient = viewSuggestClient;
    this.viewTerms = viewTerms;
    this.viewTest = viewTest;
    this.viewVersion = viewVersion;
  }

  /**
   * Returns the same object as contentRoot.
   */
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConfigFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false lets a non-null parent supply layout params without
    // adding root. When attachToParent is true, parent must be non-null, or addView throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.config_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConfigFragmentBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported.
    int id;
    // Breaking out of this labeled block leaves id set to the lookup that failed. The code after
    // the block turns that ID into the error message, so later views are never searched.
    missingId: {
      id = R.id.imageView1;
      // The generic lookup result is cast to the declared type at each assignment like this one. A
      // view that has the right ID but the wrong class raises ClassCastException rather than the
      // missing-view error.
      ImageView imageView1 = ViewBindings.findChildViewById(rootView, id);
      if (imageView1 == null) {
        break missingId;
      }

      id = R.id.imageView11;
      ImageView imageView11 = ViewBindings.findChildViewById(rootView, id);
      if (imageView11 == null) {
        break missingId;
      }

      id = R.id.imageView12;
      ImageView imageView12 = ViewBindings.findChildViewById(rootView, id);
      if (imageView12 == null) {
        break missingId;
      }

      id = R.id.imageView13;
      ImageView imageView13 = ViewBindings.findChildViewById(rootView, id);
      if (imageView13 == null) {
        break missingId;
      }

      id = R.id.imageView2;
      ImageView imageView2 = ViewBindings.findChildViewById(rootView, id);
      if (imageView2 == null) {
        break missingId;
      }

      id = R.id.imageView3;
      ImageView imageView3 = ViewBindings.findChildViewById(rootView, id);
      if (imageView3 == null) {
        break missingId;
      }

      id = R.id.imageView8;
      ImageView imageView8 = ViewBindings.findChildViewById(rootView, id);
      if (imageView8 == null) {
        break missingId;
      }

      id = R.id.imageView9;
      ImageView imageView9 = ViewBindings.findChildViewById(rootView, id);
      if (imageView9 == null) {
        break missingId;
      }

      id = R.id.imageViewPanicBtn;
      ImageView imageViewPanicBtn = ViewBindings.findChildViewById(rootView, id);
      if (imageViewPanicBtn == null) {
        break missingId;
      }

      id = R.id.llLogOff;
      LinearLayout llLogOff = ViewBindings.findChildViewById(rootView, id);
      if (llLogOff == null) {
        break missingId;
      }

      id = R.id.textViewAlarms;
      TextView textViewAlarms = ViewBindings.findChildViewById(rootView, id);
      if (textViewAlarms == null) {
        break missingId;
      }

      id = R.id.textViewConnection;
      TextView textViewConnection = ViewBindings.findChildViewById(rootView, id);
      if (textViewConnection == null) {
        break missingId;
      }

      id = R.id.textViewLanguage;
      TextView textViewLanguage = ViewBindings.findChildViewById(rootView, id);
      if (textViewLanguage == null) {
        break missingId;
      }

      id = R.id.textViewLog;
      TextView textViewLog = ViewBindings.findChildViewById(rootView, id);
      if (textViewLog == null) {
        break missingId;
      }

      id = R.id.textViewPanicBtn;
      TextView textViewPanicBtn = ViewBindings.findChildViewById(rootView, id);
      if (textViewPanicBtn == null) {
        break missingId;
      }

      id = R.id.textViewSecurity;
      TextView textViewSecurity = ViewBindings.findChildViewById(rootView, id);
      if (textViewSecurity == null) {
        break missingId;
      }

      id = R.id.textViewSuggestClient;
      TextView textViewSuggestClient = ViewBindings.findChildViewById(rootView, id);
      if (textViewSuggestClient == null) {
        break missingId;
      }

      id = R.id.textViewTerms;
      TextView textViewTerms = ViewBindings.findChildViewById(rootView, id);
      if (textViewTerms == null) {
        break missingId;
      }

      id = R.id.textViewTest;
      TextView textViewTest = ViewBindings.findChildViewById(rootView, id);
      if (textViewTest == null) {
        break missingId;
      }

      id = R.id.textViewTracking;
      TextView textViewTracking = ViewBindings.findChildViewById(rootView, id);
      if (textViewTracking == null) {
        break missingId;
      }

      id = R.id.textViewVersion;
      TextView textViewVersion = ViewBindings.findChildViewById(rootView, id);
      if (textViewVersion == null) {
        break missingId;
      }

      // Placed between the TextView and LinearLayout lookups, this cast decides which failure
      // shows first. For example, if the root is not a RelativeLayout and viewAlarms is also
      // absent, ClassCastException is thrown here and the missing viewAlarms is never reported.
      RelativeLayout contentRoot = (RelativeLayout) rootView;

      // From here on the block uses the same look-up, null-check and break pattern for the eleven
      // remaining LinearLayouts.
      id = R.id.viewAlarms;
      LinearLayout viewAlarms = ViewBindings.findChildViewById(rootView, id);
      if (viewAlarms == null) {
        break missingId;
      }

      id = R.id.viewConexion;
      LinearLayout viewConexion = ViewBindings.findChildViewById(rootView, id);
      if (viewConexion == null) {
        break missingId;
      }

      id = R.id.viewLenguaje;
      LinearLayout viewLenguaje = ViewBindings.findChildViewById(rootView, id);
      if (viewLenguaje == null) {
        break missingId;
      }

      id = R.id.viewLog;
      LinearLayout viewLog = ViewBindings.findChildViewById(rootView, id);
      if (viewLog == null) {
        break missingId;
      }

      id = R.id.viewPanicBtn;
      LinearLayout viewPanicBtn = ViewBindings.findChildViewById(rootView, id);
      if (viewPanicBtn == null) {
        break missingId;
      }

      id = R.id.viewSeguimiento;
      LinearLayout viewSeguimiento = ViewBindings.findChildViewById(rootView, id);
      if (viewSeguimiento == null) {
        break missingId;
      }

      id = R.id.viewSeguridad;
      LinearLayout viewSeguridad = ViewBindings.findChildViewById(rootView, id);
      if (viewSeguridad == null) {
        break missingId;
      }

      id = R.id.viewSuggestClient;
      LinearLayout viewSuggestClient = ViewBindings.findChildViewById(rootView, id);
      if (viewSuggestClient == null) {
        break missingId;
      }

      id = R.id.viewTerms;
      LinearLayout viewTerms = ViewBindings.findChildViewById(rootView, id);
      if (viewTerms == null) {
        break missingId;
      }

      id = R.id.viewTest;
      LinearLayout viewTest = ViewBindings.findChildViewById(rootView, id);
      if (viewTest == null) {
        break missingId;
      }

      id = R.id.viewVersion;
      LinearLayout viewVersion = ViewBindings.findChildViewById(rootView, id);
      if (viewVersion == null) {
        break missingId;
      }

      // The root is passed twice, once as rootView and once as contentRoot, so both fields refer
      // to one view. The remaining arguments must stay in constructor order.
      return new ConfigFragmentBinding((RelativeLayout) rootView, imageView1, imageView11,
          imageView12, imageView13, imageView2, imageView3, imageView8, imageView9,
          imageViewPanicBtn, llLogOff, textViewAlarms, textViewConnection, textViewLanguage,
          textViewLog, textViewPanicBtn, textViewSecurity, textViewSuggestClient, textViewTerms,
          textViewTest, textViewTracking, textViewVersion, contentRoot, viewAlarms, viewConexion,
          viewLenguaje, viewLog, viewPanicBtn, viewSeguimiento, viewSeguridad, viewSuggestClient,
          viewTerms, viewTest, viewVersion);
    }
    // getResourceName returns the full package:id/entry name of the ID left in id. If only
    // textViewTerms is absent, for example, the message ends in id/textViewTerms.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
