/*
 * Maps the views of the fragment_location layout to typed public fields under a RelativeLayout
 * root. inflate builds the layout and delegates to bind, which can also be called on a tree that
 * is already inflated. bind fetches thirty-eight children by id in a fixed order and stops at the
 * first absent one with a NullPointerException naming its resource; otherwise it casts the root
 * and calls the private constructor. The root is exposed both by getRoot and by the rootLayout
 * field, which hold the same object.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBindings;

import com.smartpanics.android.safealert.R;

/**
 * Instances cannot change: the constructor is private and every field is final, so each instance
 * comes from bind with all thirty-eight looked-up views already checked for null.
 */
public final class LocationBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CardView cvAceptarEntreFechas;

  @NonNull
  public final CardView cvContentMap;

  @NonNull
  public final CardView cvFilterText;

  @NonNull
  public final CardView cvLastDate;

  @NonNull
  public final CardView cvSeekbar;

  /**
   * Bound to R.id.date_from. Several fields use camel case for snake_case ids (dateTo/date_to,
   * fraMovLayBarFilter/fra_mov_lay_bar_filter, fraMovLayMain/fra_mov_lay_main,
   * fragUbiTxtFilter/frag_ubi_txt_filter, fragUbiTxtRightlefttext/frag_ubi_txt_rightlefttext,
   * ivFilter/iv_filter), so search the layout by the snake_case form.
   */
  @NonNull
  public final TextView dateFrom;

  @NonNull
  public final TextView dateTo;

  /**
   * Typed as CardView, while fraMovLayMain below is a RelativeLayout; each field's type follows
   * the class of the view in the layout, not the shared name prefix.
   */
  @NonNull
  public final CardView fraMovLayBarFilter;

  @NonNull
  public final RelativeLayout fraMovLayMain;

  @NonNull
  public final TextView fragUbiTxtFilter;

  @NonNull
  public final TextView fragUbiTxtRightlefttext;

  @NonNull
  public final ImageView iconExpand;

  @NonNull
  public final ImageView imagetrans;

  @NonNull
  public final ImageView ivActualizarUbicacion;

  @NonNull
  public final ImageView ivCerrarFiltro;

  @NonNull
  public final ImageView ivFilter;

  @NonNull
  public final ImageView ivSatelite;

  @NonNull
  public final ImageView ivStreetView;

  @NonNull
  public final ImageView ivUbicacionPropia;

  /**
   * A LinearLayout, not a TextView; tvNoLocations is a separate TextView with its own lookup.
   */
  @NonNull
  public final LinearLayout labelNoLocations;

  @NonNull
  public final LinearLayout llEntreFechas;

  @NonNull
  public final LinearLayout llFiltro;

  @NonNull
  public final LinearLayout llFiltroLista;

  @NonNull
  public final LinearLayout llIvFilters;

  /**
   * Typed as RelativeLayout; the only ProgressBar bound here is pbActualizandoUbicacion.
   */
  @NonNull
  public final RelativeLayout loading;

  @NonNull
  public final ProgressBar pbActualizandoUbicacion;

  /**
   * The seven radio buttons and rgFiltro are each looked up on their own from rootView; this class
   * keeps no link between a button and the group and holds no checked state.
   */
  @NonNull
  public final AppCompatRadioButton rbEntreFechas;

  @NonNull
  public final AppCompatRadioButton rbUltimaHora;

  @NonNull
  public final AppCompatRadioButton rbUltimaPos;

  @NonNull
  public final AppCompatRadioButton rbUltimas10Horas;

  @NonNull
  public final AppCompatRadioButton rbUltimo30Pos;

  @NonNull
  public final AppCompatRadioButton rbUltimoDia;

  @NonNull
  public final AppCompatRadioButton rbUltimos10Min;

  @NonNull
  public final RadioGroup rgFiltro;

  @NonNull
  public final RelativeLayout rlContentMap;

  @NonNull
  public final AppCompatSeekBar seekBarPos;

  @NonNull
  public final TextView tvDatePos;

  @NonNull
  public final TextView tvNoLocations;

  /**
   * Same object as rootView; bind does not look it up by id but takes it from the cast root.
   */
  @NonNull
  public final RelativeLayout rootLayout;

  /**
   * Only stores references and performs no checks. bind passes arguments by position, so
   * reordering parameters here without reordering the call in bind would silently swap views of
   * the same type, for example two of the seven AppCompatRadioButton arguments or two of the
   * CardViews.
   */
  private LocationBinding(@NonNull RelativeLayout rootView,
      @NonNull CardView cvAceptarEntreFechas, @NonNull CardView cvContentMap,
      @NonNull CardView cvFilterText, @NonNull CardView cvLastDate, @NonNull CardView cvSeekbar,
      @NonNull TextView dateFrom, @NonNull TextView dateTo,
      @NonNull CardView fraMovLayBarFilter, @NonNull RelativeLayout fraMovLayMain,
      @NonNull TextView fragUbiTxtFilter, @NonNull TextView fragUbiTxtRightlefttext,
      @NonNull ImageView iconExpand, @NonNull ImageView imagetrans,
      @NonNull ImageView ivActualizarUbicacion, @NonNull ImageView ivCerrarFiltro,
      @NonNull ImageView ivFilter, @NonNull ImageView ivSatelite, @NonNull ImageView ivStreetView,
      @NonNull ImageView ivUbicacionPropia, @NonNull LinearLayout labelNoLocations,
      @NonNull LinearLayout llEntreFechas, @NonNull LinearLayout llFiltro,
      @NonNull LinearLayout llFiltroLista, @NonNull LinearLayout llIvFilters,
      @NonNull RelativeLayout loading, @NonNull ProgressBar pbActualizandoUbicacion,
      @NonNull AppCompatRadioButton rbEntreFechas, @NonNull AppCompatRadioButton rbUltimaHora,
      @NonNull AppCompatRadioButton rbUltimaPos,
      @NonNull AppCompatRadioButton rbUltimas10Horas,
      @NonNull AppCompatRadioButton rbUltimo30Pos, @NonNull AppCompatRadioButton rbUltimoDia,
      @NonNull AppCompatRadioButton rbUltimos10Min, @NonNull RadioGroup rgFiltro,
      @NonNull RelativeLayout rlContentMap, @NonNull AppCompatSeekBar seekBarPos,
      @NonNull TextView tvDatePos, @NonNull TextView tvNoLocations,
      @NonNull RelativeLayout rootLayout) {
    this.rootView = rootView;
    this.cvAceptarEntreFechas = cvAceptarEntreFechas;
    this.cvContentMap = cvContentMap;
    this.cvFilterText = cvFilterText;
    this.cvLastDate = cvLastDate;
    this.cvSeekbar = cvSeekbar;
    this.dateFrom = dateFrom;
    this.dateTo = dateTo;
    this.fraMovLayBarFilter = fraMovLayBarFilter;
    this.fraMovLayMain = fraMovLayMain;
    this.fragUbiTxtFilter = fragUbiTxtFilter;
    this.fragUbiTxtRightlefttext = fragUbiTxtRightlefttext;
    this.iconExpand = iconExpand;
    this.imagetrans = imagetrans;
    this.ivActualizarUbicacion = ivActualizarUbicacion;
    this.ivCerrarFiltro = ivCerrarFiltro;
    this.ivFilter = ivFilter;
    this.ivSatelite = ivSatelite;
    this.ivStreetView = ivStreetView;
    this.ivUbicacionPropia = ivUbicacionPropia;
    this.labelNoLocations = labelNoLocations;
    this.llEntreFechas = llEntreFechas;
    this.llFiltro = llFiltro;
    this.llFiltroLista = llFiltroLista;
    this.llIvFilters = llIvFilters;
    this.loading = loading;
    this.pbActualizandoUbicacion = pbActualizandoUbicacion;
    this.rbEntreFechas = rbEntreFechas;
    this.rbUltimaHora = rbUltimaHora;
    this.rbUltimaPos = rbUltimaPos;
    this.rbUltimas10Horas = rbUltimas10Horas;
    this.rbUltimo30Pos = rbUltimo30Pos;
    this.rbUltimoDia = rbUltimoDia;
    this.rbUltimos10Min = rbUltimos10Min;
    this.rgFiltro = rgFiltro;
    this.rlContentMap = rlContentMap;
    this.seekBarPos = seekBarPos;
    this.tvDatePos = tvDatePos;
    this.tvNoLocations = tvNoLocations;
    this.rootLayout = rootLayout;
  }

  @NonNull
  public RelativeLayout getRoot() {
    // Returns the view bind received, which is also the value of rootLayout.
    return rootView;
  }

  @NonNull
  public static LocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the returned View is the layout root itself; passing parent still
    // lets the inflater build the root's layout params.
    View root = inflater.inflate(R.layout.fragment_location, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LocationBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up so a missing one can be reported by name.
    int id;
    // Any null lookup breaks out with id left on that view. Example: if rbUltimaHora is missing,
    // the first twenty-seven lookups succeed, the twenty-eighth breaks with id =
    // R.id.rbUltimaHora, and the remaining ten are never attempted, so only one missing view is
    // reported per call.
    missingId: {
      id = R.id.cvAceptarEntreFechas;
      CardView cvAceptarEntreFechas = ViewBindings.findChildViewById(rootView, id);
      if (cvAceptarEntreFechas == null) {
        break missingId;
      }

      id = R.id.cvContentMap;
      CardView cvContentMap = ViewBindings.findChildViewById(rootView, id);
      if (cvContentMap == null) {
        break missingId;
      }

      id = R.id.cvFilterText;
      CardView cvFilterText = ViewBindings.findChildViewById(rootView, id);
      if (cvFilterText == null) {
        break missingId;
      }

      id = R.id.cvLastDate;
      CardView cvLastDate = ViewBindings.findChildViewById(rootView, id);
      if (cvLastDate == null) {
        break missingId;
      }

      id = R.id.cvSeekbar;
      CardView cvSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (cvSeekbar == null) {
        break missingId;
      }

      // The id here is date_from while the local and the field are dateFrom; the constructor call
      // must keep pairing this local with that parameter.
      id = R.id.date_from;
      TextView dateFrom = ViewBindings.findChildViewById(rootView, id);
      if (dateFrom == null) {
        break missingId;
      }

      id = R.id.date_to;
      TextView dateTo = ViewBindings.findChildViewById(rootView, id);
      if (dateTo == null) {
        break missingId;
      }

      id = R.id.fra_mov_lay_bar_filter;
      CardView fraMovLayBarFilter = ViewBindings.findChildViewById(rootView, id);
      if (fraMovLayBarFilter == null) {
        break missingId;
      }

      id = R.id.fra_mov_lay_main;
      RelativeLayout fraMovLayMain = ViewBindings.findChildViewById(rootView, id);
      if (fraMovLayMain == null) {
        break missingId;
      }

      id = R.id.frag_ubi_txt_filter;
      TextView fragUbiTxtFilter = ViewBindings.findChildViewById(rootView, id);
      if (fragUbiTxtFilter == null) {
        break missingId;
      }

      id = R.id.frag_ubi_txt_rightlefttext;
      TextView fragUbiTxtRightlefttext = ViewBindings.findChildViewById(rootView, id);
      if (fragUbiTxtRightlefttext == null) {
        break missingId;
      }

      id = R.id.iconExpand;
      ImageView iconExpand = ViewBindings.findChildViewById(rootView, id);
      if (iconExpand == null) {
        break missingId;
      }

      id = R.id.imagetrans;
      ImageView imagetrans = ViewBindings.findChildViewById(rootView, id);
      if (imagetrans == null) {
        break missingId;
      }

      id = R.id.ivActualizarUbicacion;
      ImageView ivActualizarUbicacion = ViewBindings.findChildViewById(rootView, id);
      if (ivActualizarUbicacion == null) {
        break missingId;
      }

      id = R.id.ivCerrarFiltro;
      ImageView ivCerrarFiltro = ViewBindings.findChildViewById(rootView, id);
      if (ivCerrarFiltro == null) {
        break missingId;
      }

      // Snake_case id iv_filter sits between ivCerrarFiltro and ivSatelite in lookup order, so its
      // failure is reported before theirs.
      id = R.id.iv_filter;
      ImageView ivFilter = ViewBindings.findChildViewById(rootView, id);
      if (ivFilter == null) {
        break missingId;
      }

      id = R.id.ivSatelite;
      ImageView ivSatelite = ViewBindings.findChildViewById(rootView, id);
      if (ivSatelite == null) {
        break missingId;
      }

      id = R.id.ivStreetView;
      ImageView ivStreetView = ViewBindings.findChildViewById(rootView, id);
      if (ivStreetView == null) {
        break missingId;
      }

      id = R.id.ivUbicacionPropia;
      ImageView ivUbicacionPropia = ViewBindings.findChildViewById(rootView, id);
      if (ivUbicacionPropia == null) {
        break missingId;
      }

      id = R.id.labelNoLocations;
      LinearLayout labelNoLocations = ViewBindings.findChildViewById(rootView, id);
      if (labelNoLocations == null) {
        break missingId;
      }

      id = R.id.llEntreFechas;
      LinearLayout llEntreFechas = ViewBindings.findChildViewById(rootView, id);
      if (llEntreFechas == null) {
        break missingId;
      }

      id = R.id.llFiltro;
      LinearLayout llFiltro = ViewBindings.findChildViewById(rootView, id);
      if (llFiltro == null) {
        break missingId;
      }

      id = R.id.llFiltroLista;
      LinearLayout llFiltroLista = ViewBindings.findChildViewById(rootView, id);
      if (llFiltroLista == null) {
        break missingId;
      }

      id = R.id.llIvFilters;
      LinearLayout llIvFilters = ViewBindings.findChildViewById(rootView, id);
      if (llIvFilters == null) {
        break missingId;
      }

      id = R.id.loading;
      RelativeLayout loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.pbActualizandoUbicacion;
      ProgressBar pbActualizandoUbicacion = ViewBindings.findChildViewById(rootView, id);
      if (pbActualizandoUbicacion == null) {
        break missingId;
      }

      id = R.id.rbEntreFechas;
      AppCompatRadioButton rbEntreFechas = ViewBindings.findChildViewById(rootView, id);
      if (rbEntreFechas == null) {
        break missingId;
      }

      id = R.id.rbUltimaHora;
      AppCompatRadioButton rbUltimaHora = ViewBindings.findChildViewById(rootView, id);
      if (rbUltimaHora == null) {
        break missingId;
      }

      id = R.id.rbUltimaPos;
      AppCompatRadioButton rbUltimaPos = ViewBindings.findChildViewById(rootView, id);
      if (rbUltimaPos == null) {
        break missingId;
      }

      id = R.id.rbUltimas10Horas;
      AppCompatRadioButton rbUltimas10Horas = ViewBindings.findChildViewById(rootView, id);
      if (rbUltimas10Horas == null) {
        break missingId;
      }

      id = R.id.rbUltimo30Pos;
      AppCompatRadioButton rbUltimo30Pos = ViewBindings.findChildViewById(rootView, id);
      if (rbUltimo30Pos == null) {
        break missingId;
      }

      id = R.id.rbUltimoDia;
      AppCompatRadioButton rbUltimoDia = ViewBindings.findChildViewById(rootView, id);
      if (rbUltimoDia == null) {
        break missingId;
      }

      id = R.id.rbUltimos10Min;
      AppCompatRadioButton rbUltimos10Min = ViewBindings.findChildViewById(rootView, id);
      if (rbUltimos10Min == null) {
        break missingId;
      }

      // The group is looked up after all seven radio buttons, so a missing rgFiltro is reported
      // only once every button has been found.
      id = R.id.rgFiltro;
      RadioGroup rgFiltro = ViewBindings.findChildViewById(rootView, id);
      if (rgFiltro == null) {
        break missingId;
      }

      id = R.id.rlContentMap;
      RelativeLayout rlContentMap = ViewBindings.findChildViewById(rootView, id);
      if (rlContentMap == null) {
        break missingId;
      }

      id = R.id.seekBarPos;
      AppCompatSeekBar seekBarPos = ViewBindings.findChildViewById(rootView, id);
      if (seekBarPos == null) {
        break missingId;
      }

      id = R.id.tvDatePos;
      TextView tvDatePos = ViewBindings.findChildViewById(rootView, id);
      if (tvDatePos == null) {
        break missingId;
      }

      id = R.id.tvNoLocations;
      TextView tvNoLocations = ViewBindings.findChildViewById(rootView, id);
      if (tvNoLocations == null) {
        break missingId;
      }

      // The root is cast only after all thirty-eight lookups succeed, so a root that is not a
      // RelativeLayout throws ClassCastException rather than the missing-view error.
      RelativeLayout rootLayout = (RelativeLayout) rootView;

      // The cast root is passed twice, as rootView and as rootLayout, so both refer to one object.
      return new LocationBinding((RelativeLayout) rootView, cvAceptarEntreFechas, cvContentMap,
          cvFilterText, cvLastDate, cvSeekbar, dateFrom, dateTo, fraMovLayBarFilter, fraMovLayMain,
          fragUbiTxtFilter, fragUbiTxtRightlefttext, iconExpand, imagetrans, ivActualizarUbicacion,
          ivCerrarFiltro, ivFilter, ivSatelite, ivStreetView, ivUbicacionPropia, labelNoLocations,
          llEntreFechas, llFiltro, llFiltroLista, llIvFilters, loading, pbActualizandoUbicacion,
          rbEntreFechas, rbUltimaHora, rbUltimaPos, rbUltimas10Horas, rbUltimo30Pos, rbUltimoDia,
          rbUltimos10Min, rgFiltro, rlContentMap, seekBarPos, tvDatePos, tvNoLocations,
          rootLayout);
    }
    // Reached only through a break; getResourceName turns the numeric id into its
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing here instead of returning null means callers never receive a partly bound instance.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
