/*
 * Exposes seventeen child views of the group configuration layout as public final fields: a
 * close-camera image, a divider, five ConstraintLayouts, the cameras card, four icons and five
 * texts. inflate produces the tree and passes it to bind. bind looks up every child and throws a
 * NullPointerException naming the first one absent. Otherwise it calls the private constructor
 * with the arguments in the same order as the field declarations. getRoot returns the
 * ConstraintLayout that bind was given.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.smartpanics.android.safealert.R;

public final class ConfigGroupBinding {

    /**
     * root is private and read through getRoot, whereas the children are public final fields.
     */
    @NonNull private final ConstraintLayout root;
    @NonNull public  final ImageView        closeCamButton;
    /**
     * Typed as plain View, so bind accepts any view class that carries the camDivider id.
     */
    @NonNull public  final View             camDivider;
    @NonNull public  final ConstraintLayout camSelectionLayout;
    @NonNull public  final ConstraintLayout camerasLayout;
    @NonNull public  final ConstraintLayout deleteGroupLayout;
    @NonNull public  final ConstraintLayout editNameLayout;
    @NonNull public  final ConstraintLayout viewTypeLayout;
    @NonNull public  final CardView         camerasCard;
    @NonNull public  final ImageView        camSelectionIcon;
    @NonNull public  final ImageView        deleteGroupIcon;
    @NonNull public  final ImageView        editNameIcon;
    @NonNull public  final ImageView        viewTypeIcon;
    @NonNull public  final TextView         camSelectionText;
    @NonNull public  final TextView         deleteGroupText;
    @NonNull public  final TextView         editNameText;
    /**
     * Filled from tvGroupTitle; the matching local in bind is called groupNameText.
     */
    @NonNull public  final TextView         groupTitle;
    @NonNull public  final TextView         viewTypeText;

    /**
     * Parameters are positional, and many share the types ConstraintLayout, ImageView and
     * TextView, so swapping two of the same type in the call from bind still compiles; keep the
     * order matched to the field list.
     */
    private ConfigGroupBinding(@NonNull ConstraintLayout root,
                                @NonNull ImageView closeCamButton,
                                @NonNull View camDivider,
                                @NonNull ConstraintLayout camSelectionLayout,
                                @NonNull ConstraintLayout camerasLayout,
                                @NonNull ConstraintLayout deleteGroupLayout,
                                @NonNull ConstraintLayout editNameLayout,
                                @NonNull ConstraintLayout viewTypeLayout,
                                @NonNull CardView camerasCard,
                                @NonNull ImageView camSelectionIcon,
                                @NonNull ImageView deleteGroupIcon,
                                @NonNull ImageView editNameIcon,
                                @NonNull ImageView viewTypeIcon,
                                @NonNull TextView camSelectionText,
                                @NonNull TextView deleteGroupText,
                                @NonNull TextView editNameText,
                                @NonNull TextView groupTitle,
                                @NonNull TextView viewTypeText) {
        this.root               = root;
        this.closeCamButton     = closeCamButton;
        this.camDivider         = camDivider;
        this.camSelectionLayout = camSelectionLayout;
        this.camerasLayout      = camerasLayout;
        this.deleteGroupLayout  = deleteGroupLayout;
        this.editNameLayout     = editNameLayout;
        this.viewTypeLayout     = viewTypeLayout;
        this.camerasCard        = camerasCard;
        this.camSelectionIcon   = camSelectionIcon;
        this.deleteGroupIcon    = deleteGroupIcon;
        this.editNameIcon       = editNameIcon;
        this.viewTypeIcon       = viewTypeIcon;
        this.camSelectionText   = camSelectionText;
        this.deleteGroupText    = deleteGroupText;
        this.editNameText       = editNameText;
        this.groupTitle         = groupTitle;
        this.viewTypeText       = viewTypeText;
    }

    @NonNull
    public static ConfigGroupBinding inflate(@NonNull LayoutInflater inflater,
                                             @Nullable ViewGroup parent,
                                             boolean attachToParent) {
        // The parent is passed only to obtain layout params; attaching is done separately, so it
        // occurs once.
        View v = inflater.inflate(R.layout.fragment_config_group, parent, false);
        // With attachToParent true, a non-null parent is required, because addView is invoked on
        // it directly.
        if (attachToParent) parent.addView(v);
        return bind(v);
    }

    @NonNull
    public static ConfigGroupBinding bind(@NonNull View v) {
        // Each lookup yields null rather than throwing when the id is absent, so all seventeen are
        // collected first and checked together below.
        ImageView closeCam = ViewBindings.findChildViewById(v, R.id.btnCloseCam);
        View divider = ViewBindings.findChildViewById(v, R.id.camDivider);
        ConstraintLayout camSelLayout = ViewBindings.findChildViewById(v, R.id.clCamSelection);
        ConstraintLayout camsLayout = ViewBindings.findChildViewById(v, R.id.clCameras);
        ConstraintLayout deleteLayout = ViewBindings.findChildViewById(v, R.id.clDeleteGroup);
        ConstraintLayout editLayout = ViewBindings.findChildViewById(v, R.id.clEditName);
        ConstraintLayout viewTypeLayout = ViewBindings.findChildViewById(v, R.id.clViewType);

        // Nothing is checked until every lookup is done, so reordering these lookups does not
        // change which view an error names; the check and the ternary chain decide that.
        CardView camerasCard = ViewBindings.findChildViewById(v, R.id.cvCameras);
        ImageView camSelIcon = ViewBindings.findChildViewById(v, R.id.ivCamSelection);
        ImageView deleteIcon = ViewBindings.findChildViewById(v, R.id.ivDeleteGroup);
        ImageView editIcon = ViewBindings.findChildViewById(v, R.id.ivEditName);
        ImageView viewTypeIcon = ViewBindings.findChildViewById(v, R.id.ivViewType);

        TextView camSelText = ViewBindings.findChildViewById(v, R.id.tvCamSelection);
        TextView deleteText = ViewBindings.findChildViewById(v, R.id.tvDeleteGroup);
        TextView editNameText = ViewBindings.findChildViewById(v, R.id.tvEditName);
        TextView groupNameText = ViewBindings.findChildViewById(v, R.id.tvGroupTitle);
        TextView viewTypeText = ViewBindings.findChildViewById(v, R.id.tvViewType);

        // Verificar que todas las views requeridas existen
        if (closeCam == null || divider == null || camSelLayout == null || camsLayout == null ||
            deleteLayout == null || editLayout == null || viewTypeLayout == null ||
            camerasCard == null || camSelIcon == null || deleteIcon == null ||
            editIcon == null || viewTypeIcon == null || camSelText == null || deleteText == null ||
            editNameText == null || groupNameText == null || viewTypeText == null) {
            // The ternary chain repeats the order of the null checks and returns the first absent
            // id. Its final branch, tvViewType, is reached only when the sixteen views before it
            // were found, which, given the condition above, means viewTypeText is the null one.
            // For example, if ivDeleteGroup and tvGroupTitle are both absent, the message names
            // ivDeleteGroup.
            throw new NullPointerException("Missing required view with ID: ".concat(v.getResources().getResourceName(closeCam == null ? R.id.btnCloseCam : divider == null ? R.id.camDivider : camSelLayout == null ? R.id.clCamSelection : camsLayout == null ? R.id.clCameras : deleteLayout == null ? R.id.clDeleteGroup : editLayout == null ? R.id.clEditName : viewTypeLayout == null ? R.id.clViewType : camerasCard == null ? R.id.cvCameras : camSelIcon == null ? R.id.ivCamSelection : deleteIcon == null ? R.id.ivDeleteGroup : editIcon == null ? R.id.ivEditName : viewTypeIcon == null ? R.id.ivViewType : camSelText == null ? R.id.tvCamSelection : deleteText == null ? R.id.tvDeleteGroup : editNameText == null ? R.id.tvEditName : groupNameText == null ? R.id.tvGroupTitle : R.id.tvViewType)));
        }

        // The cast assumes the root of the tree is a ConstraintLayout; any other root type throws
        // ClassCastException before construction.
        return new ConfigGroupBinding(
            (ConstraintLayout) v, closeCam, divider, camSelLayout, camsLayout,
            deleteLayout, editLayout, viewTypeLayout, camerasCard, camSelIcon, deleteIcon,
            editIcon, viewTypeIcon, camSelText, deleteText, editNameText, groupNameText,
            viewTypeText
        );
    }

    @NonNull
    public ConstraintLayout getRoot() {
        // Returns the same view that bind received, not a copy.
        return root;
    }
}
