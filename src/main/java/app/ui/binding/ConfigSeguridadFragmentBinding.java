/*
 * Binds the views of the config_seguridad_fragment layout to typed fields, so callers can reach
 * them without doing their own id lookups. A caller either calls inflate, which inflates the
 * layout and passes its root to bind, or calls bind on a view that is already inflated. bind looks
 * up each required child by id in a fixed order and builds the holder only when every lookup
 * succeeds. If a lookup fails, it throws instead, naming the first id that was not found. The root
 * is kept as a ScrollView and returned by getRoot.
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
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBindings;

import com.smartpanics.android.safealert.R;

public final class ConfigSeguridadFragmentBinding {
  /**
   * Root of the inflated layout, already cast to ScrollView by bind; it is reached only through
   * getRoot.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final CardView btnAccept;

  @NonNull
  public final ImageView btnCerrar;

  @NonNull
  public final SwitchCompat checkAlarmRestoration;

  @NonNull
  public final SwitchCompat checkAlarmStarts;

  @NonNull
  public final SwitchCompat checkApplicationStarts;

  @NonNull
  public final SwitchCompat checkConfiguration;

  @NonNull
  public final CardView cvServer;

  @NonNull
  public final LinearLayout llHeader;

  @NonNull
  public final SwitchCompat scBiometria;

  @NonNull
  public final TextView tvTitleButton;

  /**
   * Found by id among the root's descendants, so here it is a separate view from the ScrollView
   * root.
   */
  @NonNull
  public final RelativeLayout vieContentPage;

  /**
   * Only bind calls this, and only after all eleven lookups have returned views, which is what
   * lets every field be non-null.
   */
  private ConfigSeguridadFragmentBinding(@NonNull ScrollView rootView, @NonNull CardView btnAccept,
      @NonNull ImageView btnCerrar, @NonNull SwitchCompat checkAlarmRestoration,
      @NonNull SwitchCompat checkAlarmStarts, @NonNull SwitchCompat checkApplicationStarts,
      @NonNull SwitchCompat checkConfiguration, @NonNull CardView cvServer,
      @NonNull LinearLayout llHeader, @NonNull SwitchCompat scBiometria,
      @NonNull TextView tvTitleButton, @NonNull RelativeLayout vieContentPage) {
    this.rootView = rootView;
    this.btnAccept = btnAccept;
    this.btnCerrar = btnCerrar;
    this.checkAlarmRestoration = checkAlarmRestoration;
    this.checkAlarmStarts = checkAlarmStarts;
    this.checkApplicationStarts = checkApplicationStarts;
    this.checkConfiguration = checkConfiguration;
    this.cvServer = cvServer;
    this.llHeader = llHeader;
    this.scBiometria = scBiometria;
    this.tvTitleButton = tvTitleButton;
    this.vieContentPage = vieContentPage;
  }

  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * The inflater is always told not to attach, and the view is added by hand afterwards, so bind
   * receives the layout's own root rather than the parent. The parent is still passed so the root
   * gets its layout params. Passing attachToParent true with a null parent fails at addView with a
   * NullPointerException.
   */
  @NonNull
  public static ConfigSeguridadFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.config_seguridad_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConfigSeguridadFragmentBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    // Each step stores the id before its lookup, so a break leaves id naming the view that was not
    // found. For example, if btnAccept is found but btnCerrar is not, id equals R.id.btnCerrar at
    // the break and the exception names it. Lookups after the first miss never run, so only one
    // missing view is reported.
    missingId: {
      id = R.id.btnAccept;
      CardView btnAccept = ViewBindings.findChildViewById(rootView, id);
      if (btnAccept == null) {
        break missingId;
      }

      id = R.id.btnCerrar;
      ImageView btnCerrar = ViewBindings.findChildViewById(rootView, id);
      if (btnCerrar == null) {
        break missingId;
      }

      id = R.id.checkAlarmRestoration;
      SwitchCompat checkAlarmRestoration = ViewBindings.findChildViewById(rootView, id);
      if (checkAlarmRestoration == null) {
        break missingId;
      }

      id = R.id.checkAlarmStarts;
      SwitchCompat checkAlarmStarts = ViewBindings.findChildViewById(rootView, id);
      if (checkAlarmStarts == null) {
        break missingId;
      }

      id = R.id.checkApplicationStarts;
      SwitchCompat checkApplicationStarts = ViewBindings.findChildViewById(rootView, id);
      if (checkApplicationStarts == null) {
        break missingId;
      }

      id = R.id.checkConfiguration;
      SwitchCompat checkConfiguration = ViewBindings.findChildViewById(rootView, id);
      if (checkConfiguration == null) {
        break missingId;
      }

      id = R.id.cvServer;
      CardView cvServer = ViewBindings.findChildViewById(rootView, id);
      if (cvServer == null) {
        break missingId;
      }

      id = R.id.llHeader;
      LinearLayout llHeader = ViewBindings.findChildViewById(rootView, id);
      if (llHeader == null) {
        break missingId;
      }

      id = R.id.scBiometria;
      SwitchCompat scBiometria = ViewBindings.findChildViewById(rootView, id);
      if (scBiometria == null) {
        break missingId;
      }

      id = R.id.tvTitleButton;
      TextView tvTitleButton = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleButton == null) {
        break missingId;
      }

      id = R.id.vieContentPage;
      RelativeLayout vieContentPage = ViewBindings.findChildViewById(rootView, id);
      if (vieContentPage == null) {
        break missingId;
      }

      // Reached only when no lookup broke out; the cast throws ClassCastException if the given
      // root is not a ScrollView.
      return new ConfigSeguridadFragmentBinding((ScrollView) rootView, btnAccept, btnCerrar,
          checkAlarmRestoration, checkAlarmStarts, checkApplicationStarts, checkConfiguration,
          cvServer, llHeader, scBiometria, tvTitleButton, vieContentPage);
    }
    // getResourceName turns the numeric id into its full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
