/*
 * Gives typed access to the views of a layout whose root is a ScrollView, with card buttons, date
 * labels, a seek bar and a loading overlay. inflate inflates the layout and hands the root to
 * bind. bind looks up eighteen child views by ID in a fixed order and constructs the binding only
 * when all of them are present. Unlike the RelativeLayout-rooted bindings here, contentPage is a
 * child found by its own ID rather than the root itself. The first missing ID ends bind with a
 * NullPointerException that names the layout ID, which may differ from the field name.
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
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBindings;

import com.smartpanics.android.safealert.R;

public final class MovilesDetalleMapaFragmentsBinding {
  /**
   * getRoot() returns this ScrollView. Every other field is a view found beneath it.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ImageView btnCerrar;

  @NonNull
  public final CardView btnComenzar;

  @NonNull
  public final CardView btnInfo;

  @NonNull
  public final TextView buttonDateFrom;

  @NonNull
  public final TextView buttonDateTo;

  @NonNull
  public final CardView cvAllPositions;

  @NonNull
  public final CardView cvConfPos;

  @NonNull
  public final CardView cvMapa;

  @NonNull
  public final CardView cvPause;

  @NonNull
  public final CardView cvPlay;

  @NonNull
  public final LinearLayout llHeader;

  @NonNull
  public final LinearLayout llInfo;

  @NonNull
  public final LinearLayout llMenuConf;

  /**
   * loading is looked up as a RelativeLayout, so a view with that ID of another type fails at the
   * cast in bind.
   */
  @NonNull
  public final RelativeLayout loading;

  @NonNull
  public final TextView positionIndicatorText;

  /**
   * The layout must declare this ID on an AppCompatSeekBar or a subclass of it. A plain view of
   * another class with this ID makes bind throw ClassCastException.
   */
  @NonNull
  public final AppCompatSeekBar seekBarPosition;

  @NonNull
  public final TextView tvFechas;

  /**
   * This field is bound from the ID vieContentPage, not from an ID named contentPage. An error for
   * it therefore shows vieContentPage.
   */
  @NonNull
  public final RelativeLayout contentPage;

  /**
   * Positional order here must match the constructor call at the end of bind. Six parameters are
   * CardViews and five are TextViews, so a swap between same-typed arguments would compile but
   * misbind fields.
   */
  private MovilesDetalleMapaFragmentsBinding(@NonNull ScrollView rootView,
      @NonNull ImageView btnCerrar, @NonNull CardView btnComenzar, @NonNull CardView btnInfo,
      @NonNull TextView buttonDateFrom, @NonNull TextView buttonDateTo,
      @NonNull CardView cvAllPositions, @NonNull CardView cvConfPos, @NonNull CardView cvMapa,
      @NonNull CardView cvPause, @NonNull CardView cvPlay, @NonNull LinearLayout llHeader,
      @NonNull LinearLayout llInfo, @NonNull LinearLayout llMenuConf,
      @NonNull RelativeLayout loading, @NonNull TextView positionIndicatorText,
      @NonNull AppCompatSeekBar seekBarPosition, @NonNull TextView tvFechas,
      @NonNull RelativeLayout contentPage) {
    this.rootView = rootView;
    this.btnCerrar = btnCerrar;
    this.btnComenzar = btnComenzar;
    this.btnInfo = btnInfo;
    this.buttonDateFrom = buttonDateFrom;
    this.buttonDateTo = buttonDateTo;
    this.cvAllPositions = cvAllPositions;
    this.cvConfPos = cvConfPos;
    this.cvMapa = cvMapa;
    this.cvPause = cvPause;
    this.cvPlay = cvPlay;
    this.llHeader = llHeader;
    this.llInfo = llInfo;
    this.llMenuConf = llMenuConf;
    this.loading = loading;
    this.positionIndicatorText = positionIndicatorText;
    this.seekBarPosition = seekBarPosition;
    this.tvFechas = tvFechas;
    this.contentPage = contentPage;
  }

  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static MovilesDetalleMapaFragmentsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is always passed as false here, so a non-null parent only lends layout params. When
    // attachToParent is true, parent must be non-null, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.moviles_detalle_mapa_fragments, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MovilesDetalleMapaFragmentsBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported.
    int id;
    // Each failed null check breaks out of this block with id still set to the ID just tried. The
    // code after the block reports only that first missing view.
    missingId: {
      id = R.id.btnCerrar;
      ImageView btnCerrar = ViewBindings.findChildViewById(rootView, id);
      if (btnCerrar == null) {
        break missingId;
      }

      id = R.id.btnComenzar;
      CardView btnComenzar = ViewBindings.findChildViewById(rootView, id);
      if (btnComenzar == null) {
        break missingId;
      }

      id = R.id.btnInfo;
      CardView btnInfo = ViewBindings.findChildViewById(rootView, id);
      if (btnInfo == null) {
        break missingId;
      }

      // The ID uses the underscored name button_dateFrom while the field is buttonDateFrom. A
      // missing view is reported as button_dateFrom, not by the field name.
      id = R.id.button_dateFrom;
      TextView buttonDateFrom = ViewBindings.findChildViewById(rootView, id);
      if (buttonDateFrom == null) {
        break missingId;
      }

      id = R.id.button_dateTo;
      TextView buttonDateTo = ViewBindings.findChildViewById(rootView, id);
      if (buttonDateTo == null) {
        break missingId;
      }

      id = R.id.cvAllPositions;
      CardView cvAllPositions = ViewBindings.findChildViewById(rootView, id);
      if (cvAllPositions == null) {
        break missingId;
      }

      id = R.id.cvConfPos;
      CardView cvConfPos = ViewBindings.findChildViewById(rootView, id);
      if (cvConfPos == null) {
        break missingId;
      }

      id = R.id.cvMapa;
      CardView cvMapa = ViewBindings.findChildViewById(rootView, id);
      if (cvMapa == null) {
        break missingId;
      }

      id = R.id.cvPause;
      CardView cvPause = ViewBindings.findChildViewById(rootView, id);
      if (cvPause == null) {
        break missingId;
      }

      id = R.id.cvPlay;
      CardView cvPlay = ViewBindings.findChildViewById(rootView, id);
      if (cvPlay == null) {
        break missingId;
      }

      id = R.id.llHeader;
      LinearLayout llHeader = ViewBindings.findChildViewById(rootView, id);
      if (llHeader == null) {
        break missingId;
      }

      id = R.id.llInfo;
      LinearLayout llInfo = ViewBindings.findChildViewById(rootView, id);
      if (llInfo == null) {
        break missingId;
      }

      id = R.id.llMenuConf;
      LinearLayout llMenuConf = ViewBindings.findChildViewById(rootView, id);
      if (llMenuConf == null) {
        break missingId;
      }

      id = R.id.loading;
      RelativeLayout loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      // The same holds here: the error for this view names position_indicator_text, not
      // positionIndicatorText.
      id = R.id.position_indicator_text;
      TextView positionIndicatorText = ViewBindings.findChildViewById(rootView, id);
      if (positionIndicatorText == null) {
        break missingId;
      }

      id = R.id.seek_bar_position;
      // The lookup result is cast to AppCompatSeekBar at this assignment, so a view with this ID
      // of an unrelated type throws ClassCastException before the null check.
      AppCompatSeekBar seekBarPosition = ViewBindings.findChildViewById(rootView, id);
      if (seekBarPosition == null) {
        break missingId;
      }

      id = R.id.tvFechas;
      TextView tvFechas = ViewBindings.findChildViewById(rootView, id);
      if (tvFechas == null) {
        break missingId;
      }

      // contentPage is found as a child, unlike the contentRoot fields in the RelativeLayout
      // bindings that reuse the root. If it is missing, bind fails here like any other view.
      id = R.id.vieContentPage;
      RelativeLayout contentPage = ViewBindings.findChildViewById(rootView, id);
      if (contentPage == null) {
        break missingId;
      }

      // The ScrollView cast runs only after all eighteen lookups succeed. A root of another type
      // therefore throws ClassCastException only when no child view is missing.
      return new MovilesDetalleMapaFragmentsBinding((ScrollView) rootView, btnCerrar, btnComenzar,
          btnInfo, buttonDateFrom, buttonDateTo, cvAllPositions, cvConfPos, cvMapa, cvPause,
          cvPlay, llHeader, llInfo, llMenuConf, loading, positionIndicatorText, seekBarPosition,
          tvFechas, contentPage);
    }
    // The message holds the full package:id/entry name. If btnInfo is the first absent view, for
    // example, it ends in id/btnInfo and the fifteen later IDs are never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
