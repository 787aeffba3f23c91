/*
 * Binds the garnet container layout, a RelativeLayout holding a close image, a next card, a config
 * ViewPager, a button card, the settings-buttons and header rows, an included loading layout and
 * two titles. inflate creates the tree and delegates to bind. bind first validates the seven
 * direct lookups, then binds the loading view through RootLayoutBinding, then validates the two
 * titles. containerLayout and root end up referring to the same root view.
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
import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.ViewPager;
import androidx.viewbinding.ViewBindings;

import com.smartpanics.android.safealert.R;

public final class GarnetContainerBinding {

    @NonNull private final RelativeLayout root;
    @NonNull public  final ImageView      closeButton;
    @NonNull public  final CardView       nextButton;
    @NonNull public  final ViewPager      configPager;
    @NonNull public  final CardView       buttonCard;
    @NonNull public  final LinearLayout   settingsButtonsLayout;
    @NonNull public  final LinearLayout   headerLayout;
    /**
     * Holds a nested binding rather than a view; it is built from the view found at loadingGarnet.
     */
    @NonNull public  final RootLayoutBinding   loadingIndicator;
    @NonNull public  final TextView       title;
    @NonNull public  final TextView       titleButton;
    /**
     * Receives the same object as root, so changes made through either field affect the same view.
     */
    @NonNull public  final RelativeLayout containerLayout;

    private GarnetContainerBinding(@NonNull RelativeLayout root,
                                    @NonNull ImageView closeButton,
                                    @NonNull CardView nextButton,
                                    @NonNull ViewPager configPager,
                                    @NonNull CardView buttonCard,
                                    @NonNull LinearLayout settingsButtonsLayout,
                                    @NonNull LinearLayout headerLayout,
                                    @NonNull RootLayoutBinding loadingIndicator,
                                    @NonNull TextView title,
                                    @NonNull TextView titleButton,
                                    @NonNull RelativeLayout containerLayout) {
        this.root                    = root;
        this.closeButton             = closeButton;
        this.nextButton              = nextButton;
        this.configPager             = configPager;
        this.buttonCard              = buttonCard;
        this.settingsButtonsLayout   = settingsButtonsLayout;
        this.headerLayout            = headerLayout;
        this.loadingIndicator        = loadingIndicator;
        this.title                   = title;
        this.titleButton             = titleButton;
        this.containerLayout         = containerLayout;
    }

    @NonNull
    public static GarnetContainerBinding inflate(@NonNull LayoutInflater inflater,
                                                  @Nullable ViewGroup parent,
                                                  boolean attachToParent) {
        // Inflating detached but with parent lets the inflater compute layout params; the addView
        // below performs the only attach.
        View v = inflater.inflate(R.layout.fragment_garnet_container, parent, false);
        // parent must be non-null whenever attachToParent is true.
        if (attachToParent) parent.addView(v);
        return bind(v);
    }

    @NonNull
    public static GarnetContainerBinding bind(@NonNull View v) {
        ImageView            closeBtn   = ViewBindings.findChildViewById(v, R.id.btnCerrar);
        CardView             nextCard   = ViewBindings.findChildViewById(v, R.id.buttonSettingsNext);
        ViewPager            pager      = ViewBindings.findChildViewById(v, R.id.configPager);
        CardView             btnCard    = ViewBindings.findChildViewById(v, R.id.cvBt);
        LinearLayout         btnsLayout = ViewBindings.findChildViewById(v, R.id.layoutSettingsBtns);
        LinearLayout         header     = ViewBindings.findChildViewById(v, R.id.llHeader);
        // Kept as a plain View here; it is handed to RootLayoutBinding.bind only after the first
        // check passes.
        View                 loadingV   = ViewBindings.findChildViewById(v, R.id.loadingGarnet);

        // This first check covers only the seven views before the loading layout; a missing title
        // is caught by the second check. If closeBtn and tvTitle are both absent, this check
        // throws first and names btnCerrar.
        if (closeBtn == null || nextCard == null || pager == null || btnCard == null ||
            btnsLayout == null || header == null || loadingV == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(v.getResources().getResourceName(closeBtn == null ? R.id.btnCerrar : nextCard == null ? R.id.buttonSettingsNext : pager == null ? R.id.configPager : btnCard == null ? R.id.cvBt : btnsLayout == null ? R.id.layoutSettingsBtns : header == null ? R.id.llHeader : R.id.loadingGarnet)));
        }

        // El layout de carga incluido se enlaza antes de buscar los títulos
        RootLayoutBinding loading = RootLayoutBinding.bind(loadingV);

        // The titles are resolved only after RootLayoutBinding.bind returns, so any exception it
        // throws propagates before either title is checked.
        TextView             title      = ViewBindings.findChildViewById(v, R.id.tvTitle);
        TextView             titleBtn   = ViewBindings.findChildViewById(v, R.id.tvTitleButton);

        // The message names tvTitle when both titles are absent, because title is tested first.
        if (title == null || titleBtn == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(v.getResources().getResourceName(title == null ? R.id.tvTitle : R.id.tvTitleButton)));
        }

        // v is cast to RelativeLayout twice, once for root and once for containerLayout; a root of
        // any other type throws ClassCastException at the first cast.
        return new GarnetContainerBinding(
            (RelativeLayout) v,
            closeBtn,
            nextCard,
            pager,
            btnCard,
            btnsLayout,
            header,
            loading,
            title,
            titleBtn,
            (RelativeLayout) v
        );
    }

    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }
}
